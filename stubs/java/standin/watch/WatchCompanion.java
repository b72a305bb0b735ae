/*
 * Stand-in for the companion app on the watch, reached through the Wearable stand-in
 * (com.google.android.gms.wearable). It answers the command words the phone app sends on its start
 * path "/start_<name>" (or, while adb runs, on "/<name>_app_status") with messages on
 * "/<name>_ip", "/<name>_pkgs" and "/<name>_app_status", computed from WatchState.
 */
package standin.watch;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WatchCompanion {
    private static final List<MessageClient.OnMessageReceivedListener> messageListeners = new CopyOnWriteArrayList<>();
    private static final Map<CapabilityClient.OnCapabilityChangedListener, String> capabilityListeners =
            Collections.synchronizedMap(new LinkedHashMap<>());
    private static int nextRequestId = 1;

    private WatchCompanion() {
    }

    private static final class WatchNode implements Node {
        final String id;
        final String name;

        WatchNode(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return name;
        }

        public boolean equals(Object o) {
            return o instanceof WatchNode && ((WatchNode) o).id.equals(id);
        }

        public int hashCode() {
            return id.hashCode();
        }
    }

    private static final class Event implements MessageEvent {
        final String path;
        final byte[] data;

        Event(String path, byte[] data) {
            this.path = path;
            this.data = data;
        }

        public String getPath() {
            return path;
        }

        public byte[] getData() {
            return data;
        }
    }

    private static final class Capability implements CapabilityInfo {
        final String name;
        final Set<Node> nodes;

        Capability(String name, Set<Node> nodes) {
            this.name = name;
            this.nodes = nodes;
        }

        public String getName() {
            return name;
        }

        public Set<Node> getNodes() {
            return nodes;
        }
    }

    public static List<Node> connectedNodes() {
        WatchState state = WatchState.get();
        List<Node> nodes = new ArrayList<>();
        if (state.connected) {
            nodes.add(new WatchNode(state.nodeId, state.displayName));
        }
        return nodes;
    }

    public static String companionPackage(String nodeId) {
        WatchState state = WatchState.get();
        return state.nodeId.equals(nodeId) ? state.phoneCompanionPackage : null;
    }

    /** The watch declares the capability while the companion app is installed (and, if asked, reachable). */
    public static CapabilityInfo capability(String name, boolean reachableOnly) {
        WatchState state = WatchState.get();
        Set<Node> nodes = new HashSet<>();
        if (state.companionInstalled && state.capability.equals(name) && (state.connected || !reachableOnly)) {
            nodes.add(new WatchNode(state.nodeId, state.displayName));
        }
        return new Capability(name, nodes);
    }

    public static void addMessageListener(MessageClient.OnMessageReceivedListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public static boolean removeMessageListener(MessageClient.OnMessageReceivedListener listener) {
        return messageListeners.remove(listener);
    }

    public static void addCapabilityListener(CapabilityClient.OnCapabilityChangedListener listener, String name) {
        capabilityListeners.put(listener, name);
    }

    public static boolean removeCapabilityListener(CapabilityClient.OnCapabilityChangedListener listener) {
        return capabilityListeners.remove(listener) != null;
    }

    /** Tells the capability listeners that WatchState changed (connected / companion installed). */
    public static void capabilityChanged() {
        List<Map.Entry<CapabilityClient.OnCapabilityChangedListener, String>> entries;
        synchronized (capabilityListeners) {
            entries = new ArrayList<>(capabilityListeners.entrySet());
        }
        for (Map.Entry<CapabilityClient.OnCapabilityChangedListener, String> entry : entries) {
            CapabilityInfo info = capability(entry.getValue(), true);
            post(() -> entry.getKey().onCapabilityChanged(info));
        }
    }

    /** Runs the delivery of a message once it has reached the watch: now, or after the link's delay. */
    public static void deliver(Runnable delivery) {
        int delay = WatchState.get().deliverySeconds;
        if (delay <= 0) {
            delivery.run();
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(delay * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            delivery.run();
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A message from the phone to node nodeId. Returns its request id, or -1 when that node is not
     * connected. The companion's answer arrives later on the main thread, as from the real service.
     */
    public static int receive(String nodeId, String path, byte[] data) {
        WatchState state = WatchState.get();
        if (!state.connected || !state.nodeId.equals(nodeId)) {
            return -1;
        }
        int requestId;
        synchronized (WatchCompanion.class) {
            requestId = nextRequestId++;
        }
        if (!state.companionInstalled || path == null) {
            return requestId;
        }
        // The companion listens on its own paths only; a message on any other path goes unanswered.
        String base = "/" + state.pathName;
        if (!path.equals("/start_" + state.pathName) && !path.equals(base + "_app_status")) {
            return requestId;
        }
        String command = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        try {
            answer(state, base, path, command);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return requestId;
    }

    private static void answer(WatchState state, String base, String path, String command) throws JSONException {
        if (command.equals("ip")) {
            JSONObject reply = new JSONObject();
            if (state.wirelessDebugging) {
                reply.put("ip", state.address);
                if (state.port > 0) { // 0: adbd has no port yet, so the companion cannot tell it
                    reply.put("port", String.valueOf(state.port));
                }
            } else {
                reply.put("ip", "debuggingOff");
            }
            send(base + "_ip", reply.toString());
        } else if (command.equals("pkgs")) {
            List<String> entries = new ArrayList<>();
            for (WatchState.App app : state.apps) {
                entries.add(packageEntry(app));
            }
            send(base + "_pkgs", String.join("::", entries));
        } else if (command.startsWith("adb_")) {
            // "adb_disconnect" lets adb go; every other adb_ command keeps it on for the phone.
            state.adbRunning = !command.equals("adb_disconnect");
            state.lastCommandPath = path;
            state.save();
            JSONObject reply = new JSONObject();
            reply.put("status", state.adbRunning ? "running" : "stopped");
            send(base + "_app_status", reply.toString());
        }
    }

    /**
     * One app as the phone stores it in its watch package list (app.util.AnimUtils.parseEntry):
     * "packageName|path|isSystem|origin|note|label", origin "ANDROID" for an APK on the system image.
     */
    static String packageEntry(WatchState.App app) {
        String origin = app.apkPath.startsWith("/system/") ? "ANDROID" : "";
        return app.packageName + "|" + app.apkPath + "|" + app.system + "|" + origin + "||" + app.label;
    }

    private static void send(String path, String text) {
        MessageEvent event = new Event(path, text.getBytes(StandardCharsets.UTF_8));
        for (MessageClient.OnMessageReceivedListener listener : messageListeners) {
            post(() -> listener.onMessageReceived(event));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
