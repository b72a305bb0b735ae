/*
 * Test fixture for the app's adb work. The constructor copies stubs/adb/libadb.so and the watch
 * state into a temporary directory and points the app's nativeLibraryDir there. It then opens two
 * sockets through listen and writes their ports into the state's wireless section. Tests change
 * the state with edit and check it with read, both working on the same file the adb binary uses.
 * They wait for background adb work with await, which also advances the main looper. close shuts
 * every listener, then deletes the directory, so tests create a fixture in @Before and close it in
 * @After.
 */
package com.renbeza.wearosmanager;

import android.content.pm.ApplicationInfo;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import app.adb2.ScanDialog;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;


import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Puts the stand-in watch in place for the Robolectric app: stubs/adb/libadb.so and its state
 * (stubs/adb/watch/state.json) in the app's nativeLibraryDir, and the watch's wireless-debugging
 * ports (connect and pairing) listening on 127.0.0.2 within the range the app scans.
 */
public final class StandInWatch implements AutoCloseable {
    /**
     * listen binds every socket to this address, and openScanDialog types its four octets into the
     * scan dialog.
     */
    public static final String HOST = "127.0.0.2";
    /**
     * The JSON shared with the adb binary: edit rewrites it in place, and close deletes its
     * grandparent, which is the temporary directory.
     */
    public final File state;
    /**
     * Every socket listen has opened, so stopListening and close can shut all of them.
     */
    private final List<ServerSocket> listeners = new ArrayList<>();

    public StandInWatch() throws IOException {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        Path dir = Files.createTempDirectory("standin-watch");
        Files.createDirectories(dir.resolve("watch"));
        Files.copy(Paths.get("stubs/adb/libadb.so"), dir.resolve("libadb.so"));
        // Files.copy without COPY_ATTRIBUTES does not promise to keep the execute bit, so it is
        // set here before the app can run the file.
        dir.resolve("libadb.so").toFile().setExecutable(true);
        state = dir.resolve("watch/state.json").toFile();
        Files.copy(Paths.get("stubs/adb/watch/state.json"), state.toPath());
        // This is written into the live ApplicationInfo, so only code that reads nativeLibraryDir
        // after this point finds the copied binary.
        info.nativeLibraryDir = dir.toString();
        // Both ports come from listen(0), so each sits at the start of a scan block; for example,
        // a draw of 7 gives 30000 + 200 * 7 = 31400.
        int connect = listen(0), pairing = listen(0);
        edit(s -> s.getJSONObject("wireless").put("connect_port", connect).put("pairing_port", pairing));
        // The update check reads its page from here: a closed local port, never the outside address.
        LocalWeb.noOutsidePages();
    }

    /**
     * Listens on 127.0.0.2:port, accepting and closing each connection. Port 0 takes a free port where a block of
     * the app's port scan (30000-49999, 200 ports a block) starts, so the scan meets it first.
     */
    public int listen(int port) throws IOException {
        // With port 0 the loop draws one of 100 block starts, from 30000 to 49800. A port already
        // taken throws, and the loop draws again with no limit on tries. A port given by the
        // caller is tried once, and its error goes to the caller.
        Random random = new Random();
        ServerSocket server = null;
        while (server == null) {
            try {
                server = new ServerSocket(port > 0 ? port : 30000 + 200 * random.nextInt(100), 50, InetAddress.getByName(HOST));
            } catch (IOException e) {
                if (port > 0) {
                    throw e;
                }
            }
        }
        // A final copy, because the lambda below cannot capture server, which the loop reassigns.
        ServerSocket listening = server;
        listeners.add(listening);
        // Each connection is accepted and closed at once, so a connect attempt or port check finds
        // the port open. Once stopListening closes the socket, accept throws, the catch swallows
        // it, and the isClosed check ends the loop.
        Thread thread = new Thread(() -> {
            while (!listening.isClosed()) {
                try (Socket socket = listening.accept()) {
                    socket.getInputStream();
                } catch (IOException ignored) {
                }
            }
        });
        // A daemon thread, so a listener still blocked in accept does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        return listening.getLocalPort();
    }

    public JSONObject read() throws Exception {
        // The whole file is read on each call, so it sees the adb binary's writes as well as those
        // made by edit.
        return new JSONObject(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8));
    }

    public interface Edit {
        void apply(JSONObject state) throws Exception;
    }

    public void edit(Edit edit) {
        try {
            JSONObject json = read();
            edit.apply(json);
            // The edited JSON replaces the whole file, indented by one space.
            Files.write(state.toPath(), json.toString(1).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // JSON and I/O errors are rethrown unchecked, so a test can call edit, including from
            // its helpers, without declaring them.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock keeping pace, until done holds (adb runs on background threads); at most 120 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each round checks done, advances the looper's clock by 20 ms, and sleeps 20 ms of real
        // time, so posted delays and background threads move together. The 120000 ms limit is
        // measured in wall time.
        for (long end = System.currentTimeMillis() + 120000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // A last idle runs whatever was posted by the step that made done true.
        ShadowLooper.idleMainLooper();
    }

    @Override
    public void close() throws IOException {
        stopListening();
        // Two getParentFile calls go from watch/state.json up to the temporary directory; reverse
        // order deletes files before the folders that hold them.
        try (Stream<Path> files = Files.walk(state.getParentFile().getParentFile().toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException | UncheckedIOException ignored) {
            // an adb call the app left running may still be writing there
        }
    }

    /** The watch's ports stop answering (wireless debugging switched off). */
    public void stopListening() throws IOException {
        // Closing each socket also ends its accept thread. ServerSocket.close on a socket that is
        // already closed does nothing, so this can run again from close.
        for (ServerSocket server : listeners) {
            server.close();
        }
    }

    /** Clicks a tab's connect button, confirms the prompt if one comes first, and types the watch's address. */
    static ScanDialog openScanDialog(Button button) {
        button.performClick();
        ShadowLooper.idleMainLooper();
        // Anything other than the scan dialog is taken to be the prompt, whose positive button
        // opens the scan dialog.
        if (!(ShadowDialog.getLatestDialog() instanceof ScanDialog)) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        ScanDialog dialog = (ScanDialog) ShadowDialog.getLatestDialog();
        String[] octets = HOST.split("\\.");
        EditText[] fields = {dialog.octet1, dialog.octet2, dialog.octet3, dialog.octet4};
        for (int i = 0; i < 4; i++) {
            fields[i].setText(octets[i]);
        }
        return dialog;
    }
}
