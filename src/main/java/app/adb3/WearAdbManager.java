/*
 * Bridges a phone screen and a Wear OS companion app: it watches which nodes declare the
 * CAPABILITY capability, sends ADB commands through a ConnectThread, and reacts to replies
 * arriving on the ip, packages and status message paths. Results never touch views directly except
 * in the dialogs; they are packed into Bundles and posted to the UI handlers, keyed "messageText",
 * "lock", "show", "ip" and "port". The connection flags watchConnected, hasNodes and adbRunning
 * are shared by the message, capability and command paths, and isConnectedState combines them with
 * the action button's label. The context, handlers, actionButton, messages and preferences fields
 * must be set before any method runs, and registerMessageListener must be called before events
 * arrive, with unregisterMessageListener undoing it.
 */
package app.adb3;

import com.renbeza.wearosmanager.R;

import app.model.PairingState;
import android.content.IntentFilter;
import app.adb.DialogActionListener;
import app.adb.DismissClickListener2;
import app.adb.MessageHelper;

import app.font.FontHolder;

import app.state.InputState;

import app.util.AnimUtils;

import app.wear.compat.MultiWrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class WearAdbManager implements CapabilityClient.OnCapabilityChangedListener, MessageClient.OnMessageReceivedListener {
  
  // The capability the watch companion app declares (its wear.xml).
  public static final String CAPABILITY = "wear_manager_app";
  
  public final String logTag = WearAdbManager.class.getSimpleName();
  
  /**
   * Each handler receives one Message whose Bundle carries the keys named above; show-progress
   * messages are delivered to showHandler.
   */
  public Handler messageHandler, ipHandler, showHandler, lockHandler;
  
  /**
   * Compared with each incoming event path; statusMessagePath is also the send target for plain
   * commands while adbRunning is true.
   */
  public String statusMessagePath;
  public String packagesMessagePath;
  public String ipMessagePath;
  public String adbConnectTarget;
  
  /**
   * watchPackages holds the merged package strings persisted under
   * "detailedWatchPackagesAsString", and packageInfos holds their parsed entries at the same
   * indexes.
   */
  public ArrayList watchPackages, packageInfos;
  public MultiWrapper preferences;
  public InputState adbSettings;
  public Context context;
  public AppCompatActivity activity;
  public FontHolder logWriter;
  /**
   * Status texts picked by index 0 to 2 in updateState; index 2 is also what "empty" resets to,
   * and appendMessage treats every entry as a known message.
   */
  public String[] messages;
  public Button actionButton;
  
  public boolean adbRunning;
  public boolean started;
  /**
   * textAppended is true only after appendMessage added a new line rather than replacing the text;
   * pendingUpdate and pendingRefresh must both be true for updateState to post a status message.
   */
  public boolean textAppended = false;
  public boolean pendingUpdate = false;
  public boolean pendingRefresh = false;
  
  /**
   * connectedNodes is the node set from the latest capability snapshot; updateState compares its
   * size with nodeList.
   */
  public Set connectedNodes;
  public List nodeList;
  
  public boolean watchConnected;
  public boolean hasNodes;
  
  // Dims and disables the whole view tree while locked, restores it otherwise
  public static void setGroupLocked(int lock, ViewGroup group, boolean animate) {
    if (lock > 0) {
      if (animate) {
        group.animate().alpha(0.5F);
      }
      for (int index = 0; index < group.getChildCount(); index++) {
        View child = group.getChildAt(index);
        if (child instanceof ViewGroup) {
          // Nested groups are handled before the group itself is disabled, so the whole subtree
          // changes state.
          setGroupLocked(lock, (ViewGroup) child, false);
        }
        child.setEnabled(false);
      }
    } else {
      if (animate) {
        group.animate().alpha(1.0F);
      }
      for (int index = 0; index < group.getChildCount(); index++) {
        View child = group.getChildAt(index);
        if (child instanceof ViewGroup) {
          setGroupLocked(lock, (ViewGroup) child, false);
        }
        child.setEnabled(true);
      }
    }
  }
  
  /**
   * Shows a non-cancelable message dialog with one dismiss button. Styling runs after show(),
   * because an AlertDialog's message view is only available once the dialog has been shown.
   */
  public final void showDialog(String text){
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(text);
    builder.setCancelable(false);
    builder.setPositiveButton(2131886164, new DismissClickListener2(24));
    
    int accentColor = ContextCompat.getColor(context, R.color.text_primary);
    int primaryColor = ContextCompat.getColor(context, R.color.btn_text_color);
    
    final AlertDialog alert = builder.create();
    alert.getWindow().getDecorView().setBackgroundResource(2131100478);
    alert.show();
    
    TextView textView = alert.findViewById(android.R.id.message);
    MessageHelper.styleMessage(textView, accentColor, alert, -1, primaryColor);
    
  }
  
  public final void fetchNodes() {
    // The result is delivered asynchronously to a ResultListener built with 1, which sets it apart
    // from the capability request built with 0.
    Wearable.getNodeClient(this.context).getConnectedNodes().addOnCompleteListener(new ResultListener(this, 1));
  }
  
  public final void fetchCapabilities() {
    // FILTER_REACHABLE limits the result to nodes that declare CAPABILITY and are currently
    // reachable.
    Wearable.getCapabilityClient(context).getCapability(CAPABILITY, CapabilityClient.FILTER_REACHABLE).addOnCompleteListener(new ResultListener(this, 0));
  }
  
  @Override
  public final void onCapabilityChanged(CapabilityInfo snapshot) {
    // The snapshot's nodes are stored before both asynchronous refreshes are started.
    connectedNodes = snapshot.getNodes();
    fetchCapabilities();
    fetchNodes();
  }
  
  public final void sendShowProgress(boolean show) {
    Bundle bundle = new Bundle();
    bundle.putBoolean("show", show);
    Message message = lockHandler.obtainMessage();
    message.setData(bundle);
    showHandler.sendMessage(message);
  }
  
  @Override
  public final void onMessageReceived(MessageEvent event) {
    // port stays empty when the JSON has no "port" key, and the empty value is still forwarded.
    String port = "";
    String path = "";
    
    try{
      path = event.getPath();
    } catch (NullPointerException e) {
      // without an event the path stays empty and nothing is handled
    }
    // Events with an empty path are ignored entirely.
    if (!path.isEmpty()) {
      if (event.getPath().equals(this.ipMessagePath)) {
        // "empty2" clears the message view before the progress lines are posted.
        this.postMessageText("empty2");
        this.postMessageText(this.context.getString(2131886652));
        this.postMessageText(this.context.getString(2131886769));
        this.postMessageText(this.context.getString(2131886328));
        String ip = "0.0.0.0";
        byte[] data = event.getData();
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String json = new String(data);
        boolean sendAddress = true;
        
        try {
          JSONObject object = new JSONObject(json);
          // The "debuggingOff" value shows a dialog instead of forwarding an address.
          if (object.getString("ip").equals("debuggingOff")) {
            this.showDialog(this.context.getString(2131886783));
            sendAddress = false;
          } else {
            ip = object.getString("ip");
          }
          
          try {
            port = object.getString("port");
          } catch (JSONException e) {
            // A missing port only shows a toast; the address is still sent with port "".
            Toast.makeText(this.context, this.context.getString(2131886360), Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          // Malformed JSON or a missing "ip" forwards nothing, but the unlock below still runs.
          sendAddress = false;
          Log.d("Error", e.toString());
        }
        
        if (sendAddress) {
          Bundle bundle = new Bundle();
          bundle.putString("ip", ip);
          bundle.putString("port", port);
          Message message = this.ipHandler.obtainMessage();
          message.setData(bundle);
          this.ipHandler.sendMessage(message);
        }
        
        // Unlocks the UI whatever the outcome, matching sendLockState(1) in runAdbCommand.
        this.sendLockState(0);
        this.sendShowProgress(this.isConnectedState());
        this.postMessageText(this.context.getString(2131886705) + this.context.getString(2131886336) + this.context.getString(2131886334));
      } else if (event.getPath().equals(this.packagesMessagePath)) {
        this.postMessageText("empty2");
        this.postMessageText(this.context.getString(2131886652));
        this.postMessageText(this.context.getString(2131886769));
        this.postMessageText(this.context.getString(2131886328));
        byte[] data = event.getData();
        String packagesText = new String(data);
        
        ArrayList savedPackages = this.preferences.getStringListPreference("detailedWatchPackagesAsString");
        // Entries are separated by "::", so "a::b" gives [a, b]; an empty payload gives one empty
        // entry.
        List receivedList = Arrays.asList(packagesText.split("::"));
        ArrayList receivedPackages = new ArrayList(receivedList);
        // Received entries are moved to the end of the saved list, e.g. saved [a, b, c] plus
        // received [b, d] gives [a, c, b, d]; duplicates inside the received list are kept.
        if (!savedPackages.isEmpty()) {
          ArrayList mergedPackages = new ArrayList(savedPackages);
          mergedPackages.removeAll(receivedPackages);
          mergedPackages.addAll(receivedPackages);
          this.watchPackages = new ArrayList(mergedPackages);
        } else {
          this.watchPackages = new ArrayList(receivedPackages);
        }
        
        this.preferences.putStringList("detailedWatchPackagesAsString", this.watchPackages);
        this.packageInfos = new ArrayList();
        
        // Rebuilt from scratch so each index matches watchPackages.
        for(int index = 0; index < this.watchPackages.size(); ++index) {
          this.packageInfos.add(AnimUtils.parseEntry((String)this.watchPackages.get(index)));
        }
        
        InputState settings = this.adbSettings;
        settings.text = "pkgs";
        settings.setActive(true);
        this.sendLockState(0);
        this.sendShowProgress(this.isConnectedState());
        this.postMessageText(this.context.getString(2131886705) + this.context.getString(2131886336) + this.context.getString(2131886334));
      }
      
      // adbRunning becomes true only when "status" equals "running"; unreadable JSON sets it
      // false.
      if (event.getPath().equals(this.statusMessagePath)) {
        byte[] data = event.getData();
        String statusText = new String(data);
        
        try {
          this.adbRunning = new JSONObject(statusText).getString("status").equals("running");
        } catch (JSONException e) {
          this.adbRunning = false;
        }
      }
      
    }
  }
  
  /**
   * A value of 1 locks and 0 unlocks, matching the lock > 0 test in setGroupLocked.
   */
  public final void sendLockState(int lock) {
    Bundle bundle = new Bundle();
    bundle.putInt("lock", lock);
    Message message = this.lockHandler.obtainMessage();
    message.setData(bundle);
    this.lockHandler.sendMessage(message);
  }
  
  public final boolean isConnectedState() {
    String connected = this.context.getString(2131886113);
    boolean connectedState;
    // All three must hold: known nodes, a connected watch, and the action button showing the
    // connected label.
    if (this.hasNodes && this.watchConnected && this.actionButton.getText().toString().equals(connected)) {
      connectedState = true;
    } else {
      connectedState = false;
    }
    
    return connectedState;
  }
  
  /**
   * "empty" replaces the view text with messages[2] and logs it, "empty2" clears the view without
   * logging, and an empty string is ignored. Any other text replaces the view text when the view
   * is empty or shows exactly a known message. Otherwise it is appended on a new line, unless the
   * current text contains any known message, in which case it is dropped. For example, "foo"
   * followed by "bar" gives "foo\nbar".
   */
  public final void appendMessage(TextView view, String text) {
    StringBuilder logLine = new StringBuilder();
    logLine.append("messageText: ");
    logLine.append(text);
    String logText = logLine.toString();
    Log.e(this.logTag, logText);
    String currentText = String.valueOf(view.getText());
    List knownMessages = Arrays.asList(this.messages);
    boolean isEmpty = Objects.equals(text, "empty");
    CharSequence newText;
    if (isEmpty) {
      newText = this.messages[2];
      view.setText(newText);
      this.logMessage(this.messages[2]);
      this.textAppended = false;
    } else if (Objects.equals(text, "empty2")) {
      newText = "";
      view.setText(newText);
      this.textAppended = false;
    } else {
      // compareTo returns 0 only for an equal string, so this test means the text is non-empty.
      if (text.compareTo("") != 0) {
        view.setVisibility(View.VISIBLE);
        if (view.getText().length() != 0 && !knownMessages.contains(currentText)) {
          // only append when no known status message is already shown
          boolean containsKnown = false;
          for (int index = 0; index < knownMessages.size(); index++) {
            if (currentText.contains((CharSequence) knownMessages.get(index))) {
              containsKnown = true;
              break;
            }
          }
          
          if (!containsKnown) {
            StringBuilder appended = new StringBuilder();
            appended.append("\n");
            appended.append(text);
            newText = appended.toString();
            view.append(newText);
            this.logMessage(text);
            this.textAppended = true;
          }
        } else {
          view.setText(text);
          this.logMessage(text);
          this.textAppended = false;
        }
      
      }
    }
  }
  
  public final void registerMessageListener() {
    String connected = this.context.getString(2131886113);
    // Clears appended output when the button already shows the connected label, so stale lines
    // don't stay on screen after re-registering.
    if (this.actionButton.getText().toString().equals(connected) && this.textAppended) {
      this.postMessageText("empty2");
      Log.e(this.logTag, "sending Empty2");
    }
    
    Wearable.getMessageClient(this.context).addListener(this);
    // The capability listener only fires for changes to CAPABILITY.
    Wearable.getCapabilityClient(this.context).addListener(this, CAPABILITY);
  }
  
  public final void unregisterMessageListener() {
    Wearable.getMessageClient(this.context).removeListener(this);
    Wearable.getCapabilityClient(this.context).removeListener(this);
  }
  
  /**
   * Text exactly equal to one resource string is not logged at all; other text has four resource
   * strings removed before it is queued to the log writer.
   */
  public final void logMessage(String text) {
    String skipped = this.context.getString(2131886328);
    if (!text.equals(skipped)) {
      String cleaned = text.replace(this.context.getString(2131886334), "");
      cleaned = cleaned.replace(this.context.getString(2131886328), "");
      cleaned = cleaned.replace(this.context.getString(2131886581), "");
      cleaned = cleaned.replace(this.context.getString(2131886241), "");
      this.logWriter.enqueueText(cleaned);
    }
  }
  
  /**
   * Text is posted to messageHandler rather than written to a view, so it is shown on that
   * handler's thread.
   */
  public final void postMessageText(String text) {
    Bundle bundle = new Bundle();
    bundle.putString("messageText", text);
    Message message = this.messageHandler.obtainMessage();
    message.setData(bundle);
    this.messageHandler.sendMessage(message);
  }
  
  public final void showAddressDialog(String host, String port) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    String address = host;
    if (!port.isEmpty()) {
      StringBuilder addressBuilder = new StringBuilder();
      addressBuilder.append(host);
      char separator = 58;
      addressBuilder.append(separator);
      addressBuilder.append(port);
      address = addressBuilder.toString();
    }
    
    String message = this.context.getString(2131886702);
    // Matches a case-insensitive X.X.X.X placeholder, with any spaces around the dots, and
    // replaces it with the address.
    String placeholderPattern = "(?i)X\\s*\\.\\s*X\\s*\\.\\s*X\\s*\\.\\s*X";
    message = message.replaceAll(placeholderPattern, address);
    builder.setMessage((CharSequence)message).setTitle(2131886785);
    // The positive action gets host and port separately rather than the joined address.
    DialogActionListener listener = new DialogActionListener(this, host, port, 3);
    builder.setPositiveButton(2131886642, listener);
    DismissClickListener2 cancelListener = new DismissClickListener2(1);
    builder.setNegativeButton(2131886232, cancelListener);
    AlertDialog dialog = builder.create();
    dialog.getWindow().getDecorView().setBackgroundResource(2131100478);
    dialog.show();
    // The title view is looked up by name, because android:id/alertTitle is not exposed as a
    // public constant.
    TextView titleView = (TextView)dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/alertTitle", (String)null, (String)null));
    int accentColor = ContextCompat.getColor(this.context, R.color.text_primary);
    int primaryColor = ContextCompat.getColor(this.context, R.color.btn_text_color);
    titleView.setTextColor(accentColor);
    View messageView = dialog.findViewById(android.R.id.message);
    TextView messageText = (TextView)messageView;
    MessageHelper.styleMessage(
      messageText,
      accentColor,
      dialog,
      -1,
      primaryColor
    );
    
    // -2 is DialogInterface.BUTTON_NEGATIVE.
    Button negativeButton = dialog.getButton(-2);
    negativeButton.setTextColor(accentColor);
  }
  
  public final void runAdbCommand(String command) {
    // Wait time passed to ConnectThread: 5 for "ip", 20 for "pkgs" and 10 for every other command.
    long waitTime = 10L;
    if (command.equals("ip")) {
      waitTime = 5L;
    } else if (command.equals("pkgs")) {
      waitTime = 20L;
    }
    
    // Only the ip and pkgs requests lock the UI; their replies in onMessageReceived unlock it.
    if (command.equals("ip") || command.equals("pkgs")) {
      this.sendLockState(1);
      this.sendShowProgress(this.isConnectedState());
    }
    
    String target;
    // While ADB is running, plain commands go to the status path, and only "adb_disconnect" clears
    // watchConnected.
    if (this.adbRunning && !command.equals("ip") && !command.equals("pkgs")) {
      this.watchConnected = !command.equals("adb_disconnect");
      target = this.statusMessagePath;
    } else {
      target = this.adbConnectTarget;
      // Output is cleared for every command except "adb_connect".
      if (!command.equals("adb_connect")) {
        this.postMessageText("empty2");
      }
      
      String hint;
      // "logcat" is tested before "ip", so "adb_connect_logcat" gets the logcat hint, and "pkgs"
      // falls through to the third hint.
      if (command.contains("logcat")) {
        hint = this.context.getString(2131886606);
      } else if (command.contains("ip")) {
        hint = this.context.getString(2131886604);
      } else {
        hint = this.context.getString(2131886605);
      }
      
      this.postMessageText(hint);
      this.postMessageText(this.context.getString(2131886328) + this.context.getString(2131886581));
      if (command.contains("adb_connect_logcat")) {
        // The logcat variant is sent to the watch as a plain "adb_connect".
        command = "adb_connect";
      }
    }
    
    // Adds a further notice when no node has been found.
    if (!this.hasNodes) {
      this.postMessageText(this.context.getString(2131886787) + this.context.getString(2131886328) + this.context.getString(2131886581));
    }
    
    (new ConnectThread(this, target, command, waitTime)).start();
  }
  
  public final void updateState() {
    // When either collection is null, the previous flags are kept. An empty nodeList clears both
    // flags; no capability nodes with some connected nodes sets watchConnected only; any other
    // case sets both.
    if (this.connectedNodes != null && this.nodeList != null) {
      if (this.nodeList.isEmpty()) {
        this.watchConnected = false;
        this.hasNodes = false;
      } else if (this.connectedNodes.isEmpty()) {
        this.watchConnected = true;
        this.hasNodes = false;
      } else if (this.connectedNodes.size() < this.nodeList.size()) {
        this.watchConnected = true;
        this.hasNodes = true;
      } else {
        this.watchConnected = true;
        this.hasNodes = true;
      }
    }
    
    this.sendShowProgress(this.isConnectedState());
    // Runs only once per pair of requests, because both flags are cleared here.
    if (this.pendingUpdate && this.pendingRefresh) {
      this.pendingUpdate = false;
      this.pendingRefresh = false;
      String connected = this.context.getString(2131886113);
      String buttonText = this.actionButton.getText().toString();
      int messageIndex;
      // Both flags false gives index 0; a connected watch without capability nodes gives 1; every
      // other combination gives 2.
      if (!this.watchConnected && !this.hasNodes) {
        messageIndex = 0;
      } else if (!this.watchConnected || this.hasNodes) {
        messageIndex = 2;
      } else {
        messageIndex = 1;
      }
      
      String statusMessage = this.messages[messageIndex];
      Log.e(this.logTag, statusMessage);
      // The status text is posted only while the button shows the connected label.
      if (buttonText.equals(connected)) {
        this.postMessageText(this.messages[messageIndex]);
      }
    }
  }
}
