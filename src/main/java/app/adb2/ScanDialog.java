/*
 * Shows a dialog for entering a device IP as four octets, plus port or port-range fields, and
 * starts adb port scanning from it. onCreate binds the views, fills the octets from the IP given
 * to the constructor, and hands this dialog to listener objects; its public fields hold the state
 * visible to them and to the background tasks. A scan first swaps the input card for a result card
 * and disables the form through setScanning, then submits a PortScanThread to an executor.
 * startScan uses the shared single-thread worker, while scheduleScan builds its own scheduler that
 * also runs a delayed follow-up task.
 */
package app.adb2;

import android.graphics.Color;
import app.adb.MessageHelper;
import app.adb.DismissClickListener2;
import app.font.FontHolder;
import app.jobs.DialogTask;
import app.model.PairingState;
import app.tasks.TaskRunnable;
import app.util.AnimUtils;

import com.renbeza.wearosmanager.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ScanDialog extends Dialog {

    /**
     * One static single-thread executor serves every instance, so its tasks run one at a time in
     * submit order; a second dialog's tasks wait behind the first's.
     */
    public static final ExecutorService worker =
            Executors.newSingleThreadExecutor();

    public final Context context;
    public final Activity activity;

    /**
     * These views are bound in onCreate, so every method that touches them needs onCreate to have
     * run first.
     */
    public View progressView;
    public LinearLayout formLayout;
    public TextView statusText, progressText;
    public ArrayList results;

    /**
     * startScan refuses to start while this is true. This class never sets it to true.
     */
    public boolean busy = false;

    public EditText portInput, endPortInput, startPortInput,
            octet1, octet2, octet3, octet4;
    /**
     * ipAddress must split into four dot-separated parts for onCreate. port is set to an empty
     * string there.
     */
    public String ipAddress, port;
    public CardView inputCard, resultCard;
    public TextView titleText, subtitleText, addressText, detailText;

    public AdbManager scanHelper;

    /**
     * portActive selects the ip:port form for the shown address and detail text. skipped is reset
     * by every startScan call that gets past the busy check.
     */
    public boolean portActive = false, skipped;
    public FontHolder logger;

    /**
     * volatile, so a value written on one thread is seen by the others. This class never reads it.
     */
    public volatile boolean cancelled = false;
    /**
     * True from the start of a port scan until its results are in; polled from another thread.
     */
    public volatile boolean stopped = false;
    public PairingState itemList;

    /**
     * defaultPort: the default-port radio (5555) is chosen. includePort: ports are typed in rather
     * than scanned.
     */
    public boolean defaultPort, includePort, manualMode;

    /**
     * statusMessage is the pairing code, altPort the pairing port, pendingText the chosen radio's
     * label.
     */
    public String statusMessage, altPort, pendingText;

    public String myPort, myText, controlText;

    public ConnectionCallback portScanner;

    public CheckBox optionCheck;

    public ScanDialog(
            Activity activity,
            Context context,
            String ip) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.ipAddress = ip;
    }

    public final void setScanning(boolean show, ViewGroup root, boolean animate) {
        if (show) {
            String targetedIP = portActive
                    ? ipAddress + ":" + port
                    : ipAddress;
            if (defaultPort) {
                targetedIP = ipAddress + ":5555";
            }

            // defaultPort outranks portActive: the title is reconnect, then connect, and otherwise
            // pair.
            String titleStr = context.getString(
                    defaultPort ? R.string.result_reconnect :
                            portActive ? R.string.result_connect :
                                    R.string.result_pair);
            String subtitleStr = context.getString(
                    defaultPort ? R.string.msg_wait :
                            R.string.button_scan);

            String detailStr;
            // myText must not be null here. onCreate sets it to "", which shows the generic scan
            // text.
            if (myText.isEmpty()) {
                detailStr = context.getString(R.string.result_scan);
            } else {
                detailStr = portActive
                        ? ipAddress + ":" + controlText + " " + myText
                        : myText;
            }

            titleText.setText(titleStr);
            subtitleText.setText(subtitleStr);
            if (defaultPort) {
                // Hidden only in default-port mode. The restore branch makes it visible again, so the
                // next show starts from a known state.
                subtitleText.setVisibility(View.GONE);
            }

            addressText.setText(targetedIP);
            detailText.setText(detailStr);


            resultCard.setVisibility(View.VISIBLE);
            inputCard.setVisibility(View.GONE);
            setProgress(true);
        } else {
            titleText.setText("");

            subtitleText.setText("");
            subtitleText.setVisibility(View.VISIBLE);

            addressText.setText("");
            detailText.setText("");

            resultCard.setVisibility(View.GONE);
            inputCard.setVisibility(View.VISIBLE);
            setProgress(false);
        }

        // Enable or disable every child view, recursing into nested groups
        if (!show) {
            // Only the outermost call animates. Nested groups go through recursive calls with
            // animate false, and each of those calls also repeats the card and text updates above
            // with the same values.
            if (animate) {
                setProgress(false);
                root.animate().alpha(1f);
            }
            for (int i = 0; i < root.getChildCount(); i++) {
                View c = root.getChildAt(i);
                if (c instanceof ViewGroup) {
                    setScanning(false, (ViewGroup) c, false);
                }
                // A nested group's children are switched before the group itself, in both
                // directions.
                c.setEnabled(true);
            }
        } else {
            if (animate) {
                setProgress(true);
                // The form fades to half opacity while scanning and returns to full opacity when
                // restored.
                root.animate().alpha(0.5f);
            }
            for (int i = 0; i < root.getChildCount(); i++) {
                View c = root.getChildAt(i);
                if (c instanceof ViewGroup) {
                    setScanning(true, (ViewGroup) c, false);
                }
                c.setEnabled(false);
            }
        }
    }


    public final void startScan() {
        // Disables the form before validating. Only the invalid-input branch below turns it back
        // on.
        setScanning(true, formLayout, true);

        if (busy) {
            showToast(context.getString(R.string.msg_busy));
            return;
        }
        skipped = false;

        boolean hasIP = ipAddress.length() > 6;
        boolean hasPort = port.length() == 5
                || defaultPort;

        if (!hasIP || !hasPort) {
            showToast(context.getString(R.string.error_invalid));
            setScanning(false, formLayout, true);
        } else {

            String startMsg = context.getString(R.string.msg_starting) +
                    context.getString(R.string.label_target) +
                    ipAddress + ":" + port;

            logger.enqueueText(startMsg);
            progressText.setText(startMsg);

            // Both tasks go to the single-thread worker, so the DialogTask starts only after the
            // PortScanThread has finished.
            Runnable connection = new PortScanThread(this, 0);
            worker.submit(connection);


            worker.submit(new DialogTask(3, this));
        }
    }

    /**
     * Shows content in an alert that cannot be cancelled by the back key or an outside touch. Its
     * colours are applied after it is shown.
     */
    public final void showDialog(String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok,
                new DismissClickListener2(22));
        int contentsColor = ContextCompat.getColor(context,
                R.color.primary);
        int buttonColor = ContextCompat.getColor(context,
                R.color.good);

        AlertDialog height = builder.create();

        View content_viewView = height.getWindow().getDecorView();
        content_viewView.setBackgroundResource(
                R.color.dialog_bg);
        height.show();

        // Looked up after show(), because the alert installs its message view then; before that
        // the lookup can return null.
        TextView messageView = height
                .findViewById(android.R.id.message);

        MessageHelper.styleDialog(messageView,
                contentsColor,
                height, AlertDialog.BUTTON_POSITIVE, buttonColor);

    }

    /**
     * Fades the progress overlay in or out. Hiding also resets the status text to the busy message
     * and clears the progress text, using fresh lookups of the same ids held in the fields.
     */
    public final void setProgress(boolean show) {
        if (show) {
            AnimUtils.animateVisibility(progressView, View.VISIBLE,
                    1f);
        } else {
            AnimUtils.animateVisibility(progressView, View.GONE,
                    0f);
            TextView statusText = findViewById(
                    R.id.progress_status);
            TextView progressText = findViewById(
                    R.id.progress_text);
            statusText.setText(context.getText(
                    R.string.msg_busy));
            progressText.setText("");
        }
    }

    public final void showToast(String message) {
        Toast.makeText(context,
                message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the mode-1 PortScanThread on a private one-thread scheduler instead of the shared
     * worker. After 5 seconds it runs a TaskRunnable that holds that task's Future.
     */
    public final void scheduleScan() {
        setProgress(true);
        setScanning(true, formLayout, true);
        String msg = "Please be patient, Port scan range 30000 to 49999";
        logger.enqueueText(msg);
        progressText.setText(msg);

        ScheduledExecutorService scheduler =
                Executors.newScheduledThreadPool(1);

        Runnable task =
                new PortScanThread(this, 1);

        Future<?> future =
                scheduler.submit(task);

        scheduler.schedule(new TaskRunnable(this, 12, future), 5, TimeUnit.SECONDS);

        // shutdown() rejects new tasks, but under the default policy the delayed 5-second task
        // still runs. The thread ends once both tasks are done.
        scheduler.shutdown();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.port_scan);
        {
            Button scan = findViewById(R.id.scan_button);
            Button cancel = findViewById(R.id.button_cancel);

            formLayout = findViewById(R.id.form_layout);
            progressView = findViewById(
                    R.id.progress_overlay);
            progressText = findViewById(
                    R.id.progress_text);
            statusText = findViewById(
                    R.id.progress_status);
            scan.setOnClickListener(new ActionClickListener(
                    this, 1));
            cancel.setOnClickListener(new ActionClickListener(
                    this, 0));
            scanHelper = new AdbManager(
                    activity, context);

            ArrayList<String> list = new ArrayList<>();
            list.add("-1");
            itemList = new PairingState(list);
            itemList.holders.add(
                    new DialogHolder(this));

            defaultPort = false;
            inputCard = findViewById(R.id.form_card_view);
            resultCard = findViewById(
                    R.id.result_card_view);

            addressText = findViewById(R.id.result_address);
            titleText = findViewById(R.id.result_title);
            subtitleText = findViewById(R.id.result_subtitle);
            detailText = findViewById(R.id.result_detail);

            // These are empty strings rather than null because setScanning calls myText.isEmpty()
            // and startScan reads port.length().
            controlText = port = myText = "";
            octet1 = findViewById(R.id.octet1);
            octet2 = findViewById(R.id.octet2);

            octet3 = findViewById(R.id.octet3);
            octet4 = findViewById(R.id.octet4);
            startPortInput = findViewById(R.id.port_start);
            endPortInput = findViewById(R.id.port_end);
            portInput = findViewById(R.id.port_input);
            // Needs at least four dot-separated parts. An IP with fewer makes the index reads
            // below throw.
            String[] ip = ipAddress.split("\\.");
            octet1.setText(ip[0]);
            octet2.setText(ip[1]);
            octet3.setText(ip[2]);
            octet4.setText(ip[3]);

            octet1.setOnKeyListener(new FocusAdvanceKeyListener(
                    this,
                    0));
            octet1.setOnEditorActionListener(new EditorActionListener(
                    this,
                    0));
            octet1.setSelectAllOnFocus(true);

            octet2.setOnKeyListener(new FocusAdvanceKeyListener(
                    this,
                    1));
            octet2.setOnEditorActionListener(new EditorActionListener(
                    this,
                    1));
            octet2.setSelectAllOnFocus(true);

            octet3.setOnKeyListener(new FocusAdvanceKeyListener(
                    this,
                    2));
            octet3.setOnEditorActionListener(new EditorActionListener(
                    this,
                    2));
            octet3.setSelectAllOnFocus(true);

            octet4.setOnEditorActionListener(new EditorActionListener(
                    this,
                    3));

            octet4.setSelectAllOnFocus(true);
            startPortInput.setSelectAllOnFocus(true);
            startPortInput.setOnKeyListener(new FocusAdvanceKeyListener(
                    this,
                    3));

            portInput.setSelectAllOnFocus(true);
            portInput.setOnKeyListener(new FocusAdvanceKeyListener(
                    this,
                    4));
            endPortInput.setSelectAllOnFocus(true);


            RadioGroup modeGroup = findViewById(R.id.scan_mode_group);
            modeGroup.check(((RadioButton) modeGroup.getChildAt(0)).getId());
            optionCheck = findViewById(R.id.enable_pairing_checkbox);
            LinearLayout manualLayout = findViewById(R.id.manual_pairing_layout);

            LinearLayout titles = findViewById(R.id.port_layout);
            LinearLayout manualEntry = findViewById(R.id.manual_entry_layout);
            LinearLayout portpairLayout = findViewById(R.id.port_pairing_layout);

            myPort = "";

            modeGroup.setOnCheckedChangeListener(new PairingModeChangeListener(
                    this,
                    manualEntry,
                    portpairLayout,
                    manualLayout,
                    titles));

            optionCheck.setOnCheckedChangeListener(new ManualPairingToggleListener(
                    this,
                    manualLayout,
                    titles));
            // The default above did not reach the mode listener: apply the first button's mode now.
            new PairingModeChangeListener(this, manualEntry, portpairLayout, manualLayout, titles)
                    .onCheckedChanged(modeGroup, modeGroup.getCheckedRadioButtonId());

            // Created last, yet startScan and scheduleScan both use it, so neither may run before
            // onCreate completes.
            logger = new FontHolder(context);
        }
    }
}
