/*
 * Thin static wrappers around Android widgets and the AdbShellFragment console. Each group has one
 * working method (styleDialog, showToast, appendText, appendResourceMessage, join) and several
 * aliases that only forward to it, so a change to the working method reaches every alias. The
 * console helpers write through fragment.appendOutput with the caller's style string. The phase
 * variant then calls setPhase, and the builder variant writes whatever the caller had already put
 * in the builder plus the new resource text.
 */
package app.adb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Small static helpers for dialog colours, toasts and console output that the callers share.
 * Several names do the same thing; each caller keeps the name it uses.
 */
public class MessageHelper {

    // Colours the dialog message and one of its buttons (which = AlertDialog.BUTTON_*).
    public static void styleDialog(TextView message, int messageColor, AlertDialog dialog, int which, int buttonColor) {
        message.setTextColor(messageColor);
        // AlertDialog creates its buttons when shown, so this must run after show(). For a button
        // the dialog does not have, getButton returns null.
        dialog.getButton(which).setTextColor(buttonColor);
    }

    public static void styleMessage(TextView message, int messageColor, AlertDialog dialog, int which, int buttonColor) {
        styleDialog(message, messageColor, dialog, which, buttonColor);
    }

    public static void styleMessageDialog(TextView message, int messageColor, AlertDialog dialog, int which, int buttonColor) {
        styleDialog(message, messageColor, dialog, which, buttonColor);
    }

    public static void tintMessageAndButton(TextView message, int messageColor, AlertDialog dialog, int which, int buttonColor) {
        styleDialog(message, messageColor, dialog, which, buttonColor);
    }

    // Shows the string resource res (read through context) as a toast on toastContext.
    public static void showToast(Context context, int res, Context toastContext, int duration) {
        // The text is resolved through context while the toast is shown on toastContext, so the
        // two may differ. duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(toastContext, context.getString(res), duration).show();
    }

    public static void showToastMessage(Context context, int res, Context toastContext, int duration) {
        showToast(context, res, toastContext, duration);
    }

    public static void showMessage(Context context, int res, Context toastContext, int duration) {
        showToast(context, res, toastContext, duration);
    }

    // Adds the string resource res to the builder and writes the whole line to the console.
    public static void appendText(Context context, int res, StringBuilder builder, AdbShellFragment fragment, String style) {
        // The builder is changed in place. If it held "Error: " and res reads "timeout", the
        // console gets "Error: timeout" and the caller's builder keeps that text.
        builder.append(context.getString(res));
        fragment.appendOutput(builder.toString(), style);
    }

    /**
     * Forwarding alias. The appendString overload that takes a phase instead of a builder goes to
     * appendResourceMessage.
     */
    public static void appendString(Context context, int res, StringBuilder builder, AdbShellFragment fragment, String style) {
        appendText(context, res, builder, fragment, style);
    }

    public static void appendMessage(Context context, int res, StringBuilder builder, AdbShellFragment fragment, String style) {
        appendText(context, res, builder, fragment, style);
    }

    public static void appendBuilder(Context context, int res, StringBuilder builder, AdbShellFragment fragment, String style) {
        appendText(context, res, builder, fragment, style);
    }

    public static void appendResource(Context context, int res, StringBuilder builder, AdbShellFragment fragment, String style) {
        appendText(context, res, builder, fragment, style);
    }

    public static void appendToBuilder(Context context, int res, StringBuilder builder, AdbShellFragment fragment, String style) {
        appendText(context, res, builder, fragment, style);
    }

    public static void appendWithResource(Context context, int res, StringBuilder builder, AdbShellFragment fragment, String style) {
        appendText(context, res, builder, fragment, style);
    }

    // Writes the string resource res to the console, then moves the screen to the given phase.
    public static void appendResourceMessage(Context context, int res, AdbShellFragment fragment, String style, int phase) {
        // Writing comes before setPhase, so the text is in the console before the screen changes
        // phase.
        fragment.appendOutput(context.getString(res), style);
        fragment.setPhase(phase);
    }

    public static void appendString(Context context, int res, AdbShellFragment fragment, String style, int phase) {
        appendResourceMessage(context, res, fragment, style, phase);
    }

    public static void appendMessage(Context context, int res, AdbShellFragment fragment, String style, int phase) {
        appendResourceMessage(context, res, fragment, style, phase);
    }

    public static void appendResource(Context context, int res, AdbShellFragment fragment, String style, int phase) {
        appendResourceMessage(context, res, fragment, style, phase);
    }

    public static void appendStyled(Context context, int res, AdbShellFragment fragment, String style, int phase) {
        appendResourceMessage(context, res, fragment, style, phase);
    }

    // String building
    public static String join(StringBuilder builder, Object first, Object second) {
        // Appends to the caller's builder and returns all of it, earlier contents included: a
        // builder holding "a", given "b" and 1, gives "ab1".
        return builder.append(first).append(second).toString();
    }

    public static String joinLines(StringBuilder builder, Object first, Object second) {
        return join(builder, first, second);
    }

    public static String appendAndBuild(StringBuilder builder, Object first, Object second) {
        return join(builder, first, second);
    }

    public static String appendToString(StringBuilder builder, Object first, Object second) {
        return join(builder, first, second);
    }

    public static String buildPath(StringBuilder builder, Object first, Object second) {
        return join(builder, first, second);
    }

    public static StringBuilder appendDetails(StringBuilder builder, Object first, Object second) {
        // Unlike join, this returns the builder itself, so callers can keep appending.
        return builder.append(first).append(second);
    }

    public static String formatMessage(Object first, Object second, Object third) {
        // first seeds a fresh builder, so formatMessage("x", 1, true) returns "x1true".
        return join(new StringBuilder().append(first), second, third);
    }

    public static String concat(Object first, Object second, Object third) {
        return formatMessage(first, second, third);
    }

    public static String concat(Object first, Object second) {
        // A null argument is appended as the text "null", as StringBuilder.append(Object) does.
        return join(new StringBuilder(), first, second);
    }

    public static String combine(Object first, Object second) {
        return concat(first, second);
    }

    public static String concatNumber(Object first, int number) {
        // number is boxed and printed in decimal: concatNumber("port ", 5555) gives "port 5555".
        return concat(first, number);
    }
}
