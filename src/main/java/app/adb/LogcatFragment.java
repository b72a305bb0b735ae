/*
 * Drives a logcat screen that reaches a watch over ADB. onCreateView inflates the layout, builds
 * the logcat command from a template and wires the buttons to LogcatClickListener instances, whose
 * integer code selects the action. It also configures WearAdbManager with main-looper handlers and
 * starts a LogcatReader guarded by a five-second CancelTask. Visible state runs through
 * setConnectionState (0 disconnected, 1 connected, 2 lock all) and setLoggingState (0 idle, 1
 * logging), which toggle panels, button labels and MainActivity's interaction lock. onResume
 * registers the message listener and starts the refresh timer, and onPause undoes both, so the two
 * must stay paired.
 */
package app.adb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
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
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adb2.AdbManager;
import app.adb2.LogRecorder;
import app.adb2.ScanDialog;
import app.adb3.ConnectionInfoHandler;
import app.adb3.FullLockHandler;
import app.adb3.TextMessageHandler;
import app.adb3.VisibilityHandler;
import app.adb3.WearAdbManager;
import app.common.StorageHelper;
import app.font.FontHolder;
import app.list.LogAdapter;
import app.list.MixedListAdapter;
import app.state.InputState;
import app.util.AnimUtils;
import app.util.CacheUtils;
import app.wear.compat.FileStore;
import app.wear.compat.MultiWrapper;

import com.renbeza.wearosmanager.MainActivity;
import com.renbeza.wearosmanager.R;
import com.renbeza.wearosmanager.utils.accessibility.AccessibleTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class LogcatFragment extends Fragment {
    public AppCompatActivity hostActivity;
    public Context appContext;

    public RecyclerView logRecyclerView;
    public MixedListAdapter logAdapter;
    public ScrollView logScrollView;
    public LinearLayout connectedPanel;
    public LinearLayout controlPanel;
    public LinearLayout buttonsPanel;
    public LinearLayout hintPanel;
    public TextView commandView;
    public Button adbButton;
    public Button startButton;
    public Button stopButton;
    public Button saveButton;
    public Button shareButton;
    public Button clearButton;
    public AccessibleTextView logTextView;
    public Button secondaryButton;
    public Button connectToggleButton;
    public TextView connectionText;
    public EditText commandInput;
    public EditText filterEditText;
    public RadioGroup levelGroup;
    public RadioGroup bufferGroup;

    public View fragmentView;
    public View progressOverlay;
    public InputMethodManager inputMethodManager;
    public ActivityResultContracts.RequestMultiplePermissions activityContract;
    public ActivityResultLauncher<Intent> adbLauncher;
    public ActivityResultLauncher<String[]> logLauncher;
    public StorageHelper resourceHelper;
    public FileStore fileStore;
    public RefreshTask refreshTask;
    public boolean cancelled = false;

    public String logcatCommand;
    public String logcatTemplate;
    public String extraArgs;
    public String ipAddress;
    public String ipAddressValue;
    public String portNumber;
    public String logBufferName;
    public String logLevel;
    public int levelIndex;
    public int bufferIndex;
    /**
     * Volatile, so a write made on one thread is seen by reads on another, such as the check in
     * setControlsEnabled on the UI thread.
     */
    public volatile boolean logStarted;
    public boolean busy;
    public boolean pending;
    public boolean scrolled;
    public boolean autoReconnect;
    public String savedLogText;
    public String logDirectory;
    public String logContent;
    public TextView versionText;
    public LogRecorder recyclerUpdater;

    public String adbDialogSetting;
    public AdbManager statusNotifier;
    public WearAdbManager adbManager;
    public FontHolder messageHistory;
    public MultiWrapper preferences;
    public InputState versionChecker;

    /**
     * Static, so tasks holding only a fragment reference can grow the buffer. Each call builds a
     * new String, so the cost grows with the text already collected. onCreateView, startLogcat and
     * clearLogs each reset logContent to empty.
     */
    public static void appendLogContent(LogcatFragment fragment, String text) {
        fragment.logContent = fragment.logContent + text;
    }

    // enable widgets in a viewgroup
    public static void enableGroup(ViewGroup controls) {
        // Unlike setGroupLocked, this forces full alpha on the group itself and on every
        // descendant, not only on the outer group.
        controls.setAlpha(1.0f);
        for (int i = 0; i < controls.getChildCount(); i++) {
            View widget = controls.getChildAt(i);
            if (widget instanceof ViewGroup) {
                enableGroup((ViewGroup) widget);
            }
            widget.setEnabled(true);
            widget.setAlpha(1.0f);
        }
    }

    // a level above 0 disables the widgets of a viewgroup, otherwise they are enabled
    public static void setGroupLocked(int level, ViewGroup controls, boolean fade) {
        // The recursive calls pass fade=false, so only the outermost group animates its alpha
        // while nested groups just change their enabled state. Any level of 1 or more locks; 0 or
        // below unlocks.
        if (level > 0) {
            if (fade) {
                controls.animate().alpha(0.5f);
            }
            for (int i = 0; i < controls.getChildCount(); i++) {
                View widget = controls.getChildAt(i);
                if (widget instanceof ViewGroup) {
                    setGroupLocked(level, (ViewGroup) widget, false);
                }
                widget.setEnabled(false);
            }
        } else {
            if (fade) {
                controls.animate().alpha(1.0f);
            }
            for (int i = 0; i < controls.getChildCount(); i++) {
                View widget = controls.getChildAt(i);
                if (widget instanceof ViewGroup) {
                    setGroupLocked(level, (ViewGroup) widget, false);
                }
                widget.setEnabled(true);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, so the view has no parent yet and getRootView below
        // returns this same view, which becomes the method's result.
        fragmentView = inflater.inflate(R.layout.logcat_task, container, false);
        View rootView = fragmentView.getRootView();
        // requireActivity throws if the fragment is not attached, and the cast requires the host
        // to be an AppCompatActivity.
        hostActivity = (AppCompatActivity) requireActivity();
        appContext = getContext();

        logRecyclerView = fragmentView.findViewById(R.id.log_task_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        logRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration spacingDecoration = new DividerItemDecoration(appContext, DividerItemDecoration.VERTICAL);
        logRecyclerView.addItemDecoration(spacingDecoration);
        ArrayList emptyList = new ArrayList<>();
        logAdapter = new MixedListAdapter(emptyList);
        logRecyclerView.setAdapter(logAdapter);
        // Declares that adapter changes never resize the RecyclerView, so item inserts and
        // removals skip a full re-measure.
        logRecyclerView.setHasFixedSize(true);

        logScrollView = fragmentView.findViewById(R.id.logcat_task_scroll_view);

        // Default values
        logcatTemplate = "logcat *:XX -b YY ";
        extraArgs = "";
        ipAddress = "";
        logBufferName = "default";
        logLevel = "V";

        // With level V, buffer "default" and no extra args, this yields "logcat *:V -b default ".
        // The template's trailing space keeps any extraArgs apart from the buffer name.
        logcatCommand = logcatTemplate.replace("XX", logLevel).replace("YY", logBufferName) + extraArgs;
        logContent = "";
        logStarted = false;

        // Each LogcatClickListener carries a code that picks its action; this method uses codes
        // 0–4 and 6–10. When rewiring, keep each number with its button.
        fragmentView.findViewById(R.id.log_task_connect_button).setOnClickListener(new LogcatClickListener(this, 6));

        connectedPanel = fragmentView.findViewById(R.id.log_task_panel_connected);
        controlPanel = fragmentView.findViewById(R.id.log_task_panel_control);
        commandView = fragmentView.findViewById(R.id.log_task_command);
        commandView.setText(logcatCommand);
        adbButton = fragmentView.findViewById(R.id.log_task_data_adb);
        startButton = fragmentView.findViewById(R.id.log_task_button_start);
        stopButton = fragmentView.findViewById(R.id.log_task_button_stop);
        saveButton = fragmentView.findViewById(R.id.log_task_button_save);
        shareButton = fragmentView.findViewById(R.id.log_task_button_share);
        Button optionsButton = fragmentView.findViewById(R.id.log_task_button_options);
        clearButton = fragmentView.findViewById(R.id.log_task_button_clear);
        clearButton.setOnClickListener(new LogcatClickListener(this,7));
        // Both start at -1, which matches no array index, until a choice is stored.
        levelIndex = -1;
        bufferIndex = -1;

        adbButton.setOnClickListener(new LogcatClickListener(this,8));
        optionsButton.setOnClickListener(new LogcatClickListener(this,9));
        startButton.setOnClickListener(new LogcatClickListener(this,10));
        // Stop stays disabled until startLogcat turns it on.
        stopButton.setEnabled(false);
        stopButton.setOnClickListener(new LogcatClickListener(this,0));
        saveButton.setOnClickListener(new LogcatClickListener(this,1));
        shareButton.setOnClickListener(new LogcatClickListener(this,2));
        busy = false;
        pending = false;
        scrolled = false;
        autoReconnect = false;

        versionText = fragmentView.findViewById(R.id.version_text);
        logTextView = fragmentView.findViewById(R.id.adb_task_logs);
        buttonsPanel = fragmentView.findViewById(R.id.adb_task_panel_buttons);
        hintPanel = fragmentView.findViewById(R.id.adb_task_panel_hint);
        connectionText = fragmentView.findViewById(R.id.adb_task_connection_info);
        secondaryButton = fragmentView.findViewById(R.id.adb_task_secondary_command);
        connectToggleButton = fragmentView.findViewById(R.id.adb_task_connect);

        inputMethodManager = (InputMethodManager)appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // warn when there is no usable network
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities;
        // capabilities is assigned inside the short-circuit only when a network exists. The toast
        // appears when there is no active network, no capabilities, or none of the Wi-Fi,
        // cellular, Ethernet or Bluetooth transports. This only warns; setup continues either way.
        if (activeNetwork == null
                || (capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)) == null
                || !(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) {
            AppendUtil.showToast(appContext, R.string.network_error, appContext, Toast.LENGTH_LONG);
        }

        progressOverlay = fragmentView.findViewById(R.id.adb_task_box_overlay);

        resourceHelper = new StorageHelper(appContext, (byte) 0);
        // Resolves to the external storage root, then Download, then the StorageHelper folder,
        // then Logcat. Nothing here creates that directory.
        logDirectory = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + StorageHelper.FOLDER_NAME + "/Logcat";

        // managers
        adbManager = new WearAdbManager();
        statusNotifier = new AdbManager(hostActivity, appContext);

        // log view updater
        recyclerUpdater = new LogRecorder(hostActivity, appContext, logAdapter, logRecyclerView);

        connectionText = fragmentView.findViewById(R.id.adb_task_connection_info);

        // setup
        versionChecker = new InputState("version");
        // The same InputState is handed to adbManager as adbSettings further down, so its callback
        // serves both.
        versionChecker.callback = new ResultListener(this,0);

        connectToggleButton.setOnClickListener(new LogcatClickListener(this,3));
        secondaryButton.setOnClickListener(new LogcatClickListener(this,4));

        // preferences
        preferences = new MultiWrapper(appContext);

        ipAddressValue = preferences.getStringPreference("ipAddress");
        portNumber = preferences.getStringPreference("portNumber");

        // if pair/connect IP address is blank, auto-fill it
        if (ipAddressValue.isEmpty()) {
            ipAddressValue = "192.168.1.1";
            portNumber = "";
            preferences.putString("ipAddress", ipAddressValue);
            preferences.putString("portNumber", portNumber);
        }

        adbDialogSetting = preferences.getStringPreference("showTurnOffAdbDialog");
        // if the dialog setting is blank, default to showing it
        if (adbDialogSetting.isEmpty()) {
            adbDialogSetting = "yes";
            preferences.putString("showTurnOffAdbDialog", adbDialogSetting);
        }

        // Result launchers must be registered before the fragment reaches STARTED, which is why
        // both are registered during view creation and not on click.
        adbLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultListener(this,2));

        // setup the adbManager
        adbManager.activity = hostActivity;
        adbManager.context = appContext;
        adbManager.actionButton = connectToggleButton;
        adbManager.adbSettings = versionChecker;
        adbManager.adbConnectTarget = "/start_sampledev_wear_manager";
        adbManager.ipMessagePath = "/sampledev_wear_manager_ip";
        adbManager.packagesMessagePath = "/sampledev_wear_manager_pkgs";
        adbManager.statusMessagePath = "/sampledev_wear_manager_app_status";
        adbManager.started = false;
        adbManager.hasNodes = false;
        adbManager.adbRunning = false;
        adbManager.fetchCapabilities();
        adbManager.fetchNodes();
        adbManager.logWriter = new FontHolder(adbManager.context);
        adbManager.preferences = new MultiWrapper(adbManager.context);
        adbManager.watchPackages = adbManager.preferences.getStringListPreference("detailedWatchPackagesAsString");
        adbManager.messages = adbManager.context.getResources().getStringArray(R.array.watch_status_messages);
        // Each handler runs its callback on the main looper. This lets the manager post text,
        // lock, hint and connection-info updates from any thread.
        adbManager.messageHandler = new Handler(Looper.getMainLooper(), new TextMessageHandler(adbManager, logTextView, 1));
        adbManager.lockHandler = new Handler(Looper.getMainLooper(), new FullLockHandler(adbManager, buttonsPanel, hintPanel, connectedPanel));
        adbManager.showHandler = new Handler(Looper.getMainLooper(), new VisibilityHandler(adbManager, hintPanel, 1));
        adbManager.ipHandler = new Handler(Looper.getMainLooper(), new ConnectionInfoHandler(adbManager, 1));

        // initial state of connectedPanel
        setConnectionState(0);

        // setup code specific to LogcatTask
        activityContract = new ActivityResultContracts.RequestMultiplePermissions();
        fileStore = new FileStore(requireActivity(), appContext);
        logLauncher = registerForActivityResult(activityContract, new ResultListener(this,1));

        messageHistory = new FontHolder(appContext);

        cancelled = false;
        setConnectButtonsEnabled(true);
        ScheduledExecutorService adb_scheduler;
        Future scheduler_result;

        // Two threads let the reader and its timeout run side by side. CancelTask receives the
        // Future and fires after five seconds. shutdown() blocks new submissions, but under
        // ScheduledThreadPoolExecutor's default policy already scheduled delayed tasks still run,
        // so the timeout still fires.
        adb_scheduler = Executors.newScheduledThreadPool(2);
        scheduler_result = adb_scheduler.submit(new LogcatReader(1, this));
        adb_scheduler.schedule(new CancelTask(this, scheduler_result, 0), 5, TimeUnit.SECONDS);
        adb_scheduler.shutdown();

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Every destruction of the view recursively deletes the whole cache directory, so nothing
        // kept in the app cache survives leaving this screen.
        File cacheDir = appContext.getCacheDir();
        if (cacheDir != null) {
            StorageHelper.deleteRecursively(cacheDir);
        }

        fragmentView = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // While a VPN is active and the vpnNotice preference is false, this dialog comes back on
        // every resume.
        if (CacheUtils.isVpnActive(appContext)) {

            String googleInterfereApp = appContext.getString(R.string.google_vpn_dialog_text);

            if (!preferences.getBooleanPreference("vpnNotice")) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
                dialogBuilder.setMessage(googleInterfereApp);
                // Not cancelable, so the user must pick one of the two buttons to close it.
                dialogBuilder.setCancelable(false);

                dialogBuilder.setPositiveButton(R.string.ok, new DismissClickListener2(4));

                dialogBuilder.setNegativeButton(R.string.button_cancel, new PrefDialogClickListener(this, 5));

                int defaultText = ContextCompat.getColor(appContext, R.color.default_text_color);
                int positiveText = ContextCompat.getColor(appContext, R.color.ok_text_color);

                AlertDialog dialog = dialogBuilder.create();
                Window dialogWindow = dialog.getWindow();
                View decorView = dialogWindow.getDecorView();
                decorView.setBackgroundResource(R.color.main_theme);
                // Styling happens after show() because the message view and the dialog buttons
                // exist only once the dialog is shown; before that, findViewById and getButton
                // return null.
                dialog.show();
                TextView messageText = dialog.findViewById(android.R.id.message);

                // color theming
                AppendUtil.styleDialog(messageText,defaultText,dialog,AlertDialog.BUTTON_POSITIVE,positiveText);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(defaultText);
            }
        }

        // Created here on each resume and torn down in onPause.
        adbManager.registerMessageListener();
        startRefreshTimer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        adbManager.unregisterMessageListener();
        // cancel stops only this TimerTask; startRefreshTimer creates a fresh Timer and task on
        // the next resume. refreshTask must be non-null here, which holds once onResume has run.
        refreshTask.cancel();
    }

    public final void connectAdb(String address) {
        // An existing session is dropped first only when nodes are known and ADB is already
        // running; otherwise the connect goes ahead directly.
        if (adbManager.hasNodes && adbManager.adbRunning) {
            writeLog(appContext.getString(R.string.message_adb_reconnect), "append");
            adbManager.runAdbCommand("adb_disconnect");
        }
        // State 2 (LOCK_ALL) locks every panel and shows the connecting label while ShellThread
        // works. Its CancelTask (code 1) bounds the wait to five seconds.
        setConnectionState(2);
        setProgressVisible(true);
        pending = false;

        ScheduledExecutorService adb_scheduler;
        Future scheduler_result;

        adb_scheduler = Executors.newScheduledThreadPool(2);
        scheduler_result = adb_scheduler.submit(new ShellThread(this, address, 2));
        adb_scheduler.schedule(new CancelTask(this, scheduler_result, 1), 5, TimeUnit.SECONDS);
        adb_scheduler.shutdown();
    }

    public final void writeLog(String message, String mode) {
        // "hide" empties and hides the view, "clear" replaces its text, and any other mode,
        // including "append", adds to it. Both visible modes add a line break and record the
        // message in messageHistory, except the spacer string. For example, writeLog(spacer,
        // "append") shows the spacer and a break but adds no history entry.
        if (mode.equals("hide")) {
            logTextView.setText("");
            logTextView.setVisibility(View.INVISIBLE);
        } else if (mode.equals("clear")) {
            logTextView.setVisibility(View.VISIBLE);
            logTextView.setText(message);
            // do not add to history
            if(!message.equals(appContext.getString(R.string.message_spacer))) {
                messageHistory.enqueueText(message);
            }
            logTextView.append(appContext.getString(R.string.message_line_break));
        } else { // default is append
            logTextView.setVisibility(View.VISIBLE);
            logTextView.append(message);
            // do not add to history
            if(!message.equals(appContext.getString(R.string.message_spacer))) {
                messageHistory.enqueueText(message);
            }
            logTextView.append(appContext.getString(R.string.message_line_break));
        }

        // Posted to the scroll view's queue, so ScrollTask runs after the layout pass for the
        // newly added text.
        logScrollView.post(new ScrollTask(this,0));
    }

    public final void startRefreshTimer() {
        // Each call creates a new Timer. The first run comes after 1000 ms, then one every 500 ms;
        // only the task is kept, so onPause can cancel it.
        Timer timer = new Timer();
        refreshTask = new RefreshTask(this);
        timer.schedule(refreshTask, 1000, 500);
    }

    public final void startLogcat(boolean restart) {
        // disable buttons
        startButton.setEnabled(false);
        shareButton.setEnabled(false);
        saveButton.setEnabled(false);
        stopButton.setEnabled(true);

        // The collected logContent starts empty for the new session. The visible text is reset to
        // savedLogText rather than cleared.
        logContent = "";
        String tempText = savedLogText;
        logTextView.setText(tempText);

        // terminal output confirmation
        if(adbManager.hasNodes) {
            writeLog(appContext.getString(R.string.message_logcat_start),"append");
            adbManager.runAdbCommand("adb_logcat");
        } else {
            writeLog(appContext.getString(R.string.message_logcat_failed),"append");
        }
        String spacerText = appContext.getString(R.string.message_spacer);
        writeLog(spacerText,"append");

        // change logging state
        setLoggingState(1);
        setProgressVisible(true);
        scrolled = false;

        String readyForInputMessage = appContext.getString(R.string.message_log_ready);
        writeLog(readyForInputMessage,"append");

        // execute
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
        Future result = scheduler.submit(new ConnectionWatcher(this, restart));
        scheduler.schedule(new CancelTask(this, result, 2), 10, TimeUnit.SECONDS);
        scheduler.shutdown();
    }

    /**
     * Empties the adapter's list in place and reports the removed range using the old size; for
     * example, 12 rows gives notifyItemRangeRemoved(0, 12). An empty list skips the notify, and
     * lastIndex is reset to 0 along with the data.
     */
    public final void clearLogs() {
        logContent = "";
        MixedListAdapter adapter = logAdapter;
        ArrayList data = adapter.data;
        int size = data.size();
        if (size > 0) {
            data.clear();
            adapter.lastIndex = 0;
            adapter.notifyItemRangeRemoved(0, size);
        }

        saveButton.setEnabled(false);
        shareButton.setEnabled(false);
        // Save and share are disabled and the list and clear button are hidden, since no rows
        // remain.
        logRecyclerView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        System.gc();
    }

    /**
     * Wraps data in bold font markup for HTML rendering. Resource colors are ARGB ints; masking
     * with 0xFFFFFF drops the alpha and %06X pads to six hex digits, so 0xFF0A3B5C becomes
     * "0A3B5C". D, I, W, E and F choose their own color, any other level string falls back to
     * verbose, and a null level throws NullPointerException from the string switch.
     */
    public final String formatLogLine(String data, String level) {
        int defaultText = ContextCompat.getColor(appContext, R.color.log_text_verbose);
        int debugText = ContextCompat.getColor(appContext,R.color.log_text_debug);
        int infoText = ContextCompat.getColor(appContext,R.color.log_text_info);
        int warnText = ContextCompat.getColor(appContext,R.color.log_text_warn);
        int errorText = ContextCompat.getColor(appContext,R.color.log_text_error);
        int fatalText = ContextCompat.getColor(appContext,R.color.log_text_fatal);
        String dataTemplate = AppendUtil.concat("<b><font color='#XXX'>", data,"</font></b>");

        switch (level) {
            case "D":
                return dataTemplate.replace("XXX",String.format("%06X", debugText & 0xFFFFFF));
            case "I":
                return dataTemplate.replace("XXX",String.format("%06X", infoText & 0xFFFFFF));
            case "W":
                return dataTemplate.replace("XXX",String.format("%06X", warnText & 0xFFFFFF));
            case "E":
                return dataTemplate.replace("XXX",String.format("%06X", errorText & 0xFFFFFF));
            case "F":
                return dataTemplate.replace("XXX",String.format("%06X", fatalText & 0xFFFFFF));
            default:
                return dataTemplate.replace("XXX",String.format("%06X", defaultText & 0xFFFFFF)); // V
        }
    }

    public final void showAdbInfoDialog() {

        // The scan result comes back through ResultListener code 3. The width is widened to
        // MATCH_PARENT only after show(), copying the shown window's attributes, and only when a
        // window exists.
        ScanDialog scanDialog = new ScanDialog(hostActivity, appContext, ipAddressValue);

        scanDialog.portScanner = new ResultListener(this,3);

        scanDialog.setCancelable(false);
        scanDialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = scanDialog.getWindow();
        if (dialogWindow != null) {
            layoutParams.copyFrom(dialogWindow.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    public final void showHtmlDialog(String data) {
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(appContext);
        // Flag 0 is the legacy HTML mode, so data is parsed as markup: "<" and "&" in plain text
        // are read as tags and entities.
        Spanned logHtml = Html.fromHtml(data, 0);

        errorDialogBuilder.setMessage(logHtml);
        errorDialogBuilder.setCancelable(false);

        errorDialogBuilder.setPositiveButton(R.string.ok, new DismissClickListener2(2));

        int defaultText = ContextCompat.getColor(appContext, R.color.default_text_color);
        int positiveText = ContextCompat.getColor(appContext, R.color.ok_text_color);

        AlertDialog dialog = errorDialogBuilder.create();
        Window dialogWindow = dialog.getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setBackgroundResource(R.color.main_theme);
        dialog.show();
        TextView messageText = dialog.findViewById(android.R.id.message);

        AppendUtil.styleDialog(messageText,defaultText,dialog,AlertDialog.BUTTON_POSITIVE,positiveText);
    }

    public final void setKeepScreenOn(boolean on) {
        Window window = hostActivity.getWindow();
        if(on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public final void setConnectButtonsEnabled(boolean enabled) {
        if (enabled) {
            secondaryButton.setAlpha(0.5f);
            secondaryButton.setEnabled(false);
            connectToggleButton.setAlpha(0.5f);
            connectToggleButton.setEnabled(false);
        } else {
            secondaryButton.setAlpha(1.0f);
            secondaryButton.setEnabled(true);
            connectToggleButton.setAlpha(1.0f);
            connectToggleButton.setEnabled(true);
        }
    }

    /**
     * b indexes a two-element array, so only 0 (disconnected) and 1 (connected) are valid; any
     * other value throws ArrayIndexOutOfBoundsException. The hint shows only when nodes exist, the
     * toggle still reads the connect label, and b is 0; every other case hides it.
     */
    public final void updateHintVisibility(int b) {
        String currentState = "";
        String disconnectText = appContext.getString(R.string.action_connect);
        String connectButtonText = connectToggleButton.getText().toString();

        boolean warningExpired = adbManager.hasNodes;
        boolean hintEnabled = connectButtonText.equals(disconnectText); // display the hint

        if(warningExpired && hintEnabled) {
            currentState = new String[] { "DISCONNECTED", "CONNECTED" }[b];
            switch (currentState) {
                case "DISCONNECTED":
                    hintPanel.setVisibility(View.VISIBLE);
                    break;
                case "CONNECTED":
                    hintPanel.setVisibility(View.GONE);
                    break;
                default:
            }
        } else {
            hintPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Only 0 and 1 are valid. The panel is shown while disconnected and removed from layout once
     * connected.
     */
    public final void updateConnectedPanel(int b) {
        String currentState = "";

        currentState = new String[] { "DISCONNECTED", "CONNECTED" }[b];
        switch (currentState) {
            case "DISCONNECTED":
                connectedPanel.setVisibility(View.VISIBLE);
                break;
            case "CONNECTED":
                connectedPanel.setVisibility(View.GONE);
                break;
            default:
        }
    }

    public final void setControlsEnabled(boolean enabled) {
        if (enabled) {
            controlPanel.setAlpha(0.5f);
            adbButton.setEnabled(false);
            stopButton.setEnabled(false);
            startButton.setEnabled(false);
            shareButton.setEnabled(false);
            saveButton.setEnabled(false);
        } else {
            controlPanel.setAlpha(1.0f);
            adbButton.setEnabled(true);

            // the stop, start, share and save should only be enabled if logcat is/isn't running
            if(logStarted) {
                stopButton.setEnabled(true);
                startButton.setEnabled(false);
                shareButton.setEnabled(false);
                saveButton.setEnabled(false);
            } else {
                stopButton.setEnabled(false);
                startButton.setEnabled(true);
                shareButton.setEnabled(true);
                saveButton.setEnabled(true);
            }
        }
    }

    /**
     * 0 makes the toggle usable again with the disconnect label and releases MainActivity's lock;
     * 1 disables it, shows the logging label and locks. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setLoggingState(int b) {
        String currentState = "";
        currentState = new String[] {"IDLE", "LOGGING" }[b];
        switch (currentState) {
            case "IDLE":
                connectToggleButton.setEnabled(true);
                MainActivity.setInteractionLocked(0);
                connectToggleButton.setText(R.string.action_disconnect);
                break;
            case "LOGGING":
                connectToggleButton.setEnabled(false);
                MainActivity.setInteractionLocked(1);
                connectToggleButton.setText(R.string.status_logging);
                break;
            default:
        }
    }

    public final void setProgressVisible(boolean visible) {
        if(visible) {
            AnimUtils.animateVisibility(progressOverlay, View.VISIBLE, 1.0f);

        } else {
            AnimUtils.animateVisibility(progressOverlay, View.GONE, 0.0f);
        }
    }

    /**
     * b picks DISCONNECTED (0), CONNECTED (1) or LOCK_ALL (2); 3 or more throws. The label is
     * ipAddressValue + ":" + portNumber, so with an empty port the text ends in a colon.
     */
    public final void setConnectionState(int b) {
        String currentState = "";
        String addressString = ipAddressValue + ":" + portNumber;

        String[] states = { "DISCONNECTED", "CONNECTED", "LOCK_ALL" };
        currentState = states[b];

        switch (currentState) {
            case "DISCONNECTED":
                WearAdbManager messageClient = adbManager;
                // adb_disconnect is sent only when ADB is running, so a repeated disconnect or the
                // startup call sends nothing extra.
                if(messageClient.adbRunning) {
                    messageClient.runAdbCommand("adb_disconnect");
                }
                connectToggleButton.setText(R.string.action_connect);
                connectionText.setText(R.string.status_disconnected);
                setGroupLocked(0,connectedPanel,true);
                setControlsEnabled(true);
                setGroupLocked(0,buttonsPanel,true);
                setGroupLocked(0,hintPanel,true);
                MainActivity.setInteractionLocked(0);
                updateConnectedPanel(0);
                updateHintVisibility(0);
                break;
            case "CONNECTED":
                connectToggleButton.setText(R.string.action_disconnect);
                connectionText.setText(addressString);
                // Connected locks the connection panel and hint while unlocking the action
                // buttons, and shows the address.
                setGroupLocked(1,connectedPanel,true);
                setControlsEnabled(false);
                setGroupLocked(0,buttonsPanel,true);
                setGroupLocked(1,hintPanel,true);
                MainActivity.setInteractionLocked(1);
                updateConnectedPanel(1);
                updateHintVisibility(1);
                break;
            case "LOCK_ALL":
                // Used while connectAdb waits: every panel is locked and connectionText keeps
                // whatever it showed before.
                connectToggleButton.setText(R.string.status_connecting);
                setGroupLocked(1,connectedPanel,true);
                setControlsEnabled(true);
                setGroupLocked(1,buttonsPanel,true);
                setGroupLocked(1,hintPanel,true);
                MainActivity.setInteractionLocked(1);
                updateConnectedPanel(1);
                updateHintVisibility(1);
                break;
            default:
        }
    }

    /**
     * initialData is filtered once through EntryFilter(0) into a new list for LogAdapter; the
     * stream leaves the caller's list unchanged. Typing in the filter box drives SearchWatcher
     * against that adapter, and the refresh icon's ClickHandler gets the input field.
     */
    public final void showAppPicker(List initialData) {
        Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.task_package_chooser);

        RecyclerView rv = dialog.findViewById(R.id.package_chooser_list);
        rv.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration spacingDecoration = new DividerItemDecoration(appContext, DividerItemDecoration.VERTICAL);
        rv.addItemDecoration(spacingDecoration);
        List displayData = (List) initialData.stream().filter(new EntryFilter(0)).collect(Collectors.toList());
        LogAdapter recyclerAdapter = new LogAdapter(displayData);

        rv.setAdapter(recyclerAdapter);

        EditText inputField = dialog.findViewById(R.id.input_text_filter);
        inputField.addTextChangedListener(new SearchWatcher(1, recyclerAdapter));
        inputField.setOnEditorActionListener(new EditorDoneListener(this, inputField, 0));

        Button backButton = dialog.findViewById(R.id.button_cancel);
        backButton.setOnClickListener(new DismissClickListener(dialog,2));

        ImageView clearButton = dialog.findViewById(R.id.input_icon_refresh);
        clearButton.setOnClickListener(new ClickHandler(1, inputField));

        dialog.show();
        Window myWindow = dialog.getWindow();
        // -1 is MATCH_PARENT, so after show() the dialog fills the window in both width and
        // height.
        myWindow.setLayout(-1,-1);
    }
}
