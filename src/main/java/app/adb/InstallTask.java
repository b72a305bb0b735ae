/*
 * Posts progress and result lines for an InstallerThread into its AdbShellFragment log, one step
 * per kind. Kinds 0 and 5 mark the start of an install: they set networkUp, print a header and the
 * target file's name, and print the custom installer command when one is stored. Kind 4 turns on
 * verbose mode for later start messages. Kinds 1, 2, 7, 8 and the default end the run and clear
 * the busy flag, while kinds 3 and 6 write two lines and leave the flag set.
 */
package app.adb;

import java.io.File;

public final class InstallTask implements Runnable {
    public final int kind;
    public final InstallerThread owner;

    public InstallTask(InstallerThread owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                InstallerThread installerThread = this.owner;
                AdbShellFragment session = installerThread.session;
                // networkUp is raised before any line is written.
                session.networkUp = true;
                // verbose starts false in both InstallerThread constructors, and within this class
                // only kind 4 sets it, so this extra line shows up here after a kind 4 task has
                // run on the same owner.
                if (installerThread.verbose) {
                    AdbShellFragment session1 = installerThread.session;
                    StringBuilder builder = new StringBuilder();
                    builder.append(session1.context.getString(2131886654));
                    builder.append(session1.context.getString(2131886336));
                    AppendUtil.appendMessage(session1.context, 2131886334, builder, session1, "append");
                }
                StringBuilder builder1 = new StringBuilder();
                builder1.append(session.context.getString(2131886698));
                builder1.append(session.context.getString(2131886334));
                session.appendOutput(builder1.toString(), "append");
                builder1 = new StringBuilder();
                builder1.append(session.context.getString(2131886172));
                // target is cast to File, so kinds 0 and 5 require a single-file InstallerThread;
                // a list target would throw ClassCastException.
                builder1.append(((File)installerThread.target).getName());
                session.appendOutput(builder1.toString(), "append");
                // The preference is read on every run. A null return would make isEmpty throw
                // NullPointerException, while an empty string skips the custom-command block.
                String customCmd = session.prefs.getStringPreference("customInstallerCmd");
                if (!customCmd.isEmpty()) {
                    // The custom command is preceded by the same string resource that opens the
                    // result lines in kinds 1, 3, 6 and 7.
                    session.appendOutput(session.context.getString(2131886328), "append");
                    builder1 = new StringBuilder();
                    builder1.append(session.context.getString(2131886774));
                    builder1.append(session.context.getString(2131886336));
                    builder1.append(customCmd);
                    session.appendOutput(builder1.toString(), "append");
                }
                return;
            case 1:
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886328), "append");
                session = this.owner.session;
                AppendUtil.appendStyled(session.context, 2131886798, session, "append", 1);
                // Busy is cleared only after the styled message, so the session still reports busy
                // while the last line is written.
                this.owner.session.setBusy(false);
                return;
            case 3:
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886328), "append");
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886180), "append");
                return;
            case 4:
                InstallerThread installerThread2 = this.owner;
                // verbose is set on the owner before the message, so any kind 0 or 5 task that
                // runs afterwards for this owner adds the extra verbose line.
                installerThread2.verbose = true;
                AdbShellFragment session2 = installerThread2.session;
                session2.appendOutput(session2.context.getString(2131886292), "append");
                return;
            case 5:
                installerThread = this.owner;
                session = installerThread.session;
                // Kind 5 takes the same steps as kind 0.
                session.networkUp = true;
                if (installerThread.verbose) {
                    AdbShellFragment session3 = installerThread.session;
                    StringBuilder builder2 = new StringBuilder();
                    builder2.append(session3.context.getString(2131886654));
                    builder2.append(session3.context.getString(2131886336));
                    AppendUtil.appendMessage(session3.context, 2131886334, builder2, session3, "append");
                }
                StringBuilder builder3 = new StringBuilder();
                builder3.append(session.context.getString(2131886698));
                builder3.append(session.context.getString(2131886334));
                session.appendOutput(builder3.toString(), "append");
                builder3 = new StringBuilder();
                builder3.append(session.context.getString(2131886172));
                builder3.append(((File)installerThread.target).getName());
                session.appendOutput(builder3.toString(), "append");
                String customCmd2 = session.prefs.getStringPreference("customInstallerCmd");
                if (!customCmd2.isEmpty()) {
                    session.appendOutput(session.context.getString(2131886328), "append");
                    builder3 = new StringBuilder();
                    builder3.append(session.context.getString(2131886774));
                    builder3.append(session.context.getString(2131886336));
                    builder3.append(customCmd2);
                    session.appendOutput(builder3.toString(), "append");
                }
                return;
            case 6:
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886328), "append");
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886180), "append");
                return;
            case 7:
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886328), "append");
                session = this.owner.session;
                AppendUtil.appendStyled(session.context, 2131886798, session, "append", 1);
                this.owner.session.setBusy(false);
                return;
            case 8:
                session = this.owner.session;
                // Kind 8, like kind 2, writes only the styled message with flag 1 and then clears
                // busy.
                AppendUtil.appendStyled(session.context, 2131886365, session, "append", 1);
                this.owner.session.setBusy(false);
                return;
            // Any kind not listed, negatives included, lands here. It writes three plain lines and
            // then a styled message with flag 0, where the other ending kinds pass 1, and clears
            // busy.
            default:
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886653), "append");
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886328), "append");
                session = this.owner.session;
                session.appendOutput(session.context.getString(2131886171), "append");
                session = this.owner.session;
                AppendUtil.appendStyled(session.context, 2131886419, session, "append", 0);
                this.owner.session.setBusy(false);
                return;
            // case 2 sits after default in the source, but switch order does not matter in Java,
            // so this branch still matches only the value 2.
            case 2:
                session = this.owner.session;
                AppendUtil.appendStyled(session.context, 2131886365, session, "append", 1);
                this.owner.session.setBusy(false);
                return;
        }
    }
}
