/*
 * Immutable value holder that stores a FontHolder, an int code, an int kind and a text, all set
 * once in the constructor.
 */
package app.tasks;

import app.font.FontHolder;

public final class PayloadHolder {

    public final int kind;
    public final int code;
    public final String text;
    public final FontHolder owner;

    public PayloadHolder(FontHolder owner, int code, int kind, String text) {
        this.owner = owner;
        this.kind = kind;
        this.code = code;
        this.text = text;
    }
}
