/*
 * Callback that receives either a chosen File or an error message.
 */
package app.install;

import java.io.File;

public interface FileSelectionListener {
    void onFileSelected(File file);
    void onError(String error);
}
