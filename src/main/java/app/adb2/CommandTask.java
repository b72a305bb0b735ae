package app.adb2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Runs one adb task chosen by the constructor. Mode 0 dispatches on a command name, and mode 1
 * pulls a single remote file.
 */
public final class CommandTask implements Supplier {
   /**
    * Mode 0: runs the named command with the given arguments.
    * Mode 1: pulls a file from the device to the local storage.
    */

   public final int mode;

   public final AdbManager manager;
   /**
    * Holds a String[] in mode 0 and a File in mode 1. The casts in get() rely on this pairing, so
    * the constructors must set mode and arguments together.
    */
   public final Serializable arguments;
   public final String command;

   public CommandTask(AdbManager manager, String[] arguments, String command) {
      this.mode = 0;
      this.manager = manager;
      this.arguments = arguments;
      this.command = command;
   }

   /**
    * Constructs a new CommandTask object that pulls a file.
    * @param manager   The AdbManager object associated with this task.
    * @param command   The remote path of the file to pull.
    * @param arguments The local file that receives the pulled file.
    */
   public CommandTask(AdbManager manager, String command, File arguments) {
      this.mode = 1;
      this.manager = manager;
      this.command = command;
      this.arguments = arguments;
   }

   @Override
   public Object get() {
      Object result = null;
      switch (this.mode) {
         case 0:
            // Safe only because mode 0 is set solely by the String[] constructor.
            String[] arguments0 = (String[]) arguments;
            result = runTask(arguments0);
            break;
         case 1:
            File file = (File) arguments;
            result = runTask(file);
            break;
      }
      // Stays null only for a mode other than 0 or 1, which neither constructor sets.
      return result;
   }

   private String runTask(File file) {
      Context context = manager.context;
      StringBuilder output = new StringBuilder();
      /// Get the file extension without the dot, or "file" if there is none
      int lastDot = command.lastIndexOf(".");
      String fileExtension;
      if (lastDot != -1 && lastDot < command.length() - 1) {
         fileExtension = command.substring(lastDot + 1);
      } else {
         fileExtension = "file";
      }
      var pullDir = manager.pulledFilesDir;
      // Matching is case-sensitive, so "APK" or "MP4" lands in pulledFilesDir.
      switch (fileExtension) {
         /// Check if the file is an APK file
         case "apk":
            pullDir = manager.apkDir;
            break;
         /// Check if the file is a video file
         case "mp4":
            pullDir = manager.screenRecordDir;
            break;
      }
      try {
         // Runs both before the pull and in finally, so storage is tidied even when the pull
         // throws.
         manager.storage.clearExternalFiles();
         // "-s host:port" picks the device. With no local target, adb pull writes into the working
         // directory set below, and restoreFromExternal then relocates the file.
         List<String> pullCommand = Arrays.asList(manager.adbPath, "-s", manager.host + ":" + manager.port, "pull", command);
         ProcessBuilder pullProcessBuilder = new ProcessBuilder(pullCommand);
         Map<String, String> pullEnvironment = pullProcessBuilder.environment();
         // adb keeps its keys and state under HOME. Pointing HOME and TMPDIR at app directories
         // gives it writable locations.
         pullEnvironment.put("HOME", context.getFilesDir().getPath());
         pullEnvironment.put("TMPDIR", context.getCacheDir().getPath());
         pullProcessBuilder.directory(context.getExternalFilesDir(null));
         pullProcessBuilder.redirectErrorStream(true);
         Process pullProcess = pullProcessBuilder.start();
         // Waits with no timeout, so a hung pull blocks this task.
         int exitCode = pullProcess.waitFor();
         if (exitCode == 0) {
            // Success needs the move to report true and, before API 29 (where the file is written
            // in place rather than through MediaStore), a non-empty file. Otherwise a generic
            // failure line is returned.
            if (manager.storage.restoreFromExternal(file, pullDir) && (Build.VERSION.SDK_INT >= 29 || file.length() > 0)) {
               output.append("Pulling was Successful").append("\n");
            } else {
               output.append("Failed to pull file").append("\n");
            }
         } else if (exitCode < manager.connectLabels.length && exitCode > 0) {
            output.append("Pulling failed with ").append(manager.connectLabels[exitCode]).append("\n");
         } else {
            output.append("Pulling failed with ").append(manager.connectLabels[1]).append("\n");
         }
         pullProcess.destroy();
      } catch (IOException | InterruptedException e) {
         e.printStackTrace();
         output.append("Error: ").append(e.getMessage()).append("\n");
      } finally {
         manager.storage.clearExternalFiles();
      }
      return output.toString();
   }

   private String runTask(String[] arguments) {
      Context context = this.manager.context;
      String dialogMsgs = "";
      String installStatus = "Installation Success";
      // Joins with no separator, so {"a", " b"} becomes "a b". Callers must include their own
      // spaces, because push and splitInstall split the result on single spaces.
      String arg = String.join("", arguments);
      String result;
      switch (command) {
         case "connect":
            // A loopback host is rejected here and connect() is never called.
            if (manager.host.equals("127.0.0.1")) {
               result = "Error: Debug over Bluetooth not supported in current ADB Binaries!";
               new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Current ADB Binaries does not support Debug over Bluetooth", Toast.LENGTH_LONG).show());
            } else {
               result = manager.connect();
            }
            return result;
         case "connectDiscovery":
            StringBuilder consol = new StringBuilder();
            StringBuilder out = new StringBuilder();
            /// Set up the ADB connection commands with the list of known port numbers
            boolean success = false;
            // Ports are tried in this order, first port and then pairPort. A value of "0" is
            // skipped and reported as ":fail".
            List<String> defaultPorts = Arrays.asList(this.manager.port, this.manager.pairPort);
            int count = 0;
            /// Try to connect to the device using the known host and port numbers
            for (String port : defaultPorts) {
               /// Check if the port number is valid
               int timeout = 30;
               if (!port.equals("0")) {
                  try {
                     /// Prepare and execute the ADB command to connect to the device
                     List<String> connectCommand = Arrays.asList(manager.adbPath, "connect", this.manager.host + ":" + port);
                     // Counts only attempted ports. When count is 1 at success, the first port
                     // worked.
                     count++;
                     // Each port is judged by its own output only.
                     out.setLength(0);
                     /// Start the ADB connection process
                     ProcessBuilder processBuilder = new ProcessBuilder(connectCommand);
                     Map<String, String> environment = processBuilder.environment();
                     environment.put("HOME", context.getFilesDir().getPath());
                     environment.put("TMPDIR", context.getCacheDir().getPath());
                     processBuilder.directory(context.getExternalFilesDir(null));
                     /// Redirect the error stream to the output stream
                     processBuilder.redirectErrorStream(true);
                     /// Start the ADB process
                     Process process = processBuilder.start();
                     /// Read the output of the ADB process using a read stream thread
                     Thread readStreamThread = AdbManager.startOutputReader(process, out);
                     /// Wait for the ADB process to finish
                     if (process.waitFor(timeout, TimeUnit.SECONDS)) {
                        /// Wait for the read stream thread to finish
                        try {
                           readStreamThread.join();
                        } catch (InterruptedException e) {
                           Log.w("Wristlink Tools", "Error: " + e.getMessage());
                        }

                        // Returns at once, because the timed wait already saw the process exit.
                        int exitValue = process.waitFor();
                        /// Check the result of the ADB process
                        if (exitValue > 0) {
                           consol.append(port).append(":fail").append("\n");
                           continue;
                        }
                     } else {
                        /// Timed out, Try Next
                        process.destroy();
                        try {
                           // Waits at most one second for the reader after destroy, so a stuck
                           // stream cannot stall the loop.
                           readStreamThread.join(1000);
                        } catch (InterruptedException e) {
                           Log.w("Wristlink Tools", "Error: " + e.getMessage());
                        }
                        consol.append(port).append(":fail").append("\n");
                        continue;
                     }
                     // Case-insensitive substring match on this port's output.
                     if (out.toString().toLowerCase().contains("connected")) {
                        success = true;
                     }
                     if (success) {
                        consol.append(port).append(":success").append("\n");
                        if (count == 1) {
                           // Gives the caller a line for the second port even though it was never
                           // tried.
                           consol.append(defaultPorts.get(1)).append(":fail").append("\n");
                        }
                        break;
                     } else if (out.toString().toLowerCase().contains("failed")) {
                        consol.append(port).append(":pair").append("\n");
                     } else {
                        consol.append(port).append(":fail").append("\n");
                     }
                  } catch (IOException e) {
                     /// On error, Try Next
                     Log.w("Wristlink Tools", "Error: " + e.getMessage());
                     consol.append("Error: ").append(e);
                  } catch (InterruptedException e) {
                     Log.w("Wristlink Tools", "Error: " + e.getMessage());
                     consol.append("Error: Timeout waiting for device").append("\n");
                  }
               } else {
                  consol.append(port).append(":fail\n");
               }
            }
            // Runs after every probe, whatever the outcome, so this command only reports ports and
            // leaves no connection open.
            manager.runAdbCommand("disconnect");
            result = consol.toString();
            break;
         case "bulkShell":
            result = manager.runCommand(arg);
            break;
         case "bulkShellAapt":
            result = manager.runAaptCommand(arg);
            break;
         case "shell":
            result = manager.runShell(arg);
            break;
         case "pair":
            result = manager.pair();
            break;
         case "pairDiscovery":
            result = manager.pairDevices();
            break;
         case "push":
            // Needs at least two space-separated tokens, source then destination. A path
            // containing a space is split apart, and fewer than two tokens throws
            // ArrayIndexOutOfBoundsException, which the catch below does not handle.
            String[] splitHost = arg.split(" ");
            String host = splitHost[0];
            String localDirectory = splitHost[1];
            StringBuilder output = new StringBuilder();
            try {
               List<String> pushCommand = Arrays.asList(manager.adbPath, "-s", manager.host + ":" + manager.port, "push", host, localDirectory);
               ProcessBuilder processBuilder1 = new ProcessBuilder(pushCommand);
               Map<String, String> env = processBuilder1.environment();
               env.put("HOME", context.getFilesDir().getPath());
               env.put("TMPDIR", context.getCacheDir().getPath());
               processBuilder1.directory(context.getExternalFilesDir(null));
               processBuilder1.redirectErrorStream(true);
               Process process1 = processBuilder1.start();
               int pushProcessResult = process1.waitFor();
               pushProcessResult = process1.waitFor();
               if (pushProcessResult == 0) {
                  output.append("success");
               } else if (pushProcessResult < manager.messages.length && pushProcessResult > 0) {
                  output.append(manager.messages[pushProcessResult]);
               } else {
                  output.append(manager.messages[1]);
               }
               process1.destroy();
            } catch (IOException | InterruptedException e) {
               e.printStackTrace();
               output.append(manager.messages[1]);
            }
            result = output.toString();
            break;
         case "splitInstall":
            // Each space-separated token becomes a separate file argument to install-multiple.
            List<String> arguments1 = Arrays.asList(arg.split(" "));
            var adbInstallMultipleCommandArgs = Arrays.asList(manager.adbPath, "-s", manager.host + ":" + manager.port, "install-multiple", "-r", "--user", "0");
            List<String> installMultipleArgs = new ArrayList<>();
            installMultipleArgs.addAll(adbInstallMultipleCommandArgs);
            installMultipleArgs.addAll(arguments1);
            StringBuilder status = new StringBuilder();
            try {
               ProcessBuilder processBuilder1 = new ProcessBuilder(installMultipleArgs);
               Map<String, String> env = processBuilder1.environment();
               env.put("HOME", context.getFilesDir().getPath());
               processBuilder1.directory(context.getExternalFilesDir(null));
               /// Redirect the error stream to the output stream
               processBuilder1.redirectErrorStream(true);
               /// Start the installation process
               Process process1 = processBuilder1.start();
               /// Read the output of the installation process using a read stream thread
               Thread readError = AdbManager.startOutputReader(process1, status);
               /// Wait for the installation process to finish with a timeout of 300 seconds
               if (!process1.waitFor(300, TimeUnit.SECONDS)) {
                  /// kill the process if it still hanging
                  process1.destroy();
                  try {
                     readError.join(1000);
                  } catch (InterruptedException e) {
                     /// Handle interruption
                     Log.w("Wristlink Tools", "Error: " + e.getMessage());
                  }
                  installStatus = "Error: Timeout install failed";
               } else {
                  /// Wait for the output stream thread to finish
                  try {
                     readError.join();
                  } catch (InterruptedException e) {
                     /// Handle interruption
                     Log.w("Wristlink Tools", "Error: " + e.getMessage());
                  }
                  /// Check the result of the installation process
                  int processResult = process1.exitValue();
                  if (processResult != 0) {
                     // An in-range code includes the captured adb output. Any other code uses
                     // statusLabels[1]. An exit code of 0 keeps "Installation Success".
                     if (processResult < manager.statusLabels.length && processResult > 0) {
                        installStatus = "Installation Failed with Exit Code [" + processResult + "]:\n" + status;
                     } else {
                        installStatus = "Installation Failed with " + manager.statusLabels[1];
                     }
                  }
               }
            } catch (IOException | InterruptedException e) {
               e.printStackTrace();
               installStatus = "Error: " + e.getMessage();
            }
            result = installStatus;
            break;
         case "install":
            StringBuilder attemptResults = new StringBuilder();
            /// Use a custom installer package name if one is configured
            String customInstallerValue = manager.prefsHelper.getStringPreference("customInstallerCmd");
            // arg is passed as a single path, so spaces in it are preserved.
            List<String> installCommandArgs = Arrays.asList(manager.adbPath, "-s", manager.host + ":" + manager.port, "install", "-r", "--user", "0", arg);
            List<String> useThisCommandInstall;
            List<String> useThisCommandWithCustom;
            // An empty setting means adb install runs without "-i".
            if (!customInstallerValue.isEmpty()) {
               useThisCommandWithCustom = Arrays.asList(manager.adbPath, "-s", manager.host + ":" + manager.port, "install", "-i", customInstallerValue, "-r", "--user", "0", arg);
               useThisCommandInstall = useThisCommandWithCustom;
            } else {
               useThisCommandInstall = installCommandArgs;
            }
            try {
               ProcessBuilder processBuilder1 = new ProcessBuilder(useThisCommandInstall);
               Map<String, String> environment = processBuilder1.environment();
               environment.put("HOME", context.getFilesDir().getPath());
               environment.put("TMPDIR", context.getCacheDir().getPath());
               processBuilder1.directory(context.getExternalFilesDir(null));
               /// Forward the error to the standard output
               processBuilder1.redirectErrorStream(true);
               /// Start the install command and read its output using a thread
               Process process2 = processBuilder1.start();
               Thread readStreamThread = AdbManager.startOutputReader(process2, attemptResults);
               if (!process2.waitFor(300, TimeUnit.SECONDS)) {
                  /// If the installation takes longer than 300 seconds, destroy the process
                  process2.destroy();
                  /// Wait for the read stream thread to finish
                  try {
                     readStreamThread.join(1000);
                  } catch (InterruptedException e) {
                     /// Handle interruption
                     Log.w("Wristlink Tools", "Error: " + e.getMessage());
                  }
                  installStatus = "Error: Timeout install failed";
               } else {
                  /// Wait for the read stream thread to finish
                  try {
                     readStreamThread.join();
                  } catch (InterruptedException e) {
                     /// Handle interruption
                     Log.w("Wristlink Tools", "Error: " + e.getMessage());
                  }

                  /// Check if the installation was successful
                  int exitCode = process2.exitValue();
                  if (exitCode != 0) {
                     if (exitCode < manager.statusLabels.length && exitCode > 0) {
                        installStatus = "Installation Failed with Exit Code [" + exitCode + "]:\n" + attemptResults;
                     } else {
                        installStatus = "Installation Failed with " + manager.statusLabels[1];
                     }
                  }
               }
            } catch (IOException | InterruptedException e) {
               e.printStackTrace();
               installStatus = "Error: " + e.getMessage();
            }
            result = installStatus;
            break;
         case "start-server":
            result = manager.restartServer() ? "Success" : "Failed";
            break;
         case "pmPkg":
            result = manager.findPackagePath(arg);
            break;
         case "deviceState":
            result = manager.waitForDevice();
            break;
         case "isConnected":
            result = String.valueOf(manager.isDeviceConnected());
            break;
         // Any unrecognised command shuts down adb. If arg is "yes", ADB and wireless ADB are
         // first switched off in the device's global settings. This must happen before the
         // disconnect, while the shell can still reach the device.
         default:
            if (arg.equals("yes")) {
               dialogMsgs = dialogMsgs + manager.runShell("settings put global adb_enabled 0");
               dialogMsgs = dialogMsgs + manager.runShell("settings put global adb_wifi_enabled 0");
            }
            // Each step's output is appended in order to the accumulated messages.
            dialogMsgs = dialogMsgs + manager.runAdbCommand("disconnect");
            result = dialogMsgs + manager.runAdbCommand("kill-server");
            break;
      }
      return result;
   }
}
