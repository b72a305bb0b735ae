/*
 * Pulls the named package's APK to the owner's path with file type "apk"; ResponseConsumer posts
 * it to the UI thread after parsing a package reply, and both case numbers make the same pullFile
 * call.
 */
package app.adb;

public final class InstallTask2  implements Runnable {
    public final String packageName;
    public final int id;
    public final ConnectThread owner;

    public InstallTask2(ConnectThread owner, String packageName, int id) {
        this.id = id;
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                this.owner.activity.pullFile(this.packageName, this.owner.path, "apk");
                return;
            default:
                this.owner.activity.pullFile(this.packageName, this.owner.path, "apk");
                return;
        }
    }
}
