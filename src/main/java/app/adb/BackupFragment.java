/*
 * Runs a settings screen that exports and imports the saved disable, debloat, backup and command
 * lists, starts backup compression and switches the installer command between default and custom.
 * onCreateView inflates the layout, loads each list and flag from the MultiWrapper preferences,
 * builds a ListCipher keyed from the package name and signing certificate, and gives every button
 * and switch a listener object holding this fragment and a numeric code. Exports go through
 * writeExportFile, which encrypts one list into a .gman.txt file and hands it to saveExportedFile
 * to copy under the Downloads folder. Imports start at openFilePicker, and reloadList refreshes
 * the in-memory copy of a list from the preferences. The fields are public and shared with the
 * helper classes, so ctx, prefs, cipher, the lists and the views must be set by onCreateView
 * before any of them runs.
 */
package app.adb;

import app.model.PairingState;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.SigningInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.renbeza.wearosmanager.R;

import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;
import app.common.StorageHelper;
import app.model.ListCipher;
import app.util.CacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class BackupFragment extends Fragment {
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread, where views may
     * be touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public View rootView;
    public AppCompatActivity hostActivity;

    public Button topButton;

    public Button restoreDisableButton;
    public Button removeDebloatButton;
    public Button restoreDebloatButton;

    public Button exportDisableButton;
    public Button importDisableButton;
    public Button exportDebloatButton;
    public Button importDebloatButton;
    public Button exportBackupButton;
    public Button importBackupButton;

    public Button viewDisableButton;
    public Button viewDebloatButton;
    public Button viewBackupButton;
    public Button viewCommandsButton;
    public Button exportCommandsButton;

    public SwitchCompat turnOffAdbSwitch;
    public SwitchCompat autoSplitSwitch;
    public SwitchCompat autoExportSwitch;

    public TextView installerCmdText;
    public TextView installerStatusText;
    public Button removeInstallerButton;
    public Button setInstallerButton;

    public Context ctx;
    public MultiWrapper prefs;
    public StorageHelper fileHelper;
    /**
     * In-memory copies of the preference lists stored under DisableList, DebloatList, BackupList
     * and adbCommands; they are read in onCreateView and refreshed only by reloadList, so new
     * preference values are not seen here until that call.
     */
    public ArrayList disableList;
    public ArrayList debloatList;
    public ArrayList backupList;
    public ArrayList commandsList;

    /**
     * backupRootDir is the folder under public Downloads that holds SettingsExport and
     * CompressedBackups; backupsDir is a "backups" folder beside the app's external files
     * directory, and externalFilesDir is that directory itself. All three are set in onCreateView
     * and again in compressBackup.
     */
    public String backupRootDir;
    public String backupsDir;
    public String externalFilesDir;


    public ActivityResultLauncher<Intent> exportFilePicker;
    public ActivityResultLauncher<Intent> importFilePicker;

    /**
     * Assigned only when the ListCipher constructor succeeds; writeExportFile uses it to encrypt
     * every exported list.
     */
    public ListCipher cipher;
    /**
     * Set by openFilePicker before the picker opens, so the requested type is still known when the
     * import result comes back later.
     */
    public String pendingPickName;
    /**
     * Holds "yes" when the turn-off-ADB switch should be on; an empty stored value is replaced
     * with "yes" in onCreateView.
     */
    public String turnOffAdbSetting;

    public FileStore storagePermissionHelper;
    public ActivityResultLauncher<String[]> storagePermissionLauncher;
    public ActivityResultContracts.RequestMultiplePermissions requestPermissionContract;

    /**
     * Built once in onCreateView and shown or hidden only through setLoadingVisible.
     */
    public AlertDialog loadingDialog;
    public AnimationDrawable loadingAnimation;

    public String unusedName = null;

    /**
     * Splits an entry of the form "name.apk=label": group 1 is the text up to the first ".apk"
     * followed by "=", group 2 is everything after the "=" and any whitespace. Because group 1 is
     * lazy, "a.apk=b.apk=c" gives group 2 "b.apk=c".
     */
    public final Pattern apkLinePattern = Pattern.compile("(.*?\\.apk)=\\s*([\\S\\s]+)");

    public final int[] themeColorIds = {2131886318, 2131886319, 2131886320, 2131886321};
    public int themeColorIndex = 0;

    public TextView dialogTitleText;
    public TextView dialogSubtitleText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, so the fragment framework adds it;
        // getRootView on this unattached view returns the view itself.
        rootView=inflater.inflate(R.layout.fragment_backup, container, false);
        View returnedRoot = rootView.getRootView();
        hostActivity=(AppCompatActivity) getActivity();

        // The host activity serves as the context for every string, toast and dialog in this
        // class.
        this.ctx =getActivity();
        this.fileHelper=new StorageHelper(ctx, (byte) 0);
        topButton =rootView.findViewById(R.id.topButton);
        
        restoreDisableButton=rootView.findViewById(R.id.app_restoreDisableButton);
        removeDebloatButton =rootView.findViewById(R.id.app_removeDebloatButton);
        restoreDebloatButton =rootView.findViewById(R.id.app_restoreDebloatButton);
        
        exportDisableButton=rootView.findViewById(R.id.app_exportDisableButton);
        importDisableButton=rootView.findViewById(R.id.app_importDisableButton);
        exportDebloatButton =rootView.findViewById(R.id.app_exportDebloatButton);
        importDebloatButton =rootView.findViewById(R.id.app_importDebloatButton);
        exportBackupButton=rootView.findViewById(R.id.app_exportBackupButton);
        importBackupButton=rootView.findViewById(R.id.app_importBackupButton);
        
        viewDisableButton=rootView.findViewById(R.id.app_removeDisableButton);
        viewDebloatButton=rootView.findViewById(R.id.app_removeExportButton);
        viewBackupButton=rootView.findViewById(R.id.app_viewBackupButton);
        viewCommandsButton = rootView.findViewById(R.id.app_viewCmdButton);
        exportCommandsButton = rootView.findViewById(R.id.app_exportCmdButton);

        // Passes the external storage root with a trailing slash, the Downloads directory name and
        // the StorageHelper folder name to AppendUtil.buildPath.
        backupRootDir = AppendUtil.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/"),
                Environment.DIRECTORY_DOWNLOADS, "/" + StorageHelper.FOLDER_NAME + "/");
        // getExternalFilesDir(null) can return null when shared storage is unavailable, and these
        // calls then throw NullPointerException.
        backupsDir = ctx.getExternalFilesDir(null).getParent() + "/backups";
        externalFilesDir = ctx.getExternalFilesDir(null).toString();

        turnOffAdbSwitch=rootView.findViewById(R.id.prefSwitch0);
        // Each switch gets its own SettingToggleListener with index 0, 1 or 2; the listeners are
        // attached before the switches are set from preferences below, so setChecked also reaches
        // them whenever the stored value differs from the switch's current state.
        turnOffAdbSwitch.setOnCheckedChangeListener(new SettingToggleListener(0,this));
        autoSplitSwitch=rootView.findViewById(R.id.prefSwitch1);
        autoSplitSwitch.setOnCheckedChangeListener(new SettingToggleListener(1,this));
        autoExportSwitch=rootView.findViewById(R.id.prefSwitch2);
        autoExportSwitch.setOnCheckedChangeListener(new SettingToggleListener(2,this));

        installerCmdText =rootView.findViewById(R.id.app_installerCmdText);
        installerStatusText =rootView.findViewById(R.id.app_installerStatusText);
        removeInstallerButton=rootView.findViewById(R.id.app_removeInstallerButton);
        setInstallerButton=rootView.findViewById(R.id.app_setInstallerButton);
        
        prefs=new MultiWrapper(ctx);

        disableList = prefs.getStringListPreference("DisableList");
        debloatList = prefs.getStringListPreference("DebloatList");
        backupList=prefs.getStringListPreference("BackupList");
        commandsList=prefs.getStringListPreference("adbCommands");
        turnOffAdbSetting =prefs.getStringPreference("showTurnOffAdbDialog");
        
        // First run: the empty value is stored as "yes", so the switch starts on and later reads
        // see a non-empty value.
        if (turnOffAdbSetting.isEmpty()){
         prefs.putString("showTurnOffAdbDialog", "yes");
         turnOffAdbSetting="yes";
        }

        turnOffAdbSwitch.setChecked(turnOffAdbSetting.equals("yes"));
        autoSplitSwitch.setChecked(prefs.getBooleanPreference("autoSplitApksFile"));
        autoExportSwitch.setChecked(prefs.getBooleanPreference("autoExportBackups"));

        //get custom installer things...
        String curInstaller = prefs.getStringPreference("customInstallerCmd");
        // The default text stays unless a custom command is stored; an empty customInstallerCmd
        // means the default installer, the same convention setCustomInstaller writes.
        String installerCmdTextString=this.ctx.getString(R.string.installer_default);

        if(curInstaller.isEmpty()){
            // using default installer
            removeInstallerButton.setVisibility(View.GONE);
            setInstallerButton.setVisibility(View.VISIBLE);
            installerStatusText.setText(this.ctx.getString(R.string.installer_mode_default));
        }
        else{
            // using custom installer
            removeInstallerButton.setVisibility(View.VISIBLE);
            setInstallerButton.setVisibility(View.GONE);
            // The installer_cmd_text resource carries an "XXX" placeholder that is replaced by the
            // stored command.
            installerCmdTextString=this.ctx.getString(R.string.installer_cmd_text).replace("XXX",curInstaller);
            installerStatusText.setText(this.ctx.getString(R.string.installer_mode_custom));
        }
        installerCmdText.setText(installerCmdTextString);

        storagePermissionHelper=new FileStore(hostActivity, this.ctx);
        requestPermissionContract=new ActivityResultContracts.RequestMultiplePermissions();
        
        storagePermissionHelper=new FileStore(getActivity(), ctx);
        // Permission results go to ActivityResultHandler with code 2; saveExportedFile launches
        // this request below API 29 when storage permission is missing.
        storagePermissionLauncher=registerForActivityResult(requestPermissionContract, new ActivityResultHandler(this, 2));

        // the export cipher is keyed with the package name and the app's signing certificate
        List signatures;
        Context context = ctx;
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_SIGNING_CERTIFICATES is the flag that fills PackageInfo.signingInfo.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo != null){
                SigningInfo signingInfo=packageInfo.signingInfo;
                if(signingInfo==null){
                    signatures = null;
                }
                else{
                    // With several signers the APK content signers are used; with one signer its
                    // signing certificate history is used instead.
                    boolean multiple =packageInfo.signingInfo.hasMultipleSigners();
                    if (multiple){
                        signatures = Arrays.asList(packageInfo.signingInfo.getApkContentsSigners());
                    }
                    else{
                        signatures = Arrays.asList(packageInfo.signingInfo.getSigningCertificateHistory());
                    }
                }
            }
            else{
                signatures=null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            signatures = null;
        }
        // When the lookup failed or no signing info exists, this throws NullPointerException and
        // view creation stops; an empty list would instead throw at get(0) below.
        Objects.requireNonNull(signatures);
        // The key material is the package name plus the first signature entry. Changing which
        // entry is used, or how it is turned into text, changes the string handed to ListCipher
        // for every later export.
        String keySource = AppendUtil.combine(packageName, String.valueOf(signatures.get(0)));
        // The key text becomes bytes in the platform default charset and is Base64-encoded before
        // going to ListCipher; a cipher exception is only printed, leaving cipher null.
        String string = Base64.getEncoder().encodeToString(keySource.getBytes());
        try {
            cipher=new ListCipher(string,5);
        } catch (InvalidKeySpecException | NoSuchAlgorithmException | InvalidKeyException |
                 UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Every button gets a BackupButtonListener holding this fragment and its own code; the
        // codes 0 to 16 are each used exactly once across the seventeen buttons, so a new button
        // needs a new code.
        topButton.setOnClickListener(new BackupButtonListener(this, 13));

        restoreDisableButton.setOnClickListener(new BackupButtonListener(this, 4));
        removeDebloatButton.setOnClickListener(new BackupButtonListener(this, 5));
        restoreDebloatButton.setOnClickListener(new BackupButtonListener(this, 6));
        
        exportDisableButton.setOnClickListener(new BackupButtonListener(this, 7));
        importDisableButton.setOnClickListener(new BackupButtonListener(this, 8));
        exportDebloatButton.setOnClickListener(new BackupButtonListener(this, 9));
        importDebloatButton.setOnClickListener(new BackupButtonListener(this, 10));
        exportBackupButton.setOnClickListener(new BackupButtonListener(this, 11));
        importBackupButton.setOnClickListener(new BackupButtonListener(this, 12));
        
        viewDisableButton.setOnClickListener(new BackupButtonListener(this, 14));
        viewDebloatButton.setOnClickListener(new BackupButtonListener(this, 15));
        viewBackupButton.setOnClickListener(new BackupButtonListener(this, 16));
        
        exportCommandsButton.setOnClickListener(new BackupButtonListener(this, 0));
        viewCommandsButton.setOnClickListener(new BackupButtonListener(this, 1));

        removeInstallerButton.setOnClickListener(new BackupButtonListener(this, 2));
        setInstallerButton.setOnClickListener(new BackupButtonListener(this, 3));

        
        // Both pickers share ActivityResultHandler, told apart by code 1 for export and 0 for
        // import; importFilePicker is the launcher openFilePicker uses.
        exportFilePicker=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));

        importFilePicker=registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this,0));

        AlertDialog.Builder loadingBuilder=new AlertDialog.Builder(ctx);
        LayoutInflater loadingInflater = LayoutInflater.from(ctx);
        View loadingView = loadingInflater.inflate(R.layout.loading_animation_view, null);
        ImageView loadingImage = loadingView.findViewById(R.id.loadingImageview);
        loadingImage.setBackgroundResource(R.drawable.loading_anim);

        dialogTitleText=loadingView.findViewById(R.id.loadingDialogTitle);
        dialogSubtitleText=loadingView.findViewById(R.id.loadingDialogSubtitle);
        // The animation is read back from the background set a few lines up, so
        // setBackgroundResource must run first or the cast would meet a different drawable.
        loadingAnimation=((AnimationDrawable)loadingImage.getBackground());
        loadingBuilder.setView(loadingView);
        loadingDialog=loadingBuilder.create();
        // Back presses and outside taps cannot close it; setLoadingVisible(false) is the way to
        // hide it.
        loadingDialog.setCancelable(false);

        return returnedRoot;
    }

    @Override
    public final void onDestroyView(){
        super.onDestroyView();
        // On view teardown the app's cache directory is handed to StorageHelper.deleteRecursively,
        // so files kept there do not outlive the view.
        File cacheDir=this.ctx.getCacheDir();
        if(cacheDir!=null){
            StorageHelper.deleteRecursively(cacheDir);
        }
        // From here rootView is null, so showSnackbar must not run until onCreateView builds the
        // view again.
        rootView =null;
    }

    /**
     * Recomputes ctx, rootView, fileHelper and the three directories from the given context and
     * view rather than relying on values from onCreateView, then starts BackupCompressTask on a
     * new thread and returns at once.
     */
    public final void compressBackup(Context context, View view, String backupName, TextView dialogText, StatusNotifier notifier){
        this.ctx=context;
        rootView=view;
        this.fileHelper=new StorageHelper(context, (byte) 0);
        backupRootDir=AppendUtil.buildPath(new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/"),
                Environment.DIRECTORY_DOWNLOADS, "/" + StorageHelper.FOLDER_NAME + "/");
        backupsDir=this.ctx.getExternalFilesDir(null).getParent() + "/backups";
        externalFilesDir=this.ctx.getExternalFilesDir(null).toString();

        // For backupName "b" the task gets "<externalFilesDir>/b.gman.zip" as the internal target
        // and "<backupsDir>/b" as the external one, passed in that order.
        String externalTarget=this.backupsDir+"/"+backupName;
        String internalTarget=this.externalFilesDir+"/"+backupName+".gman.zip";
        // Bound to the main looper, so anything the worker thread posts through it runs on the UI
        // thread, where dialogText may be updated.
        Handler tH=new Handler(Looper.getMainLooper());
        new Thread(new BackupCompressTask(this,internalTarget,externalTarget, tH, context,dialogText,notifier)).start();
    }

    /**
     * Stores or clears customInstallerCmd and puts the installer views in the same states
     * onCreateView chooses, so the screen matches what the next start shows. When isDefault is
     * true, path is ignored and an empty string is stored.
     */
    public final void setCustomInstaller(String path, boolean isDefault){
        if(isDefault){
            prefs.putString("customInstallerCmd","");
            installerStatusText.setText(ctx.getString(R.string.installer_mode_default));
            removeInstallerButton.setVisibility(View.GONE);
            setInstallerButton.setVisibility(View.VISIBLE);
            installerCmdText.setText(ctx.getString(R.string.installer_default));
        }
        else{
            prefs.putString("customInstallerCmd",path);
            installerStatusText.setText(ctx.getString(R.string.installer_mode_custom));
            removeInstallerButton.setVisibility(View.VISIBLE);
            setInstallerButton.setVisibility(View.GONE);
            String installerCmdTextString=ctx.getString(R.string.installer_cmd_text).replace("XXX",path);
            installerCmdText.setText(installerCmdTextString);
        }
    }

    /**
     * Copies a finished export into a subfolder of backupRootDir and reports the outcome; fileType
     * "pref" goes to SettingsExport with a timestamp in the name, any other value goes to
     * CompressedBackups with a copy prefix. The raw file is deleted only after the destination
     * exists with nonzero length.
     */
    public final void saveExportedFile(String returnName, File rawFile, String fileType) {
        int sdkInt = Build.VERSION.SDK_INT;
        int copyIndex = 0;
        // From API 29 on the copy runs without a storage permission check; older versions need the
        // permission first.
        if (sdkInt >= 29)
        {
            String destinationDirPath;
            File destinationFile;
            if (fileType.equals("pref")) {
                destinationDirPath = AppendUtil.buildPath(new StringBuilder(), backupRootDir, "SettingsExport");
                File dirFile = new File(destinationDirPath);
                // Produces day.month.year_hour.minute; the "~" in the pattern is swapped for "_"
                // after formatting.
                String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy~HH.mm")).replace("~", "_");
                String suffix = "-(" + timestamp + ")";
                // Requires returnName to contain ".gman.": "DisableList.gman.txt" splits into
                // "DisableList" and "txt" and becomes "DisableList-(<timestamp>).gman.txt".
                // Without the marker, nameParts[1] throws ArrayIndexOutOfBoundsException.
                String[] nameParts = returnName.split("\\.gman\\.");
                destinationFile = new File(dirFile, nameParts[0] + suffix + ".gman." + nameParts[1]);
            }
            else {
                destinationDirPath = AppendUtil.buildPath(new StringBuilder(), backupRootDir, "CompressedBackups");
                File dirFile = new File(destinationDirPath);
                destinationFile = new File(dirFile, returnName);

                // prefix "(n)-" until the name is free
                while (destinationFile.exists()) {
                    copyIndex++;
                    String copyPrefix = "(" + copyIndex + ")-";
                    destinationFile = new File(dirFile, AppendUtil.combine(copyPrefix,returnName));
                }
            }
            // With the raw file missing no copy runs, and the check below reports an error unless
            // a non-empty file already sits at the destination.
            if (rawFile.exists()) {
                this.fileHelper.copyFileCompat(rawFile, destinationFile, destinationDirPath);
            }
            //now -get the proper path for the toast message-
            String relativePath = destinationFile.getPath().split("/Download/")[1];
            if (!destinationFile.exists() || destinationFile.length() <= 0L) {
                String errorString = ctx.getString(R.string.file_exported_error);
                Toast.makeText(ctx, errorString, Toast.LENGTH_LONG).show();
                return;
            }
            // The success string's "XXX" placeholder, matched regardless of case, is replaced by
            // the location under Download.
            showSnackbar(ctx.getString(R.string.file_exported_success).replaceAll("(?i)XXX", "(Download\\" + relativePath + ")"));
            if (rawFile.delete()) {
                Context localContext = ctx;
                // The temp_deleted string's "XXXXX" placeholder is replaced by the app name.
                String tempString = localContext.getString(R.string.temp_deleted).replaceAll("(?i)XXXXX", ctx.getString(R.string.app_name));
                Toast.makeText(localContext,tempString, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // Without permission the request is launched and this call returns having written
            // nothing.
            if (!storagePermissionHelper.hasStoragePermission()) {
                // request permission just like normal...
                if (sdkInt < 29) {
                    storagePermissionHelper.requestStoragePermission(storagePermissionLauncher);
                }
            }
            else{
                String destinationDirPath;
                File destinationFile;
                if (fileType.equals("pref")) {
                    destinationDirPath = AppendUtil.buildPath(new StringBuilder(), backupRootDir, "SettingsExport");
                    String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy~HH.mm")).replace("~", "_");
                    String suffix = "-(" + timestamp + ")";
                    File dirFile = new File(destinationDirPath);
                    String[] nameParts = returnName.split("\\.gman\\.");
                    destinationFile = new File(dirFile, nameParts[0] + suffix + ".gman." + nameParts[1]);
                }
                else {
                    destinationDirPath = AppendUtil.buildPath(new StringBuilder(), backupRootDir, "CompressedBackups");
                    File dirFile = new File(destinationDirPath);
                    destinationFile = new File(dirFile, returnName);

                    // prefix "(n)-" until the name is free
                    while (destinationFile.exists()) {
                        copyIndex++;
                        String copyPrefix = "(" + copyIndex + ")-";
                        destinationFile = new File(dirFile, AppendUtil.combine(copyPrefix,returnName));
                    }
                }

                String errorMessage = "";
                try {
                    boolean sourceExists = rawFile.exists();
                    // Creates missing parent folders first; createNewFile returns false when the
                    // file already exists, and then no copy runs.
                    destinationFile.getParentFile().mkdirs();
                    boolean createSuccess = destinationFile.createNewFile();
                    if(sourceExists && createSuccess){
                        fileHelper.copyFileCompat(rawFile, destinationFile, destinationDirPath);
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = "Error: " + e.getMessage();
                }
                finally {
                    //now -get the proper path for the toast message-
                    String relativePath = destinationFile.getPath().split("/Download/")[1];
                    String message;
                    if (!errorMessage.isEmpty()) {
                        message = new StringBuilder((errorMessage + '\n')).append(ctx.getString(R.string.file_exported_error)).toString();
                        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                    }
                    else if ((destinationFile.exists()) && (destinationFile.length() > 0L)) {
                        message = ctx.getString(R.string.file_exported_success).replaceAll("(?i)XXX", "(Download\\" + relativePath + ")");
                        showSnackbar(message);
                        if (rawFile.delete()){
                            Context localContext = ctx;
                            String tempDeleted = localContext.getString(R.string.temp_deleted).replaceAll("(?i)XXXXX", ctx.getString(R.string.app_name));
                            Toast.makeText(localContext, tempDeleted, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        message = ctx.getString(R.string.file_exported_error);
                        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens a read-only dialog for one in-memory list; the title inserts a space before "List", so
     * "DisableList" shows as "Disable List". Disable, debloat and backup entries pass through
     * stripApkNames, commands are shown as stored, and any other name returns without a dialog.
     */
    public final void showListDialog(String listName) {
        AlertDialog.Builder builder=new AlertDialog.Builder(hostActivity);
        ArrayList listRef;
        String titleStr = listName.replace("List", " List");
        
        switch (listName) {
            case "DisableList":
                listRef=stripApkNames(disableList);
                break;
            case "DebloatList":
                listRef=stripApkNames(debloatList);
                break;
            case "BackupList":
                listRef=stripApkNames(backupList);
                break;
            case "CommandsList":
                listRef=commandsList;
                break;
            default:
                return;
        }

        // Copying into a String[] lets ArrayAdapter take the entries directly; an element that is
        // not a String would throw ArrayStoreException.
        String[] listArray=(String[])listRef.toArray(new String[listRef.size()]);

        LayoutInflater inflater=LayoutInflater.from(ctx);
        View containerView=inflater.inflate(R.layout.simple_list_view, null);
        TextView listTitle=containerView.findViewById(R.id.simpleListTitle);
        
        listTitle.setText(titleStr);

        ListView viewList=containerView.findViewById(R.id.simpleListview);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, listArray);

        // Rows do nothing on tap; the positive button, through DismissClickListener2, is how the
        // dialog closes.
        viewList.setClickable(false);
        viewList.setAdapter(arrayAdapter);

        builder.setView(containerView);
        builder.setPositiveButton(R.string.cancel_lol,
                new DismissClickListener2(5));

        AlertDialog returnedBD=builder.create();

        returnedBD.getWindow().getDecorView().setBackgroundResource(2131100478);
        returnedBD.show();

        // The colour is set after show() because AlertDialog creates its buttons only then;
        // getButton returns null before that.
        int okButtonTintColor = ContextCompat.getColor(ctx, R.color.btn_text_color);
        
        returnedBD.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(okButtonTintColor);
    }

    /**
     * Returns a new list in the same order and size as the input, leaving the input unchanged:
     * "base.apk= Notes" becomes "Notes", and entries without ".apk=" are copied as they are. Every
     * element must be a String or the cast throws ClassCastException.
     */
    public final ArrayList stripApkNames(ArrayList array){
        ArrayList toReturn = new ArrayList<>();
        for (int arrayInd = 0; arrayInd<array.size();arrayInd++){
            String cur=(String)array.get(arrayInd);
            Matcher matcher=this.apkLinePattern.matcher(cur);
            // The match begins at the first character, so everything up to the first ".apk=" is
            // dropped from the shown text.
            if (matcher.find()){
                toReturn.add(matcher.group(2));
            }
            else{
                toReturn.add(cur);
            }
        }
        return toReturn;
    }


    /**
     * Reads one list again from the preferences after an import, so showing or exporting it uses
     * the imported entries.
     */
    public final void reloadList(String listName){
        // Any other name leaves all lists untouched; "CommandsList" reads the key "adbCommands",
        // the same key onCreateView uses.
        switch (listName) {
            case "DisableList":
                disableList = prefs.getStringListPreference("DisableList");
                break;
            case "DebloatList":
                debloatList = prefs.getStringListPreference("DebloatList");
                break;
            case "BackupList":
                backupList = prefs.getStringListPreference("BackupList");
                break;
            case "CommandsList":
                commandsList = prefs.getStringListPreference("adbCommands");
                break;
        }
    }

    // add special descriptors to the files as to what they're for
    public final void writeExportFile(String identifier){
        Context context = ctx;
        String path = identifier + ".gman.txt";
        File returnedFile=StorageHelper.createEmptyFile(context, path);

        ObjectOutputStream exportStream=null;
        try{
            // writeUTF puts a serialization stream header and a two-byte length before the
            // modified UTF-8 text, so a reader must use ObjectInputStream.readUTF; text over 65535
            // encoded bytes throws UTFDataFormatException, which the IOException catch handles.
            exportStream=new ObjectOutputStream(Files.newOutputStream(returnedFile.toPath()));
            String exportString="THIS_IS_SAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:"+identifier+":DO_NOT_CHANGE:";
            switch (identifier){
                case "DisableList":
                    // Entries are joined with ":::" before encryption, so the list order is kept
                    // inside one ciphertext; an empty list encrypts an empty string.
                    exportString+=cipher.encrypt(String.join(":::",disableList));
                    break;
                case "DebloatList":
                    exportString+=cipher.encrypt(String.join(":::",debloatList));
                    break;
                case "BackupList":
                    exportString+=cipher.encrypt(String.join(":::",backupList));
                    break;
                case "CommandsList":
                    exportString+=cipher.encrypt(String.join(":::",commandsList));
                    break;
                default:
                    // An unknown identifier returns here: finally still closes the stream, but the
                    // empty file is neither deleted nor exported.
                    return;
            }
            exportStream.writeUTF(exportString);
        }
        catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException |
               BadPaddingException | IllegalBlockSizeException iOException) {
            iOException.printStackTrace();
            Toast.makeText(context, context.getString(R.string.file_exported_error), Toast.LENGTH_LONG).show();
            // The partly written file is deleted so no broken export is left to save.
            returnedFile.delete();
            return;
        }
        finally{
            if(exportStream!=null){
                try {
                    exportStream.flush();
                    exportStream.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        // A caught exception returned above, so only a fully written file is exported.
        saveExportedFile(returnedFile.getName(),returnedFile, "pref");
    }
    
    /**
     * Stores myTYPE in pendingPickName, then opens a chooser for text/plain documents through
     * importFilePicker, whose result reaches the handler registered with code 0. The toast
     * replaces "XXX" in the prompt with the type, while the chooser title uses the string
     * unchanged.
     */
    public final void openFilePicker(String myTYPE){
        this.pendingPickName=myTYPE;
        Intent openFile_intent=new Intent(Intent.ACTION_GET_CONTENT);
        openFile_intent.addCategory(Intent.CATEGORY_OPENABLE);
        openFile_intent.setType("text/plain");
        
        String toastString=ctx.getString(R.string.select_contents_file)
        .replaceAll("(?i)XXX", myTYPE);
        Intent chooser=Intent.createChooser(openFile_intent, ctx.getString(R.string.select_contents_file));
        Toast.makeText(ctx, toastString, Toast.LENGTH_LONG).show();
        importFilePicker.launch(chooser);
    }

    /**
     * Shows or hides a dialog, so it must be called on the main thread; the animation runs only
     * while the dialog is visible.
     */
    public final void setLoadingVisible(boolean visible){
        if(visible){
            loadingAnimation.start();
            loadingDialog.show();
        }
        else{
            loadingAnimation.stop();
            loadingDialog.dismiss();
        }
    }

    /**
     * Attaches to app_fragment_container inside rootView, with the line limit removed and no
     * ellipsis so long export paths show in full; if that container is missing, a Toast is shown
     * instead. rootView must be non-null.
     */
    public final void showSnackbar(String infoString){
        View parent=rootView.findViewById(R.id.app_fragment_container);
        if(parent!=null){
            Snackbar snackBar=Snackbar.make(parent, infoString, Snackbar.LENGTH_LONG);
            TextView snackTextView=snackBar.getView().findViewById(R.id.snackbar_text);
            snackTextView.setMaxLines(Integer.MAX_VALUE);
            snackTextView.setEllipsize(null);
            snackBar.show();
        }
        else{
            Toast.makeText(ctx, infoString, Toast.LENGTH_LONG).show();
        }
    }
}
