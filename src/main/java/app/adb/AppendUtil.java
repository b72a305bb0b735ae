package app.adb;

/**
 * The same helpers as MessageHelper, under the name some callers use.
 */
public class AppendUtil extends MessageHelper {
}
