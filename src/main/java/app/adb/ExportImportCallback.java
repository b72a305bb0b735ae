/*
 * Handles a file chosen by a picker for BackupFragment. Mode 0 starts a background TaskRunnable
 * for the file. Any other mode imports an exported list into preferences: it reads one UTF string,
 * checks it for a header naming the list in activity.pendingPickName, decrypts the rest with
 * activity.cipher, splits it on ":::", stores it and reloads the list. pendingPickName must be set
 * before the picker returns, and it is reset to empty whether or not the import works.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.widget.Toast;

import app.install.FileSelectionListener;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class ExportImportCallback implements FileSelectionListener {
    public final int mode;
    public final BackupFragment activity;

    public ExportImportCallback(BackupFragment activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFileSelected(File file) {
        switch (mode) {
            case 0: {
                // Shows the loading indicator on the calling thread before the work moves to a new
                // thread.
                activity.setLoadingVisible(true);
                new Thread(new app.tasks.TaskRunnable(activity, 4, file)).start();
                break;
            }
            default: {
                String listName = activity.pendingPickName;
                try (ObjectInputStream i = new ObjectInputStream(Files.newInputStream(file.toPath()))) {
                    String data = i.readUTF();
                    // The header embeds the list name, so a file exported for one list is rejected
                    // when importing another; for "CommandsList" the data must contain a header
                    // ending in "CommandsList:DO_NOT_CHANGE:".
                    String header = "THIS_IS_SAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:" + listName
                            + ":DO_NOT_CHANGE:";
                    if (data.contains(header)) {
                        // replace strips every copy of the header, leaving only the encrypted
                        // payload to decrypt.
                        String decrypted = activity.cipher.decrypt(data.replace(header, ""));
                        ArrayList<String> l = new ArrayList<>(Arrays.asList(decrypted.split(":::")));
                        // "CommandsList" is stored under the key "adbCommands"; any other list
                        // name is used as its own key.
                        activity.prefs.putStringList(listName.equals("CommandsList")
                                ? "adbCommands"
                                : listName, l);
                        Toast.makeText(activity.ctx,
                                activity.getString(2131886404).replaceAll("(?i)XXX", listName),
                                Toast.LENGTH_LONG).show();
                        activity.reloadList(listName);
                    } else {
                        // Data without the header gets the same invalid-file message as a read or
                        // decrypt failure.
                        activity.showSnackbar(activity.getString(R.string.invalid_export_file)
                                .replaceAll("(?i)XXX", listName));
                    }
                } catch (IOException |
                         NoSuchPaddingException |
                         NoSuchAlgorithmException |
                         InvalidKeyException |
                         BadPaddingException |
                         IllegalBlockSizeException e) {
                  e.printStackTrace();
                  activity.showSnackbar(activity.getString(R.string.invalid_export_file)
                          .replaceAll("(?i)XXX", listName));
                }
                // Cleared after both success and failure, so the next pick does not reuse this
                // name.
                activity.pendingPickName = "";
            }
            break;
        }
    }

    @Override
    public final void onError(String error) {
        switch (mode) {
            case 0: {
                // Both modes show the error as a short toast.
                Toast.makeText(activity.ctx, error, Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Toast.makeText(activity.ctx, error, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
