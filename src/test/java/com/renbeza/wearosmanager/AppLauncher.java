/*
 * Starts the app's launcher activity under Robolectric with native graphics, draws its first
 * screen into a fixed-size bitmap, saves it as target/screen.png and prints every visible,
 * non-empty text. The test wraps the run in a StandInWatch, which try-with-resources closes after
 * the printing or after any step that throws. The package manager finds the activity from the
 * manifest rather than from a hard-coded class.
 */
package com.renbeza.wearosmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command of the README (mvn -B test -Dtest=AppLauncher): starts the activity that the manifest's
 * launcher intent names, writes a screenshot of the first screen to target/screen.png and prints the texts shown.
 * The stand-in watch (StandInWatch: stubs/adb/libadb.so and its state, listening on 127.0.0.2) is in place meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        try (StandInWatch watch = new StandInWatch()) {
            start(watch);
        }
    }

    private void start(StandInWatch watch) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        LocalWeb.noOutsidePages();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match only; if the manifest declares no launcher activity, get(0) throws
        // IndexOutOfBoundsException before anything starts.
        String name = found.get(0).activityInfo.name;
        // Setting the class name makes the intent explicit, naming exactly the activity that is
        // built next.
        launch.setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Runs the tasks the activity posted while starting, so the screen is drawn as it stands
        // after them.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        // Measure and layout use the bitmap's own 1080 by 1920 size, so the whole decor view fits
        // the picture at a fixed portrait resolution.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect; FileOutputStream throws if
            // the target directory does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + name + "; screenshot: target/screen.png; texts shown:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped with its whole subtree, so texts the user cannot see
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
