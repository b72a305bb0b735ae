/*
 * Single callback carrying the update check's newer-or-not verdict.
 */
package ui;

/**
 * Told by the update check whether the published version is newer than the installed one.
 */
public interface UpdateListener {
    void onNeverShowChanged(boolean newer);
}
