/*
 * Static steps shared by the Robolectric tests. openTab first gives the installed package a
 * signing certificate, calls LocalWeb.noOutsidePages and registers the media provider. Only then
 * does it build MainActivity, turn the pager to a page and return that page's fragment. pick
 * answers the activity's next request for a result with a file Uri and runs the main looper, so
 * the fragment's handler has run by the time it returns.
 */
package com.renbeza.wearosmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.media.MediaStoreStandIn;

/** Shared test steps: start the app on a tab, deliver picker results, wait for background work. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts MainActivity, installed with a signing certificate and with the media provider
     * stand-in, shows tab {@code position} and returns its fragment.
     */
    static <T extends Fragment> T openTab(int position) {
        // These three steps come before buildActivity, so the activity finds the signature, the
        // local page and the provider from its first create.
        sign();
        LocalWeb.noOutsidePages();
        // Registers MediaStoreStandIn under MediaStore.AUTHORITY, so media store queries in the
        // test reach that class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(2131362525);
        pager.setCurrentItem(position, false);
        // Idling lets the pager's adapter create and attach the page's fragment before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        return fragment;
    }

    /** Answers the last started picker with {@code file} as a file Uri. */
    static void pick(Activity activity, File file) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the next activity the app started for a result; receiveResult needs that request's
        // intent to match the reply to its request code.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /** Installs the app with a signing certificate (the Settings tab reads one). */
    static void sign() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The null check keeps the first certificate when sign runs more than once in a test, as
        // it does through openTab.
        if (info.signingInfo == null) {
            info.signingInfo = new SigningInfo();
            ((ShadowSigningInfo) Shadow.extract(info.signingInfo)).setSignatures(new Signature[] {new Signature("30820122300d06092a")});
        }
    }
}
