/*
 * Drives a screen that reaches a watch over ADB: it connects, runs typed or saved shell commands,
 * pulls and pushes files and APKs, captures screen recordings, and backs up, restores, disables or
 * uninstalls packages. Button listeners built in onCreateView call the methods here. Each long job
 * follows one pattern: print the connection type, mark the screen busy, submit a worker to a
 * two-thread scheduled executor, then schedule a canceller or timeout task on that same executor.
 * Text output goes through appendOutput into a buffer that is flushed on the main thread. Fields
 * such as targetDir, pendingAction, packageList and the connection flags carry state between
 * dialogs, workers and callbacks.
 */
package app.adb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbeza.wearosmanager.R;
import com.renbeza.wearosmanager.utils.accessibility.AccessibleTextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import app.adb2.AdbManager;
import app.adb2.ScanDialog;
import app.adb3.ConnectionInfoHandler;
import app.adb3.LockStateHandler;
import app.adb3.TextMessageHandler;
import app.adb3.VisibilityHandler;
import app.adb3.WearAdbManager;
import app.util.AnimUtils;
import app.util.CacheUtils;
import app.common.StorageHelper;
import app.font.FontHolder;
import app.list.FileEntryAdapter;
import app.state.InputState;
import app.tasks.StatusRunnable;
import app.ui.dialogs.PackageListDialog;
import app.ui.dialogs.SettingsDialogBuilder;
import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AdbShellFragment extends Fragment {
    /**
     * Log tag taken from the runtime class, so a subclass logs under its own simple name.
     */
    public final String tag = getClass().getSimpleName();
    public MultiWrapper prefs;
    public WearAdbManager adbManager;
    /**
     * Splits an "<path>.apk=<package>" entry. Group 1 runs up to the first ".apk" that is followed
     * by "=". Group 2 is everything after that "=" and any whitespace. For
     * "/data/app/x/base.apk=com.example.app", group 1 is "/data/app/x/base.apk" and group 2 is
     * "com.example.app".
     */
    public final Pattern apkPattern = Pattern.compile("(.*?\\.apk)=\\s*([\\S\\s]+)");
    public ArrayList<String> adbCommands;
    public StorageHelper deviceHelper;
    /**
     * pullFile and pullSplitApks reassign targetDir to whichever download folder the current pull
     * writes to. The other folder paths are fixed once in onCreateView.
     */
    public String ipAddress, portNumber, apkDir, filesDir, recordingsDir, targetDir, pulledSplitDir;
    public StatusRunnable pendingRunnable;
    public FileStore storageHelper, fileHelper;
    public boolean enabledFlag, loading = false;
    public LinearLayout cmdBar, outputBar, toggleRow, topBar, logPanel;
    public TextView statusText, titleText, hintText, footerText;
    public AccessibleTextView outputText;
    public EditText commandInput;
    public AdbManager notifier;
    public InputMethodManager inputMethod;
    public View rootView, progressView;
    /**
     * commandList is searched by indexOfPackage and offered for Debloat and Disable.
     * backupPackages feeds the Backup picker. packageList receives the result of diffPackageLists.
     */
    public ArrayList<String> commandList, packageList, addedPackages, backupPackages, detailedWatchPackages, selectedItems;
    public ArrayList watchApps;
    public InputState pkgStore;
    public int todayDay;
    /**
     * showBackupDebloatDialog sets this to the chosen action. runSelectedAction reads it and then
     * sets it to an empty string.
     */
    public String pendingAction;
    public Button installButton, adbButton, pullButton, pushButton, screenButton, uninstallButton,
            rebootButton, recordButton, scanButton,
            connectButton, expandButton,
            refreshButton, stopButton, restartButton;
    public Handler timerHandler;
    public ActivityResultContracts.RequestMultiplePermissions filePickContract;
    /**
     * Requests several permissions at once. Below API level 29, pullFile and pullSplitApks launch
     * it when storage permission is missing.
     */
    public ActivityResultLauncher<String[]> filePickLauncher;
    public ActivityResultLauncher<Intent> filePicker, apkPicker, dirPicker;
    public Context context;
    public AppCompatActivity activity;
    public LinearLayout expandedPanel, outputContainer;
    public ScrollView outputScroll;
    public String turnOffAdbPref;
    public FontHolder fileStore;
    /**
     * onCreateView clears every one of these except recording. The job starters reset
     * adbConnected, tunnelActive or recording to false before they submit their worker.
     */
    public boolean networkUp, connecting, tunnelActive, adbConnected, recording;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the fragment machinery adds the view to the
        // container later.
        rootView = inflater.inflate(2131558535, container, false);
        // The inflated view has no parent yet, so getRootView returns that same view, and it is
        // what the method returns.
        View root = rootView.getRootView();
        activity = (AppCompatActivity) requireActivity();
        context = requireContext();

        // A chained assignment clears five flags at once. recording is not among them.
        enabledFlag = networkUp = connecting = tunnelActive = adbConnected = false;

        todayDay = LocalDate.now().getDayOfMonth();

        // Panel outer views
        statusText = rootView.findViewById(R.id.statusText);
        outputText = rootView.findViewById(R.id.outputText);
        titleText = rootView.findViewById(R.id.titleText);
        topBar = rootView.findViewById(R.id.statusBar);
        hintText = rootView.findViewById(R.id.hintText);
        cmdBar = rootView.findViewById(R.id.cmdBar);
        outputBar = rootView.findViewById(R.id.outputBar);
        inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Panel button views
        installButton = rootView.findViewById(R.id.cmdInstall);
        adbButton = rootView.findViewById(R.id.cmdAdb);
        pullButton = rootView.findViewById(R.id.cmdPull);
        pushButton = rootView.findViewById(R.id.cmdPush);
        screenButton = rootView.findViewById(R.id.cmdScreenshot);
        rebootButton = rootView.findViewById(R.id.cmdRestart);
        recordButton = rootView.findViewById(R.id.cmdRecording);
        uninstallButton = rootView.findViewById(R.id.cmdUninstall);
        scanButton = rootView.findViewById(R.id.cmdScan);
        commandInput = rootView.findViewById(R.id.cmdInput);
        // Selecting all text on focus lets a new command overwrite the old text without clearing
        // it first.
        commandInput.setSelectAllOnFocus(true);

        // Panel UI views
        toggleRow = rootView.findViewById(R.id.logToggleRow);

        // Network checker
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities;
        // A long toast appears when there is no active network, when its capabilities cannot be
        // read, or when it uses none of Wi-Fi, cellular, Ethernet or Bluetooth. The capabilities
        // are assigned inside the condition. The check runs once and does not stop the rest of
        // setup.
        if (activeNetwork == null || (capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)) == null
                || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            Toast.makeText(context, context.getString(2131886799), Toast.LENGTH_LONG).show();

        // Progress bar
        progressView = rootView.findViewById(R.id.progressBar);

        // Helpers
        deviceHelper = new StorageHelper(context, (byte) 0);

        targetDir = "";
        // All four download folders sit under Downloads/<StorageHelper.FOLDER_NAME> on external
        // storage. pullFile picks one by file type, and pullSplitApks always uses PulledSplitApks.
        apkDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/PulledAPKs";
        filesDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/PulledFiles";
        recordingsDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/ScreenRecordings";
        pulledSplitDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/PulledSplitApks";

        refreshButton = rootView.findViewById(R.id.refreshButton);
        stopButton = rootView.findViewById(R.id.stopButton);
        restartButton = rootView.findViewById(R.id.restartButton);

        // Hold package details
        pkgStore = new InputState("pkgs");
        // pkgStore is handed to adbManager as adbSettings further down. Its callback is
        // ResultCallback code 6 on this fragment.
        pkgStore.callback = new ResultCallback(this, 6);

        // Set log views
        logPanel = rootView.findViewById(R.id.logEntries);

        // Button flows
        connectButton = rootView.findViewById(R.id.connectBtn);
        // The field starts as Boolean.FALSE rather than null, because updateConnectButton unboxes
        // it.
        confirmFlag = Boolean.FALSE;
        connectButton.setOnClickListener(new ActionClickListener(this, 14));

        adbManager = new WearAdbManager();

        // Output notifier
        notifier = new AdbManager(activity, context);
        expandButton = rootView.findViewById(R.id.expandBtn);
        outputContainer = rootView.findViewById(2131362180);
        outputScroll = rootView.findViewById(2131362181);
        outputScroll.setSmoothScrollingEnabled(true);
        footerText = rootView.findViewById(2131362336);

        // Listeners
        toggleRow.setOnClickListener(new ActionClickListener(this, 0));
        adbButton.setOnClickListener(new ActionClickListener(this, 4));
        installButton.setOnClickListener(new ActionClickListener(this, 5));
        pushButton.setOnClickListener(new ActionClickListener(this, 6));
        screenButton.setOnClickListener(new ActionClickListener(this, 7));
        uninstallButton.setOnClickListener(new ActionClickListener(this, 8));
        recordButton.setOnClickListener(new ActionClickListener(this, 9));
        pullButton.setOnClickListener(new ActionClickListener(this, 10));
        rebootButton.setOnClickListener(new ActionClickListener(this, 11));
        refreshButton.setOnClickListener(new ActionClickListener(this, 12));
        stopButton.setOnClickListener(new ActionClickListener(this, 1));
        restartButton.setOnClickListener(new ActionClickListener(this, 2));
        scanButton.setOnClickListener(new ActionClickListener(this, 3));

        // Stored preferences
        prefs = new MultiWrapper(context);
        // When no saved list exists, or the saved list is empty, the built-in commands are added
        // and saved back.
        adbCommands = prefs.getStringListPreference("adbCommands");
        if (adbCommands.isEmpty())
            loadDefaultCommands();

        // IP address / Port number
        ipAddress = prefs.getStringPreference("ipAddress");
        portNumber = prefs.getStringPreference("portNumber");

        // If empty use default
        if (ipAddress.isEmpty()) {
            ipAddress = "192.168.1.1";
            portNumber = "";
            prefs.putString("ipAddress", "192.168.1.1");
            prefs.putString("portNumber", portNumber);
        }

        // watchApps is built only from a non-empty saved list and otherwise stays null.
        // AnimUtils.parseEntry parses each entry.
        detailedWatchPackages = prefs.getStringListPreference("detailedWatchPackagesAsString");
        if (!detailedWatchPackages.isEmpty()) {
            watchApps = new ArrayList<>();
            for (int i = 0; i < detailedWatchPackages.size(); i++) {
                watchApps.add(AnimUtils.parseEntry((String) detailedWatchPackages.get(i)));
            }
        }

        // Turn off adb popup
        turnOffAdbPref = prefs.getStringPreference("showTurnOffAdbDialog");
        // An empty value means the setting was never stored. It defaults to "yes" and is saved.
        if (turnOffAdbPref.isEmpty()) {
            prefs.putString("showTurnOffAdbDialog", "yes");
            turnOffAdbPref = "yes";
        }

        // Pickers
        apkPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 1));
        filePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 2));
        dirPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 4));

        // Set up the watch connection manager
        adbManager.activity = activity;
        adbManager.context = context;
        adbManager.actionButton = adbButton;
        adbManager.adbSettings = pkgStore;
        adbManager.adbConnectTarget = "/start_sampledev_wear_manager";
        adbManager.ipMessagePath = "/sampledev_wear_manager_ip";
        adbManager.packagesMessagePath = "/sampledev_wear_manager_pkgs";
        adbManager.statusMessagePath = "/sampledev_wear_manager_app_status";
        adbManager.started = false;
        adbManager.hasNodes = false;
        adbManager.watchConnected = false;
        adbManager.fetchCapabilities();
        adbManager.fetchNodes();
        adbManager.logWriter = new FontHolder(adbManager.context);
        // The manager gets its own preference wrapper and reads the same saved watch package list
        // that detailedWatchPackages came from.
        adbManager.watchPackages = (adbManager.preferences = new MultiWrapper(adbManager.context)).getStringListPreference("detailedWatchPackagesAsString");
        adbManager.messages = adbManager.context.getResources().getStringArray(R.array.watch_status_messages);
        // All four handlers use the main looper, so the messages they handle run on the UI thread
        // that owns the views passed to them.
        adbManager.messageHandler = new Handler(Looper.getMainLooper(), new TextMessageHandler(adbManager, outputText, 0));
        adbManager.showHandler = new Handler(Looper.getMainLooper(), new VisibilityHandler(adbManager, outputBar, 0));
        adbManager.lockHandler = new Handler(Looper.getMainLooper(), new LockStateHandler(adbManager, cmdBar, outputBar));
        adbManager.ipHandler = new Handler(Looper.getMainLooper(), new ConnectionInfoHandler(adbManager, 0));

        // onCreateView runs on the UI thread, and runOnUiThread executes directly when called
        // there, so phase 0 is applied immediately.
        setPhase(0);

        filePickContract = new ActivityResultContracts.RequestMultiplePermissions();
        storageHelper = new FileStore(activity, context);

        // Storage permission request
        filePickLauncher = registerForActivityResult(filePickContract, new ResultCallback(this, 3));

        expandedPanel = rootView.findViewById(2131362267);

        // expandButton starts with the same label that toggleOutputPanel sets when it expands the
        // panel.
        expandButton.setText(2131886345);
        expandButton.setOnClickListener(new ActionClickListener(this, 13));

        fileStore = new FontHolder(context);
        fileHelper = new FileStore(context);

        loading = false;

        // This leaves install, adb and scan greyed out and disabled at startup.
        setButtonsEnabled(true);

        // To run processes in the background
        ScheduledExecutorService es = Executors.newScheduledThreadPool(2);
        // One pool thread runs LogcatReader. FutureCanceller code 10 receives its future and runs
        // five seconds after submission.
        Future<?> future = es.submit(new LogcatReader(2, this));

        es.schedule(new FutureCanceller(this, future, 10), 5L, TimeUnit.SECONDS);

        // shutdown refuses new tasks. Under the default ScheduledThreadPoolExecutor policy, the
        // already scheduled canceller still runs, and the threads end after both tasks finish.
        es.shutdown();

        return root;
    }

    /**
     * Builds one aapt shell pipeline per package, but only when check contains "system". Any other
     * check yields an empty array.
     */
    public static String[] buildAaptCommands(AdbShellFragment afr, String join, String check) {
        boolean onlySystem = check.contains("system");
        ArrayList<String> tmp = new ArrayList<>();
        // Removing "package:" and splitting on newlines turns pm list output into one entry per
        // line. EntryFilter code 3 then decides which lines are kept.
        List<String> pkgsList = (List<String>) Arrays.stream(join.replace("package:", "").split("\n"))
                .filter(new EntryFilter(3))
                .collect(Collectors.toList());
        if (onlySystem) {
            for (String pkg : pkgsList) {
                String[] splitter = pkg.split(" uid:"); // package path and uid
                // A line with no " uid:" part is skipped. The text before " uid:" must contain
                // "=", because the path is cut at the last one.
                if (splitter.length < 2) continue;
                String mPkg = splitter[0];
                // For "/system/app/Foo/Foo.apk=com.foo uid:1000", the dump runs on
                // "/system/app/Foo/Foo.apk". The awk script prints "package=label", using
                // "Unknown" for a missing package and the package name for a missing label.
                tmp.add("/data/local/tmp/aapt dump badging " + mPkg.substring(0, mPkg.lastIndexOf('='))
                        + " 2>/dev/null | awk -F\"'\" '/package: name=/{pkg=$2} /application-label:/{label=$2} END{if(pkg==\"\") pkg=\"Unknown\"; if(label==\"\") label=pkg; print pkg\"=\"label}'");
            }
        }
        return tmp.toArray(new String[0]);
    }

    /**
     * After mapping and filtering both sides, packageList holds what is in pkgs2 but not in
     * pkgs1. removeAll drops every copy of a matching entry, not just one.
     */
    public static void diffPackageLists(AdbShellFragment afr, String pkgs1, String pkgs2) {
        // Both sides are collected into ArrayList so removeAll can modify pkgsList3 in place.
        // Collectors.toList makes no promise of a mutable list.
        List<String> pkgsList2 = (List<String>) Arrays.stream(pkgs1.replace("package:", "").split("\n")).map(new StringMapper(0)).filter(new EntryFilter(1)).collect(Collectors.toCollection(ArrayList::new));
        List<String> pkgsList3 = (List<String>) Arrays.stream(pkgs2.replace("package:", "").split("\n")).map(new StringMapper(1)).filter(new EntryFilter(2)).collect(Collectors.toCollection(ArrayList::new));
        pkgsList3.removeAll(pkgsList2);
        // The result replaces afr.packageList instead of being added to it.
        afr.packageList = (ArrayList<String>) pkgsList3.stream().map(new StringMapper(2)).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Forwards to animatePanel with the log panel and expanding set to true, so the change runs on
     * the UI thread.
     */
    public static void setLogVisibility(AdbShellFragment afr, int visibility) {
        afr.animatePanel(visibility, afr.logPanel, true);
    }

    // Entries are "name:::package"; each split file gets a local target and a temporary copy
    public static void pullSplitApks(AdbShellFragment afr, String[] entries, String dirName) {
        // The two branches differ by API level. From 29, no storage permission is checked and no
        // folder or file is created here. Below 29, the permission must already be granted, and
        // the folder and both files are created first.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 29) {
            StringBuilder message = new StringBuilder();
            afr.targetDir = afr.pulledSplitDir;
            String[] packages = new String[entries.length];
            File parent = new File(afr.targetDir);
            File target = new File(parent, dirName);
            int count = 0;
            // Picks the first free folder name: "watch", then "watch_1", "watch_2" and so on.
            while (target.exists()) {
                count++;
                target = new File(parent, dirName + "_" + count);
            }
            ArrayList<File> sources = new ArrayList<>(entries.length);
            ArrayList<File> temps = new ArrayList<>(entries.length);
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                // An entry without ":::" leaves its packages slot null and adds the failure
                // message, but the loop carries on with the remaining entries.
                if (entry != null && entry.contains(":::")) {
                    String[] parts = entry.split(":::");
                    String fileName = parts[0];
                    // parts[0] names the local file and parts[1] is the package. Any text after a
                    // second ":::" is ignored.
                    packages[i] = parts[1];
                    File source = new File(target, fileName);
                    sources.add(source);
                    File temp = StorageHelper.createEmptyFile(afr.context, source.getName());
                    // From API 29 a pair counts only when the temporary copy already exists once
                    // createEmptyFile returns.
                    if (temp.exists()) {
                        temps.add(temp);
                    }
                } else {
                    afr.deviceHelper.clearExternalFiles();
                    message.append(afr.context.getString(2131886717));
                }
            }
            // The push starts only when every collected source has a matching temporary file.
            // packages still has one slot per entry, in entry order.
            if (sources.size() == temps.size()) {
                message.append(afr.context.getString(2131886718) + afr.context.getString(2131886581) + target.getName());
                afr.startPushPackages(sources, packages, target.getName());
            } else {
                afr.deviceHelper.clearExternalFiles();
                message.append(afr.context.getString(2131886717));
            }
            // All messages gathered above are printed once, together, as one appended block.
            afr.appendOutput(message.toString(), "append");
            return;
        }
        if (afr.storageHelper.hasStoragePermission()) {
            StringBuilder message = new StringBuilder();
            String[] packages = new String[entries.length];
            afr.targetDir = afr.pulledSplitDir;
            File parent = new File(afr.targetDir);
            File target = new File(parent, dirName);
            int count = 0;
            // Uses the same free-name search as above: dirName, dirName_1, dirName_2 and so on.
            while (target.exists()) {
                count++;
                target = new File(parent, dirName + "_" + count);
            }
            // Create the folder that receives the split files
            target.mkdirs();
            ArrayList<File> sources = new ArrayList<>(entries.length);
            ArrayList<File> temps = new ArrayList<>(entries.length);
            for (int i = 0; i < entries.length; i++) {
                String entry = entries[i];
                if (entry != null && entry.contains(":::")) {
                    String[] parts = entry.split(":::");
                    String fileName = parts[0];
                    packages[i] = parts[1];
                    File source = new File(target, fileName);
                    File temp = StorageHelper.createEmptyFile(afr.context, source.getName());
                    try {
                        // Both files must be newly created for the pair to be kept. If either
                        // already existed, the pair is skipped without a message.
                        boolean sourceCreated = source.createNewFile();
                        boolean tempCreated = temp.createNewFile();
                        if (sourceCreated && tempCreated) {
                            sources.add(source);
                            temps.add(temp);
                        }
                    } catch (IOException e) {
                        afr.deviceHelper.clearExternalFiles();
                        Log.e(afr.tag, "Error occurred:", e);
                        // The first IOException ends the loop. Pairs created before it stay in
                        // both lists, and the size check below still decides whether the push
                        // starts.
                        message.append(afr.context.getString(2131886170));
                        break;
                    }
                } else {
                    afr.deviceHelper.clearExternalFiles();
                    message.append(afr.context.getString(2131886717));
                }
            }
            if (sources.size() == temps.size()) {
                message.append(afr.context.getString(2131886718) + afr.context.getString(2131886581) + target.getName());
                afr.startPushPackages(sources, packages, target.getName());
            } else {
                afr.deviceHelper.clearExternalFiles();
                message.append(afr.context.getString(2131886717));
            }
            afr.appendOutput(message.toString(), "append");
            return;
        }
        if (sdk < 29) {
            afr.storageHelper.requestStoragePermission(afr.filePickLauncher);
        }
    }

    // Paths of the files in the folder, the base apk first
    public static ArrayList<String> listSplitApkPaths(AdbShellFragment afr, File dir) {
        ArrayList<String> splits = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                String basePath = null;
                for (File file : files) {
                    String name = file.getName();
                    String absolutePath = file.getAbsolutePath();
                    // Any name containing "base" is taken as the base apk. If several names
                    // contain it, the last one listed wins. The split paths follow listFiles
                    // order, which is not guaranteed.
                    if (name.contains("base")) {
                        basePath = absolutePath;
                    } else {
                        splits.add(absolutePath);
                    }
                }
                paths.add(basePath);
                paths.addAll(splits);
            }
        }
        return paths;
    }

    /**
     * Follows the same sequence as startInstallApk but hands the whole list to InstallerThread.
     * The timeout uses FutureCanceller code 2 here and code 3 for a single file.
     */
    public static void startInstallSplitApks(AdbShellFragment afr, ArrayList list) {
        // When the watch is reachable through nodes, "adb_connect" is sent through the watch
        // manager before the worker starts. Otherwise only the other connection notice is printed.
        if (afr.adbManager.hasNodes) {
            afr.appendOutput(afr.context.getString(2131886701), "append");
            afr.adbManager.runAdbCommand("adb_connect");
        } else {
            afr.appendOutput(afr.context.getString(2131886787), "append");
        }
        afr.appendOutput(afr.context.getString(2131886328), "append");
        afr.setBusy(true);
        ScheduledExecutorService es = Executors.newScheduledThreadPool(2);
        Future<?> future = es.submit(new InstallerThread(afr, list));
        // The canceller receives the install future and runs ten seconds after submission. The
        // shutdown that follows still lets it run.
        es.schedule(new FutureCanceller(afr, future, 2), 10L, TimeUnit.SECONDS);
        es.shutdown();
    }

    public static void startInstallApk(AdbShellFragment afr, File file) {
        if (afr.adbManager.hasNodes) {
            afr.appendOutput(afr.context.getString(2131886701), "append");
            afr.adbManager.runAdbCommand("adb_connect");
        } else {
            afr.appendOutput(afr.context.getString(2131886787), "append");
        }
        afr.appendOutput(afr.context.getString(2131886328), "append");
        afr.setBusy(true);
        ScheduledExecutorService es = Executors.newScheduledThreadPool(2);
        Future<?> future = es.submit(new InstallerThread(afr, file));
        es.schedule(new FutureCanceller(afr, future, 3), 10L, TimeUnit.SECONDS);
        es.shutdown();
    }

    // Re-enables a view group and all its children
    public static void enableAll(ViewGroup group) {
        // The group itself only gets its alpha restored. setEnabled applies to its children, and
        // nested groups are walked before they are enabled.
        group.setAlpha(1.0F);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                enableAll((ViewGroup) child);
            }
            child.setEnabled(true);
            child.setAlpha(1.0F);
        }
    }

    /**
     * A missing or unlistable directory yields an empty list. Names come in listFiles order, which
     * is unspecified.
     */
    public static ArrayList<String> listFileNames(String path) {
        File dir = new File(path);
        ArrayList<String> names = new ArrayList<>();
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * adbConnected is cleared before the worker is submitted, so no earlier success carries over
     * into this attempt.
     */
    public final void startAdbSession() {
        // Show connection type
        if (adbManager.hasNodes) {
            appendOutput(context.getString(2131886701), "append");
            adbManager.runAdbCommand("adb_connect");
        } else {
            appendOutput(context.getString(2131886787), "append");
        }

        appendOutput(context.getString(2131886328), "append");

        // Show active connection progress
        setBusy(true);
        adbConnected = false;

        appendOutput(context.getString(2131886151), "append");

        // To run processes in the background
        ScheduledExecutorService es = Executors.newScheduledThreadPool(2);
        // Connect thread
        Future<?> future = es.submit(new ConnectionThread(this));
        // Dispose of the thread if not done in 10 seconds
        es.schedule(new FutureCanceller(this, future, 6), 10L, TimeUnit.SECONDS);

        // ConnectionThread is submitted without a command. FutureCanceller code 6 receives its
        // future and runs after ten seconds.
        es.shutdown();
    }

    public final void showConnectionDialog() {
        Context currentContext = this.context;
        // The finishing check below is made only when the context is an Activity.
        Activity currentActivity = currentContext instanceof Activity ? (Activity) currentContext : null;
        // One of two messages is chosen by whether the port is exactly "5555". Then "x.x.x.x", in
        // any letter case, is replaced with the address, the separator string and the port.
        CharSequence confirm = (portNumber.equals("5555") ?
                context.getString(2131886120) :
                context.getString(2131886122))
                .replaceAll("(?i)x\\.x\\.x\\.x", ipAddress + context.getString(2131886331) + portNumber);
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setCancelable(false);
        ad.setMessage(confirm).setTitle(2131886116);
        ad.setPositiveButton(R.string.adb_connect_yes, new ActionClickListener2(this, 0));
        ad.setNegativeButton(R.string.adb_connect_no, new ActionClickListener2(this, 1));

        final AlertDialog dialog = ad.create();

        // A dialog cannot be shown for a finishing or destroyed activity. In that case OutputTask
        // code 6 is posted to run two seconds later on the main thread, and no dialog appears.
        if (currentActivity != null && (currentActivity.isFinishing() || currentActivity.isDestroyed())) {
            new Handler(Looper.getMainLooper()).postDelayed(new OutputTask(this, 6), 2000L);
            return;
        }

        // Colors are applied after show because AlertDialog builds its title, message and buttons
        // only then. Before that, getButton returns null.
        dialog.show();

        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundResource(2131100478);

        // The title view is looked up by the framework resource name "android:id/alertTitle". It
        // may be absent, hence the null checks.
        final TextView title = dialog.findViewById(context.getResources().getIdentifier("android:id/alertTitle", null, null));
        final int themeColor = ContextCompat.getColor(context, R.color.text_primary);
        final int targetColor = ContextCompat.getColor(context, R.color.btn_text_color);

        if (title != null)
            title.setTextColor(themeColor);

        TextView labelText = dialog.findViewById(android.R.id.message);
        if (labelText != null)
            labelText.setTextColor(themeColor);

        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        if (confirmButton != null)
            confirmButton.setTextColor(targetColor);

        if (cancelButton != null)
            cancelButton.setTextColor(themeColor);
    }

    /**
     * Can be called from worker threads, because ProgressRunnable is posted through runOnUiThread.
     */
    public final void setBusy(boolean b) {
        activity.runOnUiThread(new ProgressRunnable(this, b));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each of the three tips is shown while its boolean preference is unset. With the VPN and
        // settings dialogs below, up to five dialogs can open in one resume.
        String[] cache = {"showTipsHotspot", "showTipsNetworkDiscovery", "showReportCrashes"};
        int[] messages = {2131886318, 2131886319, 2131886320};
        for (int i = 0; i < 3; i++) {
            boolean isPreferenceSet = prefs.getBooleanPreference(cache[i]);
            if (!isPreferenceSet) {
                showPromptDialog(context.getString(messages[i]), cache[i]);
            }
        }

        // Warn user about VPN limits
        boolean vpnEnabled = CacheUtils.isVpnActive(context);
        if (vpnEnabled) {
            String vpnWarning = context.getString(2131886321);
            boolean vpnPreference = prefs.getBooleanPreference("vpnNotice");
            if (!vpnPreference) {
                showPromptDialog(vpnWarning, "vpnNotice");
            }
        }

        // Load global preferences dialog for first time
        boolean preference = prefs.getBooleanPreference("firstTimeSettingsDone");
        // Shown on every resume until firstTimeSettingsDone is stored as true.
        if (!preference) {
            SettingsDialogBuilder pr = new SettingsDialogBuilder(context, 0);
            androidx.appcompat.app.AlertDialog dialog = pr.build();
            dialog.show();
        }

        // Register listener
        adbManager.registerMessageListener();

        // A new handler and a new StatusRunnable are made on each resume. onPause and
        // onDestroyView remove the pending callback of the latest pair.
        timerHandler = new Handler(Looper.getMainLooper());
        pendingRunnable = new StatusRunnable(1, this);
        // Start the runnable 1 second from now
        timerHandler.postDelayed(pendingRunnable, 1000L);
    }

    /**
     * volatile makes a write from any thread visible to later reads on the UI thread. The value is
     * unboxed in updateConnectButton, so it must never be null.
     */
    public volatile Boolean confirmFlag;

    /**
     * When confirmFlag is true or isForSpecialServer is set, the connect button is disabled,
     * relabeled and given the adb button's text colors, and confirmFlag is reset. Otherwise a
     * non-cancelable dialog offers ActionClickListener2 code 4 or a plain dismiss.
     */
    public final void updateConnectButton(boolean isForSpecialServer) {
        ColorStateList textColors = this.adbButton.getTextColors();
        if (confirmFlag || isForSpecialServer) {
            connectButton.setEnabled(false);
            confirmFlag = Boolean.FALSE;
            connectButton.setText(2131886655);
            connectButton.setTextColor(textColors);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(2131886656);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.start_recording, new ActionClickListener2(this, 4));
            builder.setNegativeButton(2131886230, new DismissClickListener2(12));

            final int themeColor = ContextCompat.getColor(context, R.color.text_primary);
            final int targetColor = ContextCompat.getColor(context, R.color.btn_text_color);

            AlertDialog dialog = builder.create();
            dialog.show();

            if (dialog.getWindow() != null)
                dialog.getWindow().getDecorView().setBackgroundResource(2131100478);

            TextView message = dialog.findViewById(android.R.id.message);
            message.setTextColor(themeColor);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(targetColor);

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(themeColor);
        }
    }

    /**
     * StateUpdateTask runs on the UI thread with the phase number and mode 1. onCreateView uses
     * phase 0 and command runs use phase 2.
     */
    public final void setPhase(int number) {
        activity.runOnUiThread(new StateUpdateTask(this, number, 1));
    }

    public final void runShellCommand(String command) {
        WearAdbManager manager = this.adbManager;
        // If the watch is already connected through nodes, "adb_disconnect" is sent before the
        // shell command runs.
        if (manager.hasNodes && manager.watchConnected) {
            appendOutput(context.getString(2131886700), "append");
            this.adbManager.runAdbCommand("adb_disconnect");
        }
        setPhase(2);
        setBusy(true);
        tunnelActive = false;

        ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

        // ShellThread receives the raw command text with mode 1. tunnelActive was cleared just
        // before, so only this run can set it.
        Future<?> future = executor.submit(new ShellThread(this, command, 1));

        FutureCanceller canceller = new FutureCanceller(this, future, 9);

        // FutureCanceller code 9 receives the shell future and is scheduled for five seconds after
        // submission.
        executor.schedule(canceller, 5L, TimeUnit.SECONDS);
        executor.schedule(canceller, 5L, TimeUnit.SECONDS);

        executor.shutdown();
    }

    public final void startPullDownload(File srcFile, File dstFile, String pkgToCheck, String displayName) {

        if (adbManager.hasNodes) {
            appendOutput(context.getString(2131886701), "append");
            adbManager.runAdbCommand("adb_connect");
        } else {
            appendOutput(context.getString(2131886787), "append");
        }

        appendOutput(context.getString(2131886328), "append");

        setBusy(true);

        // The mode is "apk" whenever the display name contains "apk" anywhere, as in "base.apk" or
        // "(1)-apktool.txt". Anything else is "file". The match is case-sensitive.
        String mode = displayName.contains("apk") ? "apk" : "file";
        String timeoutMsg = context.getString(2131886361);
        // In the timeout text, XXX becomes the display name and YYY becomes the mode, both matched
        // in any letter case. TimeoutTask code 1 receives the text along with the future.
        timeoutMsg = timeoutMsg.replaceAll("(?i)XXX", displayName).replaceAll("(?i)YYY", mode);

        ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

        Future<?> future = executor.submit(new StatusCheckThread(this, srcFile, dstFile, pkgToCheck, displayName, mode));

        executor.schedule(new TimeoutTask(this, future, timeoutMsg, 1), 10L, TimeUnit.SECONDS);

        executor.shutdown();
    }

    // Upload all apk files
    public final void startPushPackages(ArrayList<File> fileList, String[] packages, String dirName) {
        // Show connection type
        if (adbManager.hasNodes) {
            appendOutput(context.getString(2131886701), "append");
            adbManager.runAdbCommand("adb_connect");
        } else {
            appendOutput(context.getString(2131886787), "append");
        }

        appendOutput(context.getString(2131886328), "append");

        setBusy(true);

        String timeoutMsg = context.getString(2131886361);
        // For a push, YYY is always "apk" and XXX is the folder name.
        timeoutMsg = timeoutMsg.replaceAll("(?i)XXX", dirName).replaceAll("(?i)YYY", "apk");

        ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

        // PackageCheckThread receives the local files, the package names in entry order and the
        // folder name. TimeoutTask code 0 runs after ten seconds.
        Future<?> future = executor.submit(new PackageCheckThread(this, fileList, packages, dirName));

        executor.schedule(new TimeoutTask(this, future, timeoutMsg, 0), 10L, TimeUnit.SECONDS);

        executor.shutdown();
    }

    public final void startScreenPull(File srcFile, File dstFile, String displayName) {

        if (adbManager.hasNodes) {
            appendOutput(context.getString(2131886701), "append");
            // Screen pulls send "adb_record" instead of "adb_connect". recording is cleared before
            // ScreenRecordThread starts.
            adbManager.runAdbCommand("adb_record");
        } else {
            appendOutput(context.getString(2131886787), "append");
        }

        appendOutput(context.getString(2131886328), "append");

        setBusy(true);

        recording = false;

        ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

        Future<?> future = executor.submit(new ScreenRecordThread(this, displayName, dstFile, srcFile));

        executor.schedule(new FutureCanceller(this, future, 7), 10L, TimeUnit.SECONDS);
        executor.shutdown();
    }

    /**
     * "hide" ignores the text and posts OutputTask code 8. "clear" empties the buffer before
     * adding the text plus the separator string. "one-line" adds the text with no separator. Any
     * other value adds the text plus the separator, and every caller in this class passes
     * "append".
     */
    public final void appendOutput(String text, String style) {
        switch (style) {
            case "hide":
                activity.runOnUiThread(new OutputTask(this, 8));
                break;
            case "clear":
                queueOutput(text + context.getString(2131886581), true);
                break;
            case "one-line":
                queueOutput(text, false);
                break;
            default:
                queueOutput(text + context.getString(2131886581), false);
        }
    }

    /**
     * The buffer is also the lock that queueOutput holds while it writes.
     */
    public final StringBuilder logBuffer = new StringBuilder();
    /**
     * Main-looper handler that posts the delayed flush.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and set outside the lock. While it is true, queueOutput posts no further flush task.
     */
    public boolean flushPending = false;

    public boolean clearPending = false; // track if a clear is requested

    // Buffers output and flushes it to the UI at most every 300 ms
    public final void queueOutput(String text, boolean clearFirst) {
        synchronized (logBuffer) {
            // A clear discards text not yet flushed. For example, a buffer holding "a" and "b"
            // plus a clear with "x" leaves only "x" and its separator.
            if (clearFirst) {
                logBuffer.setLength(0); // wipes existing buffer immediately
                clearPending = true;    // remember we asked to clear
            }
            logBuffer.append(text);
        }
        // Only the first call made while no flush is pending posts OutputTask code 15 for 300 ms
        // later. Calls in between only append, so a burst of output reaches the UI in one update.
        if (!flushPending) {
            flushPending = true;
            uiHandler.postDelayed(new OutputTask(this, 15), 300L);
        }
    }

    public boolean firstLaunch = true;

    /**
     * ConnectionCheckThread receives the selected list. FutureCanceller code 1 receives its future
     * and runs ten seconds later.
     */
    public final void startBackupPull(final ArrayList serial) {
        // Show connection type
        if (adbManager.hasNodes) {
            appendOutput(context.getString(2131886701), "append");

            adbManager.runAdbCommand("adb_connect");
        } else {
            appendOutput(context.getString(2131886787), "append");
        }

        appendOutput(context.getString(2131886328), "append");

        // Show active connection progress
        setBusy(true);

        // To run processes in the background
        ScheduledExecutorService es = Executors.newScheduledThreadPool(2);
        Future<?> future = es.submit(new ConnectionCheckThread(this, serial));
        // Dispose of the thread if not done in 10 seconds
        es.schedule(new FutureCanceller(this, future, 1), 10L, TimeUnit.SECONDS);

        es.shutdown();
    }

    public final void runSelectedAction(final ArrayList serial, final ArrayList serial2) {
        // A null action shows an error toast and returns without clearing pendingAction.
        if (pendingAction == null) {
            Toast.makeText(context, "ERROR, contact me developer@support.example", Toast.LENGTH_LONG).show();
            return;
        }
        if (pendingAction.equals("Backup")) {
            ArrayList<String> response = new ArrayList<>();
            // The pattern wraps the date and time in literal "~~" and "~" markers:
            // "~~dd.MM.yyyy~HH.mm.ss". Replacing "~~" first gives "backup_dd.MM.yyyy~HH.mm.ss",
            // and the remaining "~" then becomes "_at_". In the other order, "~~" would become
            // "_at__at_".
            String backupName = LocalDateTime.now().format(DateTimeFormatter.ofPattern("~~dd.MM.yyyy~HH.mm.ss"))
                    .replace("~~", "backup_").replace("~", "_at_");
            // The name is held in a one-element array, so code that holds the job can replace the
            // name in place.
            BackupJob job = new BackupJob(this, new String[]{backupName}, serial, serial2, response);

            // Ask user for new backup name
            EditText et = new EditText(context);
            et.setSelectAllOnFocus(true);
            et.setText(backupName);
            et.setHint(backupName);

            String messageText = context.getString(2131886235) + context.getString(2131886581) + context.getString(2131886576);

            // The dialog cannot be dismissed by back or by tapping outside. The positive button
            // goes to NameValidateListener with the field, the default name and the job. The
            // negative button goes to ConfirmClickListener code 1 with the job and the default
            // name.
            AlertDialog tst = new AlertDialog.Builder(context).setCancelable(false).setTitle(context.getString(2131886201)).setMessage(messageText).setView(et).setPositiveButton(2131886642, new NameValidateListener(this, et, backupName, job)).setNegativeButton(2131886770, new ConfirmClickListener(job, 1, backupName)).create();

            final int cancelColor = ContextCompat.getColor(context, R.color.text_primary);
            final int acceptColor = ContextCompat.getColor(context, R.color.btn_text_color);

            tst.show();

            Button acceptButton = tst.getButton(AlertDialog.BUTTON_POSITIVE);
            Button cancelButton = tst.getButton(AlertDialog.BUTTON_NEGATIVE);

            acceptButton.setTextColor(acceptColor);
            cancelButton.setTextColor(cancelColor);

        } else {
            // Disable runs the disable template. Any other value, including the empty string left
            // by an earlier call, runs the debloat template. Only serial2 is passed on.
            if (pendingAction.equals("Disable")) {
                runPackageAction("disable", serial2);
            } else {
                runPackageAction("debloat", serial2);
            }
        }

        // Cleared after every non-null action, including Backup, whose work continues from the
        // dialog listeners.
        pendingAction = "";
    }

    /**
     * pos selects the regex group: 1 for the apk path, 2 for the package. Items that do not match
     * are copied whole, so the result has the same length and order as list.
     */
    public final ArrayList<String> extractGroups(int pos, ArrayList<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String item = list.get(i);
            Matcher matcher = apkPattern.matcher(item);
            if (matcher.find()) {
                result.add(matcher.group(pos));
            } else {
                result.add(item);
            }
        }
        return result;
    }

    public final void sendTypedCommand() {
        // check if field is empty
        if (!(commandInput.getText().length() > 0)) {
            Toast.makeText(context, context.getString(2131886585), Toast.LENGTH_SHORT).show();
            commandInput.requestFocus();
            inputMethod.showSoftInput(commandInput, InputMethodManager.SHOW_IMPLICIT);
            return;
        }
        String userCommand = commandInput.getText().toString();

        // Commands are run in the shell already, strip "adb" and "shell"
        if (userCommand.contains("adb") || userCommand.contains("shell")) {
            Toast.makeText(context, context.getString(2131886150), Toast.LENGTH_SHORT).show();
            userCommand = userCommand.replaceAll("(?i)adb", "");
            userCommand = userCommand.replaceAll("(?i)shell", "");
            userCommand = userCommand.trim();
            commandInput.setText(userCommand);
            commandInput.requestFocus();
            inputMethod.showSoftInput(commandInput, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        // A "pull <path>" command is handled locally. The second space-separated token is the path
        // and its last "/" segment is the file name, so "pull /sdcard/a.txt" pulls "/sdcard/a.txt"
        // as "a.txt". The text "pull " alone splits into one token and only shows a toast.
        if (userCommand.contains("pull ")) {
            appendOutput(userCommand, "append");
            if (userCommand.split(" ").length < 2) {
                Toast.makeText(context, context.getString(R.string.toast_pull_needs_path), Toast.LENGTH_SHORT).show();
                return;
            }
            String path = userCommand.split(" ")[1];
            String[] filename = path.split("/");
            pullFile(path, filename[filename.length - 1], "file");
            return;
        }

        // Any command containing "logcat" is refused with a toast and is not run.
        if (userCommand.contains("logcat")) {
            Toast.makeText(context, context.getString(2131886344), Toast.LENGTH_SHORT).show();
            commandInput.requestFocus();
            inputMethod.showSoftInput(commandInput, InputMethodManager.SHOW_IMPLICIT);
            return;
        }

        // Passing true collapses an expanded panel and leaves a collapsed one as it is.
        toggleOutputPanel(true);

        if (adbManager.hasNodes) {
            appendOutput(context.getString(2131886701), "append");
            adbManager.runAdbCommand("adb_connect");
        } else {
            appendOutput(context.getString(2131886787), "append");
        }

        appendOutput(context.getString(2131886328), "append");

        // The command is read from the field again. Nothing has changed the field since the checks
        // above.
        userCommand = commandInput.getText().toString();

        setPhase(2);
        setBusy(true);
        adbConnected = false;

        // This ConnectionThread carries the command, unlike the one in startAdbSession.
        // FutureCanceller code 8 receives its future and runs ten seconds later.
        appendOutput(context.getString(2131886151), "append");

        // To run processes in the background
        ScheduledExecutorService es = Executors.newScheduledThreadPool(2);
        // Connect thread
        Future<?> future = es.submit(new ConnectionThread(this, userCommand));
        // Dispose of the thread if not done in 10 seconds
        es.schedule(new FutureCanceller(this, future, 8), 10L, TimeUnit.SECONDS);

        es.shutdown();
    }

    /**
     * Handles three cases. A collapsed panel with forceExpand false expands and the output goes
     * back to its base height. An expanded panel collapses, whatever forceExpand is, and the
     * output grows to twice that height. A collapsed panel with forceExpand true changes nothing.
     */
    public final void toggleOutputPanel(boolean forceExpand) {
        int colorPrimary = ContextCompat.getColor(context, R.color.btn_text_color);
        int colorSecondary = ContextCompat.getColor(context, R.color.accent_secondary);

        boolean isExpanded = expandedPanel.getVisibility() == View.VISIBLE;

        if (!isExpanded && !forceExpand) {
            expandedPanel.setVisibility(View.VISIBLE);
            logPanel.setVisibility(View.VISIBLE);
            resetOutputHeight();
            expandButton.setText(2131886345);
            ColorStateList tintList = ColorStateList.valueOf(colorPrimary);
            expandButton.setBackgroundTintList(tintList);
        } else if (isExpanded) {
            expandedPanel.setVisibility(View.GONE);
            logPanel.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = this.outputContainer.getLayoutParams();
            params.height = context.getResources().getDimensionPixelSize(2131165355) * 2;
            this.outputContainer.setLayoutParams(params);
            // Posting to the scroll view runs OutputTask code 10 after the new height has been
            // laid out.
            this.outputScroll.post(new OutputTask(this, 10));
            expandButton.setText(2131886669);
            ColorStateList tintList = ColorStateList.valueOf(colorSecondary);
            expandButton.setBackgroundTintList(tintList);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Undoes the registration and the timer that onResume set up.
        adbManager.unregisterMessageListener();

        if (timerHandler != null && pendingRunnable != null) {
            timerHandler.removeCallbacks(pendingRunnable);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (timerHandler != null && pendingRunnable != null) {
            timerHandler.removeCallbacks(pendingRunnable);
        }

        // Passes the whole app cache directory to StorageHelper.deleteRecursively, not just files
        // this screen created.
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            StorageHelper.deleteRecursively(cacheDir);
        }

        // Only this reference is dropped. The other view fields still point at the old views until
        // onCreateView runs again.
        rootView = null;
    }

    // Listen for the result of the backup/debloat dialog
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ResultCallback code 0 handles the bundle sent under "dialogBackupDebloatRequest".
        // Registering in onCreate puts the listener in place before any view exists.
        ResultCallback listener = new ResultCallback(this, 0);
        // Only one listener is kept per key; it is dropped once the lifecycle is destroyed.
        getParentFragmentManager().setFragmentResultListener("dialogBackupDebloatRequest", this,
                (requestKey, result) -> listener.handleResults(result));
    }

    /**
     * Called only when the saved list is empty. It appends nine sample commands and saves them, so
     * showCommandPicker has entries to list.
     */
    public final void loadDefaultCommands() {
        adbCommands.add("top");
        adbCommands.add("dumpsys battery");
        adbCommands.add("wm density");
        adbCommands.add("wm density 200");
        adbCommands.add("wm density reset");
        adbCommands.add("pull data/user/0/com.package.name/dbname");
        adbCommands.add("pm uninstall -k --user 0 com.package.name");
        adbCommands.add("pm clear com.package.name");
        adbCommands.add("settings put system font_scale x.xx");
        prefs.putStringList("adbCommands", adbCommands);
    }

    public final int indexOfPackage(String packageName) { // linear search for the package by package name
        String subString;
        int index1;
        int index2;
        for (int i = 0; i < commandList.size(); i++) {
            subString = commandList.get(i);
            // The name runs from after the last "/" (position 0 if there is none) to the next "-",
            // or to a later "/" if there is no "-". Entries with neither are skipped. For example,
            // "/data/app/com.example.app-2" gives "com.example.app", and the first matching index
            // is returned, or -1 if none matches.
            index1 = subString.lastIndexOf('/') + 1;
            index2 = subString.indexOf('-', index1);
            if (index2 == -1)
                index2 = subString.indexOf('/', index1);
            if (index2 != -1 && subString.substring(index1, index2).equals(packageName))
                return i;
        }
        return -1;
    }

    // true greys out and disables the buttons, false enables them
    public final void setButtonsEnabled(boolean enabled) {
        // Only install, adb and scan are touched. The other buttons keep their state.
        if (enabled) {
            this.installButton.setAlpha(0.5f);
            this.installButton.setEnabled(false);
            this.adbButton.setAlpha(0.5f);
            this.adbButton.setEnabled(false);
            scanButton.setAlpha(0.5f);
            scanButton.setEnabled(false);
        } else {
            this.installButton.setAlpha(1.0f);
            this.installButton.setEnabled(true);
            this.adbButton.setAlpha(1.0f);
            this.adbButton.setEnabled(true);
            scanButton.setAlpha(1.0f);
            scanButton.setEnabled(true);
        }
    }

    /**
     * ScanDialog receives the current address, and its result goes to ResultCallback code 5. The
     * width is set after show by copying the live window attributes and changing only the width.
     */
    public final void showPairingDialog() {
        ScanDialog dialog = new ScanDialog(activity, context, ipAddress);
        dialog.portScanner = new ResultCallback(this, 5);
        dialog.setCancelable(false);
        dialog.show();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

    }

    public final void animatePanel(int i, ViewGroup panel, boolean expanding) {
        // ViewGroupEnabler runs on the UI thread with the code, the expanding flag and the panel,
        // so worker threads can call this.
        activity.runOnUiThread(new ViewGroupEnabler(this, i, expanding, panel));
    }

    public final void resetOutputHeight() {
        ViewGroup.LayoutParams params = this.outputContainer.getLayoutParams();
        // The base height is one unit of the dimension, and the collapsed state in
        // toggleOutputPanel uses two. OutputTask code 9 is posted so that it runs after the
        // relayout.
        params.height = context.getResources().getDimensionPixelSize(2131165355);
        this.outputContainer.setLayoutParams(params);
        this.outputScroll.post(new OutputTask(this, 9));
    }

    public final void showWatchAppsDialog() {

        Dialog watchAppDialog = new Dialog(activity);

        watchAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        watchAppDialog.setCancelable(true);
        watchAppDialog.setContentView(2131558539);

        // watchApps is read directly here, so it must already have been built, for example from a
        // non-empty saved list in onCreateView.
        String title = "Watch Apps (" + watchApps.size() + ")";
        TextView logTitle = watchAppDialog.findViewById(R.id.logTitle);
        logTitle.setText(title);

        Button addButton = watchAppDialog.findViewById(R.id.addAppButton);
        Button apkButton = watchAppDialog.findViewById(R.id.addApkButton);
        Button removeButton = watchAppDialog.findViewById(R.id.removeAppButton);

        // The three buttons share SettingsClickListener with codes 0, 1 and 2, and each one
        // receives the dialog.
        addButton.setOnClickListener(new SettingsClickListener(this, watchAppDialog, 0));

        apkButton.setOnClickListener(new SettingsClickListener(this, watchAppDialog, 1));

        removeButton.setOnClickListener(new SettingsClickListener(this, watchAppDialog, 2));

        LinearLayout titleRow = watchAppDialog.findViewById(R.id.logTitleRow);
        TextView logToggleHint = watchAppDialog.findViewById(R.id.logToggleHint);
        ImageView logToggleArrow = watchAppDialog.findViewById(R.id.logToggleArrow);
        LinearLayout logContent = watchAppDialog.findViewById(R.id.logContent);
        // The title row and the content share ExpandToggleListener with codes 0 and 1. Both
        // receive the content, arrow and hint views.
        titleRow.setOnClickListener(new ExpandToggleListener(this, logContent, logToggleArrow, logToggleHint, 0));
        logContent.setOnClickListener(new ExpandToggleListener(this, logContent, logToggleArrow, logToggleHint, 1));

        ListView listView = watchAppDialog.findViewById(2131362161);
        // The adapter wraps watchApps directly, and the search watcher receives that same adapter.
        FileEntryAdapter adapter2 = new FileEntryAdapter(activity, watchApps);
        listView.setAdapter(adapter2);

        // Search bar field
        EditText searchBar = watchAppDialog.findViewById(R.id.logSearch);
        searchBar.addTextChangedListener(new SearchWatcher(1, adapter2));
        searchBar.setOnEditorActionListener(new EditorActionListener(this, searchBar, 1));

        watchAppDialog.show();

        Window window = watchAppDialog.getWindow();
        if (window != null) {
            // The window is sized after show so that the full-screen layout applies to the created
            // window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    public final void setKeepScreenOn(boolean keepOn) {
        // The flag lives on the activity's window, so it lasts until it is cleared or the window
        // goes away, not just while this fragment is shown.
        Window window = activity.getWindow();
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Pulls a file from the watch into the download folder matching its type
    public final void pullFile(String filepath, String filename, String filetype) {
        int sdk = Build.VERSION.SDK_INT;
        String message = "";

        // From API 29 no permission is checked and the folder is not created here. A note is added
        // only when the folder is missing.
        if (sdk >= 29) {
            // select target directory based on filetype
            if (filetype.equals("apk")) {
                targetDir = apkDir;
            } else if (filetype.equals("video")) {
                targetDir = recordingsDir;
            } else {
                targetDir = filesDir;
            }

            File file = new File(targetDir);
            if (!file.exists()) {
                message = context.getString(2131886372) + context.getString(2131886581);
            }

            File srcFile = new File(file, filename);

            // Adding number for duplicates
            int count = 0;
            // Each duplicate prefix is built from the original name. Videos become "1_clip.mp4",
            // "2_clip.mp4", and other files become "(1)-log.txt", "(2)-log.txt".
            while (srcFile.exists()) {
                count++;
                String countText = filetype.equals("video") ? count + "_" : "(" + count + ")-";
                srcFile = new File(file, countText + filename);
            }

            // The local copy from StorageHelper.createEmptyFile takes the final name. The transfer
            // starts only if that copy exists: videos through startScreenPull, everything else
            // through startPullDownload.
            File dstFile = StorageHelper.createEmptyFile(context, srcFile.getName());
            String result;
            if (dstFile.exists()) {
                result = message + (filetype.equals("apk") ? context.getString(2131886169) : context.getString(2131886367))
                        + context.getString(2131886581) + filename;
                if (filetype.equals("video")) {
                    startScreenPull(srcFile, dstFile, srcFile.getName());
                } else {
                    startPullDownload(srcFile, dstFile, filepath, srcFile.getName());
                }
            } else {
                deviceHelper.clearExternalFiles();
                // On failure the local files are cleared and only the error text is printed,
                // without the folder note.
                result = context.getString(2131886371) + context.getString(filetype.equals("apk") ? 2131886170 : 2131886368);
            }
            appendOutput(result, "append");
            return;
        }

        // Below API 29 the permission must already be granted; otherwise the request at the end is
        // launched instead.
        if (storageHelper.hasStoragePermission()) {
            // select target directory based on filetype
            if (filetype.equals("apk")) {
                targetDir = apkDir;
            } else if (filetype.equals("video")) {
                targetDir = recordingsDir;
            } else {
                targetDir = filesDir;
            }

            // Create the download directories if missing
            File file = new File(targetDir);
            // Missing download folders are created with mkdirs. The note records whether creation
            // succeeded.
            if (!file.exists()) {
                if (file.mkdirs()) {
                    message = context.getString(2131886372);
                } else {
                    message = context.getString(2131886371);
                }
            }

            File srcFile = new File(file, filename);

            // Adding number for duplicates
            int count = 0;
            while (srcFile.exists()) {
                count++;
                // Below API 29 every type, videos included, uses the "(n)-" prefix.
                srcFile = new File(file, "(" + count + ")-" + filename);
            }

            File dstFile = StorageHelper.createEmptyFile(context, srcFile.getName());
            try {
                // Both files must be newly created before the pull starts. If either existed
                // already, nothing starts and only the folder note, if any, is printed.
                boolean srcCreated = srcFile.createNewFile();
                boolean dstCreated = dstFile.createNewFile();
                if (srcCreated && dstCreated) {
                    message = message + (filetype.equals("apk") ? context.getString(2131886169) : context.getString(2131886367));
                    if (filetype.equals("video")) {
                        startScreenPull(srcFile, dstFile, srcFile.getName());
                    } else {
                        startPullDownload(srcFile, dstFile, filepath, srcFile.getName());
                    }
                }
            } catch (IOException e) {
                deviceHelper.clearExternalFiles();
                Log.e(tag, "Error occurred:", e);
                message = message + context.getString(filetype.equals("apk") ? 2131886170 : 2131886368);
            }
            appendOutput(message, "append");
            return;
        }

        if (sdk < 29) {
            storageHelper.requestStoragePermission(filePickLauncher);
        }
    }

    public final void showRegionDialog(String country) {
        CharSequence regionMessage = context.getString(2131886798);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(regionMessage);

        CharSequence secondButtonText = context.getString(2131886230);
        CharSequence firstButtonText;
        CharSequence thirdButtonText;

        // Only "BR" and "DE" get their own pair of button labels. Every other country code uses
        // the default pair.
        switch (country) {
            case "BR":
                firstButtonText = context.getString(2131886198);
                thirdButtonText = context.getString(2131886668);
                break;
            case "DE":
                firstButtonText = context.getString(2131886322);
                thirdButtonText = context.getString(2131886337);
                break;
            default:
                firstButtonText = context.getString(2131886304);
                thirdButtonText = context.getString(2131886663);
                break;
        }

        // Both action buttons use DebloatDialogListener with the country: code 2 for positive and
        // code 3 for negative. The neutral button only dismisses.
        builder.setPositiveButton(firstButtonText, new DebloatDialogListener(this, country, 2));
        builder.setNegativeButton(thirdButtonText, new DebloatDialogListener(this, country, 3));
        builder.setNeutralButton(secondButtonText, new DismissClickListener2(13));

        AlertDialog dialog = builder.create();
        dialog.show();

        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundResource(2131100478);

        final int themeColor = ContextCompat.getColor(context, R.color.text_primary);
        final int targetColor = ContextCompat.getColor(context, R.color.btn_text_color);

        TextView statusLabel = dialog.findViewById(android.R.id.message);
        statusLabel.setTextColor(themeColor);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(targetColor);

        Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnNeutral.setTextColor(themeColor);
        btnNegative.setTextColor(targetColor);
    }

    public final void showPromptDialog(String message, String preferenceKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // The negative button receives the preference key through DebloatDialogListener code 1.
        // The positive button only dismisses.
        builder.setNegativeButton(2131886329, new DebloatDialogListener(this, preferenceKey, 1));
        builder.setPositiveButton(2131886164, new DismissClickListener2(10));

        // Apply theme
        final int themeColor = ContextCompat.getColor(context, R.color.text_primary);
        final int targetColor = ContextCompat.getColor(context, R.color.btn_text_color);
        AlertDialog dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundResource(2131100478);
        TextView label = dialog.findViewById(android.R.id.message);
        label.setTextColor(themeColor);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(targetColor);
        Button btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btn.setTextColor(themeColor);
    }

    public final void showBackupDebloatDialog(String action) {
        // The picker's second list is the watch's third-party apps ("<apk>=<package>", as
        // runSelectedAction splits them); the field packageList holds the removed apps.
        ArrayList<String> packageList = backupPackages;
        pendingAction = action;
        // A list with one entry or none is taken as a failed package fetch. A new session is
        // started instead of showing the dialog.
        if (commandList.size() <= 1 || packageList.size() <= 1) {
            // packages not loaded
            appendOutput("It looks like while connecting, shell command failed to pull your watch packages, attempting to pull again", "append");
            startAdbSession();
            return;
        }

        ArrayList<String> list;

        // Debloat and Disable pick from commandList. Backup, and any other action, picks from
        // backupPackages.
        if (!action.equals("Debloat") && !action.equals("Disable")) {
            list = packageList;
        } else {
            list = commandList;
        }

        final PackageListDialog backupAppsDialog = new PackageListDialog();
        backupAppsDialog.repository = activity;
        backupAppsDialog.context = context;
        backupAppsDialog.mode = action;
        backupAppsDialog.originalPackages = list;
        backupAppsDialog.selectedPackages = new ArrayList<>();
        backupAppsDialog.packageList = packageList;
        backupAppsDialog.prefs = prefs;
        // watchApps may be null here when no saved watch list existed at view creation.
        backupAppsDialog.ignoredPackages = watchApps;

        backupAppsDialog.show(requireActivity().getSupportFragmentManager(), "AppsBackupDebloatDialog");
    }

    public final void showBackupDialog(ArrayList<String> listOfBackups, boolean oneOnly, String label) {
        // Backups sit in a "backups" folder inside the parent of the app's external files
        // directory.
        String backupDir = context.getExternalFilesDir(null).getParent() + "/backups";

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        String title = context.getString(oneOnly ? 2131886688 : 2131886687);
        String positiveButtonText = context.getString(oneOnly ? 2131886685 : 2131886668);

        ArrayList<String> singleChoice = new ArrayList<>();
        ArrayList<String> multiChoice = new ArrayList<>();

        CharSequence[] backupFiles = listOfBackups.toArray(new CharSequence[listOfBackups.size()]);
        builder.setTitle(title);
        if (oneOnly) {
            // -1 leaves no item pre-selected, and in multi mode null leaves every box unchecked.
            // The same singleChoice and multiChoice lists go to the item listener and to the
            // positive-button listener, so the picks made in the list are what the positive
            // handler reads.
            builder.setSingleChoiceItems(backupFiles, -1, new SelectionClickListener(1, singleChoice));
        } else {
            builder.setMultiChoiceItems(backupFiles, null, new MultiChoiceListener2(multiChoice, listOfBackups, 0));
        }

        builder.setPositiveButton(positiveButtonText, new BackupDialogListener(this, oneOnly, singleChoice, backupDir, listOfBackups, multiChoice, label));

        if (oneOnly) {
            builder.setNegativeButton(2131886781, new DismissClickListener2(8));
        } else {
            String neutralButtonText = context.getString(2131886240) + context.getString(2131886336) + context.getString(2131886166);
            // In multi mode the negative button goes to DebloatDialogListener code 0 with the
            // backup folder. The neutral button goes to DialogActionListener code 1 with the
            // backups and the label.
            builder.setNegativeButton(2131886197, new DebloatDialogListener(this, backupDir, 0)).setNeutralButton(neutralButtonText, new DialogActionListener(this, listOfBackups, label, 1));
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundResource(2131100478);

        final int themeColor = ContextCompat.getColor(context, R.color.text_primary);
        final int targetColor = ContextCompat.getColor(context, R.color.btn_text_color);

        // Only the multi-choice dialog has a neutral button, so it is colored only in that case.
        if (!oneOnly) {
            Button btnNeutral2 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            btnNeutral2.setTextColor(targetColor);
        }

        Button btnNegative2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnNegative2.setTextColor(themeColor);
        btnPositive.setTextColor(targetColor);
    }

    public final void runPackageAction(String mode, ArrayList successful) {
        // Show connection type
        if (adbManager.hasNodes) {
            appendOutput(context.getString(2131886701), "append");
            adbManager.runAdbCommand("adb_connect");
        } else {
            appendOutput(context.getString(2131886787), "append");
        }

        appendOutput(context.getString(2131886328), "append");

        String cmdTemplate;

        // mode is matched in lower case. enable, restore and disable each have their own pm
        // template. Anything else, including "debloat", uses "pm uninstall -k --user 0 XXX".
        switch (mode.toLowerCase()) {
            case "enable":
                cmdTemplate = "pm enable XXX";
                break;
            case "restore":
                cmdTemplate = "pm install-existing XXX";
                break;
            case "disable":
                cmdTemplate = "pm disable-user --user 0 XXX";
                break;
            default:
                cmdTemplate = "pm uninstall -k --user 0 XXX";
                break;
        }

        setPhase(2);
        setBusy(true);
        adbConnected = false;

        appendOutput(context.getString(2131886151), "append");

        // To run processes in the background
        ScheduledExecutorService es = Executors.newScheduledThreadPool(2);
        // The template still holds its XXX placeholder when it goes to ConnectionCheckThread3 with
        // the mode and the package list. TimeoutTask code 2 receives the mode and runs after ten
        // seconds.
        Future<?> future = es.submit(new ConnectionCheckThread3(this, cmdTemplate, mode, successful));
        // Dispose of the thread if not done in 10 seconds
        es.schedule(new TimeoutTask(this, future, mode, 2), 10L, TimeUnit.SECONDS);

        es.shutdown();
    }

    public final void showCommandPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        // Items come from adbCommands in saved order. A tap goes to ActionClickListener2 code 6
        // and the edit button to code 7.
        String[] commands = adbCommands.toArray(new String[0]);

        builder.setTitle(R.string.saved_commands_title).setItems(commands, new ActionClickListener2(this, 6));
        builder.setNegativeButton(2131886427, new DismissClickListener2(15));

        builder.setPositiveButton(R.string.edit_commands, new ActionClickListener2(this, 7));

        AlertDialog dialog = builder.create();
        dialog.show();

        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundResource(2131100478);

        TextView title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
        final int themeColor = ContextCompat.getColor(context, R.color.text_primary);
        final int targetColor = ContextCompat.getColor(context, R.color.btn_text_color);
        final int targetColor2 = ContextCompat.getColor(context, R.color.accent_secondary);

        title.setTextColor(themeColor);

        ListView listView = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/select_dialog_listview", null, null));
        // Only rows the list view has already created at this point are recolored. getChildCount
        // counts created rows, not all items.
        for (int i = 0; i < listView.getChildCount(); i++) {
            ((TextView) listView.getChildAt(i)).setTextColor(themeColor);
        }

        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnPositive.setTextColor(targetColor2);
        btnNegative.setTextColor(targetColor);
    }

    public final void showConfirmDialog() {
        // The field is replaced with the manager's current list, so the count shown reflects what
        // the manager holds now.
        detailedWatchPackages = adbManager.watchPackages;

        String yesButtonText = context.getString(2131886642);
        String noButtonText = context.getString(2131886230);
        CharSequence backupConfirmTitle;

        // An empty list gets its own message. Otherwise XXX in the message becomes the number of
        // packages.
        if (detailedWatchPackages.isEmpty()) {
            backupConfirmTitle = context.getString(2131886590);
        } else {
            backupConfirmTitle = context.getString(2131886081).replaceAll("(?i)XXX", String.valueOf(detailedWatchPackages.size()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(backupConfirmTitle);
        // Confirming goes to ActionClickListener2 code 5. The negative button only dismisses.
        builder.setPositiveButton(yesButtonText, new ActionClickListener2(this, 5));
        builder.setNegativeButton(noButtonText, new DismissClickListener2(14));

        AlertDialog dialog = builder.create();
        dialog.show();

        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setBackgroundResource(2131100478);

        final int themeColor = ContextCompat.getColor(context, R.color.text_primary);
        final int targetColor = ContextCompat.getColor(context, R.color.btn_text_color);

        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setTextColor(themeColor);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(targetColor);

        Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        btnNeutral.setTextColor(themeColor);
        btnCancel.setTextColor(targetColor);
    }
}
