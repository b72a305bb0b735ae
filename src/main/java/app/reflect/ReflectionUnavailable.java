/*
 * Describes EditorActionListener2 as a class owner: getOwner returns that class, and toString adds
 * a note that Kotlin reflection is not available. Any two instances compare equal and share that
 * class's hash code.
 */
package app.reflect;

import app.editor.EditorActionListener2;

public final class ReflectionUnavailable implements ClassOwner {
    
    @Override
    public final Class getOwner() {
        return EditorActionListener2.class;
    }
    
    @Override
    public final boolean equals(Object other) {
        return other instanceof ReflectionUnavailable && EditorActionListener2.class.equals(EditorActionListener2.class);
    }
    
    @Override
    public final int hashCode() {
        return EditorActionListener2.class.hashCode();
    }
    
    @Override
    public final String toString() {
        return EditorActionListener2.class.toString() + " (Kotlin reflection is not available)";
    }
}
