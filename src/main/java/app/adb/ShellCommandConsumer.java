/*
 * Receives the result of an asynchronous notifier call and, if the device is connected, runs one
 * shell command per selected package, in order. Mode 0 handles a connection check: on "true" it
 * starts the loop, and otherwise it asks the notifier to "connect" and hands that reply to a new
 * mode-1 consumer. Mode 1 starts the loop when the reply mentions "connected" but not
 * "disconnected". Item list, count, action and command template all come from the shared
 * ConnectionCheckThread3.
 */
package app.adb;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ShellCommandConsumer implements Consumer {
  public final ConnectionCheckThread3 state;
  public final int mode;
  public ShellCommandConsumer(ConnectionCheckThread3 state, int mode) {
    this.state = state;
    this.mode = mode;
  }
  @Override
  public final void accept(Object u) {
    final AdbShellFragment instance;
    String key;
    int packageCount;
    String action;
    String command;
    String message;
    switch (mode) {
      case 0: {
        key = (String) u;
        packageCount = state.total;
        action = state.action;
        command = state.name;
        instance = state.host;
        // Only the exact string "true" counts as connected; any other reply leads to a connect
        // attempt.
        String value = key.equals("true") ? "connected" : "disconnected";
        if (value.equals("disconnected")) {
          instance.activity.runOnUiThread(new app.adb.ConsoleTask(state, 2));
          // The retry goes through mode 1, which does not retry again; a second disconnect ends
          // with ConsoleTask mode 4.
          instance.notifier.runAsync("connect", new ShellCommandConsumer(state, 1));
        } else {
          instance.activity.runOnUiThread(new app.adb.ConsoleTask(state, 3));
          // x links this loop to the output consumers: its size counts the packages whose results
          // have been recorded.
          ArrayList x = new ArrayList<>();
          for (int i = 0; i < packageCount; ++i) {
            message = String.valueOf(i + 1);
            String appLabel = (String) state.items.get(i);
            // Every "XXX" in the template, in any case, becomes the package name.
            String commandText = command.replaceAll("(?i)XXX", appLabel);
            boolean z1 = instance.indexOfPackage(appLabel) > -1;
            boolean z2 = instance.backupPackages.contains(appLabel);
            // Flags are stripped only for packages that indexOfPackage finds and that are also in
            // backupPackages. For "debloat", "pm uninstall -k --user 0 XXX" becomes "pm uninstall
            // com.x" for package com.x.
            if (z1 && z2) {
              if (action.equals("debloat")) {
                commandText = command.replaceAll("(?i)XXX", appLabel).replaceAll("(?i)-k --user 0 ", "");
              }
              if (action.equals("disable")) {
                // For "disable", the text "-user --user 0 " is replaced by a single space.
                commandText = command.replaceAll("(?i)XXX", appLabel).replaceAll("(?i)-user --user 0 ", " ");
              }
            }
            String actionText;
            // Matched case-insensitively; an unlisted action, "debloat" included, uses the default
            // label.
            switch (action.toLowerCase()) {
              case "restore":
                actionText = instance.context.getString(2131886149);
                break;
              case "disable":
                actionText = instance.context.getString(2131886126);
                break;
              case "enable":
                actionText = instance.context.getString(2131886128);
                break;
              default:
                actionText = instance.context.getString(2131886124);
            }
            // XXX becomes position over total, so the third of five packages shows "3/5".
            String actionStatus = actionText.replaceAll("(?i)XXX", message + "/" + packageCount);
            String commandOutputPrefix = instance.context.getString(2131886179).replaceAll("(?i)XXX", appLabel);
            // The wait below ends only when x holds i + 1 entries, so the loop relies on the
            // output consumer adding exactly one entry per command before the next package starts.
            instance.notifier.runAsync("shell", new CommandOutputConsumer(state, x, actionStatus, commandOutputPrefix, commandText, appLabel, message, i, 0), commandText);
            // Wait until the output consumer has recorded the result for this package
            while (true) {
              synchronized (x) { if (x.size() == i + 1) { break; } } // sees CommandOutputConsumer's add
              if (x.size() == i + 1) { break; }
            }
          }
        }
        break;
      }
      default: {
        key = (String) u;
        packageCount = state.total;
        action = state.action;
        command = state.name;
        instance = state.host;
        // "disconnected" also contains "connected", so the next line checks for it explicitly and
        // overrides.
        String value = key.contains("connected") ? "connected" : "disconnected";
        if (key.contains("disconnected")) value = "disconnected";
        if (value.equals("disconnected")) {
          instance.activity.runOnUiThread(new app.adb.ConsoleTask(state, 4));
        } else {
          instance.activity.runOnUiThread(new app.adb.ConsoleTask(state, 5));
          ArrayList x = new ArrayList<>();
          for (int i = 0; i < packageCount; ++i) {
            message = String.valueOf(i + 1);
            String appLabel = (String) state.items.get(i);
            String commandText = command.replaceAll("(?i)XXX", appLabel);
            boolean z1 = instance.indexOfPackage(appLabel) > -1;
            boolean z2 = instance.backupPackages.contains(appLabel);
            if (z1 && z2) {
              if (action.equals("debloat")) {
                commandText = command.replaceAll("(?i)XXX", appLabel).replaceAll("(?i)-k --user 0 ", "");
              }
              if (action.equals("disable")) {
                commandText = command.replaceAll("(?i)XXX", appLabel).replaceAll("(?i)-user --user 0 ", " ");
              }
            }
            String actionText;
            switch (action.toLowerCase()) {
              case "restore":
                actionText = instance.context.getString(2131886149);
                break;
              case "disable":
                actionText = instance.context.getString(2131886126);
                break;
              case "enable":
                actionText = instance.context.getString(2131886128);
                break;
              default:
                actionText = instance.context.getString(2131886124);
            }
            String actionStatus = actionText.replaceAll("(?i)XXX", message + "/" + packageCount);
            String commandOutputPrefix = instance.context.getString(2131886179).replaceAll("(?i)XXX", appLabel);
            // Same per-package run as mode 0, except that the output consumer is created with mode
            // 1.
            instance.notifier.runAsync("shell", new CommandOutputConsumer(state, x, actionStatus, commandOutputPrefix, commandText, appLabel, message, i, 1), commandText);
            // Wait until the output consumer has recorded the result for this package
            while (true) {
              synchronized (x) { if (x.size() == i + 1) { break; } } // sees CommandOutputConsumer's add
              if (x.size() == i + 1) { break; }
            }
          }
        }
        break;
      }
    }
  }
}
