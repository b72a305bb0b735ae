/*
 * One class that plays several roles: the constructor stores a role code in kind and a matching
 * object in target, and each method casts target to the type its role needs. The roles are a
 * FontHolder array or SharedPreferences for preference reads and writes, a ContentInfo or
 * ContentInfo.Builder for content wrapping, a CountDownLatch for task callbacks, and fragments,
 * the activity or a purchase manager for listener callbacks. Calling a method whose cast does not
 * match the stored target throws ClassCastException. Listener callbacks mostly hand their work to
 * the UI thread through runnables that get this wrapper back.
 */
package app.wear.compat;

import app.model.PairingState;
import com.google.android.gms.common.api.Status;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import app.tasks.ActionRunnable;
import app.tasks.TaskRunnable;

import app.adb.MainFragment;
import app.adb.BillingFragment;
import app.adb.LogcatFragment;
import app.adb.UiActionRunnable;

import app.util.CacheUtils;

import app.install.FileSelectionListener;

import app.billing.SkuLists;
import app.billing.PurchaseListener;
import app.billing.PurchaseManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import app.font.FontHolder;

import com.renbeza.wearosmanager.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;

import ui.UpdateListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContentInfo;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.ContentInfoCompat;

public class MultiWrapper
        implements OnSuccessListener, OnFailureListener, FileSelectionListener, UpdateListener, BillingClientStateListener {

    /**
     * Role object set by the constructor. Its runtime type decides which methods can run without a
     * ClassCastException.
     */
    public Object target;

    /**
     * Role code. toString, the preference getters and the (byte, int) constructor branch on it.
     * For example, 22 selects SharedPreferences and any other value selects the FontHolder array
     * path.
     */
    public final int kind;

    /**
     * The array starts with count null slots. getStringPreference dereferences every element it
     * scans, so each slot must be filled before a lookup.
     */
    public MultiWrapper(int count) {
        this.kind = 28;

        this.target = new FontHolder[count];

    }

    /**
     * Opens the private preference file "sharedPrefs". The put methods and getStringListPreference
     * also cast target to SharedPreferences.
     */
    public MultiWrapper(Context context) {
        this.kind = 22;

        target = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

    public MultiWrapper(ContentInfo info) {
        this.kind = 20;

        // Null is rejected here, before any accessor can cast it.
        if (info == null) {
            throw new NullPointerException();
        }
        this.target = (ContentInfo) info;
    }

    /**
     * Starts a builder for the clip with source i1. The setters and build below act on this
     * builder.
     */
    public MultiWrapper(ClipData clipData, int i1) {
        kind = 19;

        target = new ContentInfo.Builder(clipData, i1);
    }

    /**
     * Only kind is set and target stays null, so any method that dereferences target fails for
     * this variant.
     */
    public MultiWrapper(char c, int state) {
        this.kind = state;
    }

    /**
     * v1 only selects this overload. For state 8 target is an empty listener map, and for any
     * other value a latch of count 1.
     */
    public MultiWrapper(byte v1, int state) {
        this.kind = state;

        switch (kind) {
            case 8:
                target = new HashMap<>();
                break;
            default:
                target = new CountDownLatch(1);
                break;
        }
    }

    /**
     * General form used by the listener roles, where o is the fragment, activity or manager that
     * the callbacks cast.
     */
    public MultiWrapper(int i, Object o) {
        this.kind = i;

        this.target = o;
    }

    private final void idle() {}

    private final void skip() {}

    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    public ContentInfo getWrapped() {
        return ((ContentInfo) target);
    }

    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public String toString() {
        // Only kind 20 gets the compat-style text. Every other kind falls back to the default
        // identity string.
        switch (kind) {
            case 20:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Kind 22 reads a stored boolean that defaults to false. Other kinds parse the looked-up
     * string, and Boolean.parseBoolean accepts only "true" in any case: "TRUE" gives true, while
     * "1" or "yes" give false. A missing key also gives false.
     */
    public boolean getBooleanPreference(String key) {
        boolean result = false;

        switch (kind) {
            case 22:
                result = ((SharedPreferences) target).getBoolean(key, false);

                break;
            default:
                String stringPreference = getStringPreference(key);

                if (stringPreference == null) {
                    break;
                }

                result = Boolean.parseBoolean(stringPreference);
                break;
        }

        return result;
    }

    /**
     * A "0x" prefix switches to base 16, so "0x1F" parses "1F" as 31 and "42" parses as 42. Any
     * other non-numeric text throws NumberFormatException.
     */
    public Long getLongPreference(String key) {
        String stringPreference = getStringPreference(key);

        if (stringPreference == null) {
            return null;
        }

        return stringPreference.startsWith("0x")
                ? Long.valueOf(stringPreference.substring(2), 16)
                : Long.valueOf(stringPreference);
    }

    /**
     * For kind 22 a missing key gives "". For other kinds the array is scanned for the first
     * holder whose handler equals key, and that holder's context is returned, or null if none
     * matches.
     */
    public String getStringPreference(String key) {
        String result = null;

        switch (kind) {
            case 22:
                result = ((SharedPreferences) target).getString(key, "");

                break;
            default:
                FontHolder preference = null;

                FontHolder[] preferences = (FontHolder[]) target;
                for (FontHolder preference2 : preferences) {
                    // handler must be a String: another type throws ClassCastException, and null
                    // throws NullPointerException.
                    if (((String) preference2.handler).equals(key)) {
                        preference = preference2;

                        break;
                    }
                }

                if (preference != null) {
                    result = (String) preference.context;
                }

                break;
        }

        return result;
    }

    /**
     * Reads the chosen file as UTF-8 through the content resolver, ending each line with CRLF.
     */
    @Override
    public void onFileSelected(File file) {
        LogcatFragment logcatF = ((LogcatFragment) target);

        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            ContentResolver contentResolver = logcatF.appContext.getContentResolver();
            reader = new BufferedReader(
                    new InputStreamReader(
                            contentResolver.openInputStream(
                                    Uri.fromFile(file)
                            ),
                            StandardCharsets.UTF_8
                    )
            );
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append("\r\n");
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException iOException2) {
                    iOException2.printStackTrace();
                }
            }
        }
        String text = sb.toString();
        sb.setLength(0);
        // Only text containing the export marker is accepted. The marker line and the blank line
        // after it are removed, and text without the marker becomes null and takes the error
        // branch.
        text = text.contains("THIS_IS_EXAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:LOGCAT:DO_NOT_CHANGE!")
                ? text
                .replace(
                        "THIS_IS_EXAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:LOGCAT:DO_NOT_CHANGE!\r\n" +
                                "\r\n", ""
                )
                : null;
        if (text != null) {
            // String.split drops trailing empty strings, so the CRLF after the last line adds no
            // empty entry to the list.
            List<String> asList2 = Arrays.asList(text.split("\r\n"));
            logcatF.showAppPicker(asList2);
        } else {
            // When the marker is missing, a long snackbar with a fixed string resource is anchored
            // to a view in the fragment.
            View findViewById =
                    logcatF.fragmentView
                            .findViewById(
                                    2131361974
                            );
            String string3 = logcatF.appContext.getString(
                    2131886801);
            Snackbar.make(findViewById, string3, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(String message) {
        // Duration 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(
                ((LogcatFragment) target).appContext,
                message,
                0
        ).show();
    }

    /**
     * The message is passed to a TaskRunnable with code 6 on the billing fragment's activity UI
     * thread.
     */
    public void postMessage(String message) {
        ((BillingFragment) target).activity.runOnUiThread(new TaskRunnable(this, 6, message));
    }

    /**
     * Success and failure both count the latch down, so a waiter is released on either outcome.
     * The (byte, int) constructor creates the latch with a count of 1.
     */
    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) target).countDown();
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) target).countDown();
    }

    public boolean performAction(int action, int i1, Bundle bundle) {
        return false;
    }

    public void setFlags(int flags) {
        ((ContentInfo.Builder) target).setFlags(flags);
    }

    /**
     * The key is checked before editing. apply() writes asynchronously, so the method returns
     * before the write reaches disk.
     */
    public void putBoolean(String key, boolean z) {
        if (key == null) {
            throw new NullPointerException();
        }

        ((SharedPreferences) target).edit().putBoolean(key, z).apply();
    }

    /**
     * Elements must be Strings, because toArray into String[] throws ArrayStoreException
     * otherwise. They are joined with the same separator that getStringListPreference splits on,
     * so ["a","b"] round-trips. An element that contains the separator splits into extra entries
     * on read.
     */
    public void putStringList(String key, ArrayList arrayList) {
        if (key == null) {
            throw new NullPointerException();
        }

        String[] list = (String[]) arrayList.toArray(new String[arrayList.size()]);
        ((SharedPreferences) target).edit().putString(key, TextUtils.join("‚‗‚", list)).apply();
    }

    /**
     * Only the value is null-checked here; the key is not.
     */
    public void putString(String key, String stringProperty) {
        if (stringProperty == null) {
            throw new NullPointerException();
        }

        ((SharedPreferences) target).edit().putString(key, stringProperty).apply();
    }

    public void setExtras(Bundle bundle) {
        ((ContentInfo.Builder) target).setExtras(bundle);
    }

    public void setLinkUri(Uri clip) {
        ((ContentInfo.Builder) target).setLinkUri(clip);
    }

    /**
     * The built ContentInfo is wrapped in a ContentInfoCompat.
     */
    public ContentInfoCompat build() {
        return ContentInfoCompat.toContentInfoCompat(
                        ((ContentInfo.Builder) target).build()
        );
    }

    /**
     * Resolves a fixed theme attribute and switches the activity theme only when it resolves to a
     * nonzero resource id.
     */
    public void applyThemeOverride(Resources.Theme theme, TypedValue typedValue) {
        if (
                theme.resolveAttribute(
                        2130969551,
                        typedValue,
                        true
                )
        ) {
            if (typedValue.resourceId != 0) {
                ((MainActivity) target).setTheme(typedValue.resourceId);
            }
        }
    }

    /**
     * All lookups share typedValue, so each resolveAttribute overwrites the previous result. The
     * drawable is loaded only when its attribute resolves, and applyThemeOverride performs its own
     * lookup afterwards.
     */
    public void applyThemeAttributes() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = ((MainActivity) target).getTheme();
        theme.resolveAttribute(2130969921, typedValue, true);
        if (theme.resolveAttribute(2130969919, typedValue, true)) {
            theme.getDrawable(typedValue.resourceId);
        }
        theme.resolveAttribute(2130969650, typedValue, true);
        applyThemeOverride(theme, typedValue);
    }

    @Override
    public void onBillingServiceDisconnected() {
        ((Activity) ((PurchaseManager) target).activity).runOnUiThread(new UiActionRunnable(5, this));
    }

    /**
     * Only responseCode 0 starts the queries. Any other code is mapped by CacheUtils.mapResponseCode and
     * reported on the UI thread.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        PurchaseManager billingM = ((PurchaseManager) target);

        int i = billingResult.getResponseCode();
        if (i == 0) {
            // Adds one product entry of type "inapp" for each SKU in SkuLists.inAppSkus.
            ArrayList arrayList = new ArrayList();
            for (String str : (List<String>) SkuLists.inAppSkus) {
                QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
                builder.setProductId(str);

                builder.setProductType("inapp");
                arrayList.add(builder.build());
            }
            QueryProductDetailsParams.Builder builder2 = QueryProductDetailsParams.newBuilder();
            builder2.setProductList(arrayList);
            QueryProductDetailsParams productParams = builder2.build();
            ((BillingClient) billingM.billingClient).queryProductDetailsAsync(productParams,
                    new PurchaseListener(billingM, 1));
            BillingClient billingClient = (BillingClient) billingM.billingClient;
            QueryPurchasesParams.Builder builder3 = QueryPurchasesParams.newBuilder();
            builder3.setProductType("inapp");
            billingClient.queryPurchasesAsync(builder3.build(),
                    new PurchaseListener(billingM, 0));
        } else {
            int responseCode = CacheUtils.mapResponseCode(i);
            ((Activity) billingM.activity).runOnUiThread(new ActionRunnable(this, responseCode, 2));
        }
    }

    /**
     * Posts UiActionRunnable action 0 only when add is true and the current version differs from
     * the stored "neverForThisVersion" value. For example, stored "1.2" with current "1.3" posts
     * it, while stored "1.3" does not.
     */
    @Override
    public void onNeverShowChanged(boolean add) {
        MainFragment fragment = (MainFragment) target;

        String prevNeverStr = fragment.reminderPrefs.getStringPreference("neverForThisVersion");
        if (add && !((String) fragment.networkWatcher.version).equals(prevNeverStr)) {
            fragment.host.runOnUiThread(new UiActionRunnable(0, this));
        }
    }

    /**
     * A missing key reads as "", and TextUtils.split turns that into an empty list. The result is
     * a new, mutable ArrayList.
     */
    public ArrayList getStringListPreference(String key) {
        return new ArrayList<>(Arrays.asList(
                TextUtils.split(((SharedPreferences) target).getString(key, ""), "‚‗‚")));
    }

    public void reset() {
        switch (kind) {

        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable propagates unchanged. The
        // RuntimeException return type lets a caller write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
