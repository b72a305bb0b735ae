/*
 * Holds a locale code and its spinner label as public fields set after construction.
 */
package app.language;

/**
 * One entry of the language picker: the locale code and the label shown in the spinner.
 */
public final class LanguageItem {
    public String code;
    public String label;
}
