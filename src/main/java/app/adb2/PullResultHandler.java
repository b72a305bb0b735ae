/*
 * Turns the text from a video pull into a success flag and a status message in shared one-element
 * holders. On success it also asks the device to delete the files in /sdcard/screenrecords.
 */
package app.adb2;

import app.adb.CacheResultConsumer;

import java.util.function.Consumer;

public final class PullResultHandler implements Consumer {
    public final ScreenRecorder recorder;
    public final boolean[] successFlag;
    public final String[] statusHolder;
    public final boolean[] resultFlags;

    public PullResultHandler(
        ScreenRecorder recorder,
        boolean[] successFlag,
        String[] statusHolder,
        boolean[] resultFlags
    ) {
        this.recorder = recorder;
        this.successFlag = successFlag;
        this.statusHolder = statusHolder;
        this.resultFlags = resultFlags;
    }

    @Override
    public void accept(Object result) {
        // result must be a non-null String, the text of a CommandTask pull. The one-element arrays
        // are holders shared with whoever built this handler.
        boolean success = ((String) result).startsWith("Pulling was Successful");
        successFlag[0] = success;
        String status = success ? "Video Pull Success" : "Error, video pull fail!";
        statusHolder[0] = status;
        // The device-side rm runs only after a successful pull, through the recorder's
        // commandRunner. Its consumer gets resultFlags and the same statusHolder this handler has
        // just written.
        if (success) {
            recorder.commandRunner.runAsync(
                "shell",
                new CacheResultConsumer(resultFlags, statusHolder, 1),
                "rm /sdcard/screenrecords/*"
            );
        }
    }
}
