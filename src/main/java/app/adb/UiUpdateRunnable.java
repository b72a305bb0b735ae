/*
 * Updates BackupFragment's progress dialog on the UI thread from a zip4j ProgressMonitor. Mode 1
 * sets the subtitle to the current task name, the item label and the file being processed; every
 * other mode sets the title to the total work count and makes it visible.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import net.lingala.zip4j.progress.ProgressMonitor;

public final class UiUpdateRunnable implements Runnable {
    public final BackupFragment mFragment;
    public final ProgressMonitor mProgress;
    public final int mMode;

    public UiUpdateRunnable(BackupFragment fragment, ProgressMonitor progress, int mode) {
        this.mMode = mode;
        this.mFragment = fragment;
        this.mProgress = progress;
    }

    @Override
    public final void run() {
        switch (this.mMode) {
            case 0:
                // getTotalWork returns a long; e.g. 42 replaces every XXX in the total-items
                // string.
                String totalEntries = String.valueOf(this.mProgress.getTotalWork());
                BackupFragment fragment = this.mFragment;
                String string = fragment.ctx.getString(R.string.msgDialogShowTotalItems).replace("XXX", totalEntries);
                fragment.dialogTitleText.setText(string);
                // 0 is View.VISIBLE.
                fragment.dialogTitleText.setVisibility(0);
                break;
            case 1:
                StringBuilder sb = new StringBuilder();
                ProgressMonitor progress = this.mProgress;
                String str;
                // Map the current task (ordinal + 1) to its task name
                switch (progress.getCurrentTask().ordinal() + 1) {
                    case 1:
                        str = "NONE";
                        break;
                    case 2:
                        str = "ADD_ENTRY";
                        break;
                    case 3:
                        str = "REMOVE_ENTRY";
                        break;
                    case 4:
                        str = "CALCULATE_CRC";
                        break;
                    case 5:
                        str = "EXTRACT_ENTRY";
                        break;
                    case 6:
                        str = "MERGE_ZIP_FILES";
                        break;
                    case 7:
                        str = "SET_COMMENT";
                        break;
                    case 8:
                        str = "RENAME_FILE";
                        break;
                    default:
                        str = "null";
                        break;
                }
                StringBuilder append = sb.append(str);
                BackupFragment fragment2 = this.mFragment;
                // The parts are joined without added spaces, e.g. EXTRACT_ENTRY, then msgZipItem,
                // then a.txt, so any spacing must come from msgZipItem.
                String sb2 = append.append(fragment2.ctx.getString(R.string.msgZipItem)).append(progress.getFileName()).toString();
                fragment2.dialogSubtitleText.setText(sb2);
                break;
            // The default branch repeats mode 0's title update, so any mode other than 1 shows the
            // total.
            default:
                String totalEntries2 = String.valueOf(this.mProgress.getTotalWork());
                BackupFragment fragment3 = this.mFragment;
                String string2 = fragment3.ctx.getString(R.string.msgDialogShowTotalItems).replace("XXX", totalEntries2);
                fragment3.dialogTitleText.setText(string2);
                fragment3.dialogTitleText.setVisibility(0);
                break;
        }
    }
}
