/*
 * Receives one string result; UiUpdateTask kind 0 passes it the connected "host:port".
 */
package app.adb2;

public interface ConnectionCallback {
    void onResult(String str);
}
