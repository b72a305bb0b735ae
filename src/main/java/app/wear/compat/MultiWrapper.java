package app.wear.compat;

import app.billing.core.ProductParams;

import app.tasks.ActionRunnable;
import app.tasks.TaskRunnable;

import app.adb.AboutFragment;
import app.adb.BillingFragment;
import app.adb.LogcatFragment;
import app.adb.UiActionRunnable;

import app.model.ListenerParcel;
import app.model.WearableServiceProxy;
import app.model.WeakMapRemovalCallback;
import app.model.TaskCompletingCallback;
import app.model.CallbackStub;
import app.model.ClientConnection;
import app.model.ListenerEntry;
import app.model.PairingState;
import app.model.KeyedListenerWrapper;

import app.content.ContentCompat;
import app.content.ContentReceiver;
import app.content.WindowInsetsDelegate;
import app.content.ContentInfoCompat;
import app.content.WindowInsetsCompat;
import app.content.ContentInfoBuilder;
import app.content.ContentInfoListener;

import app.ui.tabs.TabHandle;
import app.ui.tabs.TabListener;
import app.ui.tabs.TabListenerImpl;

import app.content.util.ContentInfoHelper;

import app.util.CacheUtils;
import app.util.parcel.ParcelFlags;

import app.ui.snack.SnackbarCompat;
import app.ui.snack.SwipeListener;

import app.ui.dialog.ListDialog;
import app.ui.dialog.DialogInsets;

import app.tasks.core.TaskSuccessListener;
import app.tasks.core.TaskFailureListener;
import app.tasks.core.TaskCompletionSource;

import app.content.builder.ContentBuilderCompat;

import app.config.ConfigListener;

import app.wear.listeners.ConnectionListener;

import app.wearable.WearableListener;

import app.install.FileSelectionListener;

import app.billing.SkuLists;
import app.billing.PurchaseListener;
import app.billing.PurchaseManager;
import app.billing.core.PurchaseResult;
import app.billing.core.ProductItem;
import app.billing.core.BillingRequest;
import app.billing.core.BillingClient;

import app.font.FontHolder;

import com.renbeza.wearosmanager.MainActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContentInfo;
import android.view.View;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * One class serving many roles chosen by kind. Each constructor pairs kind with a target, and each
 * method casts target to the type its role expects, so calling a method meant for another kind
 * throws ClassCastException.
 */
public class MultiWrapper
        implements ContentReceiver, TaskSuccessListener, TaskFailureListener, FileSelectionListener, ContentBuilderCompat,
        TabListener, ConfigListener, ContentInfoBuilder, ContentInfoListener, ConnectionListener {

    public Object target;

    public final int kind;

    /**
     * Kind 28 starts with count null slots. getStringPreference dereferences every slot it scans,
     * so slots must be filled before any lookup.
     */
    public MultiWrapper(int count) {
        this.kind = 28;

        this.target = new FontHolder[count];

    }

    /**
     * Kind 22 uses the app-private preferences file "sharedPrefs"; the put methods and the list
     * and boolean readers rely on it.
     */
    public MultiWrapper(Context context) {
        this.kind = 22;

        target = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

    public MultiWrapper(ContentInfo info) {
        this.kind = 20;

        // Rejecting null here makes a bad argument fail at construction instead of on the first
        // getter call.
        if (info == null) {
            throw new NullPointerException();
        }
        this.target = (ContentInfo) info;
    }

    public MultiWrapper(ClipData clipData, int i1) {
        kind = 19;

        target = ContentInfoHelper.createFromClip(clipData, i1);
    }

    /**
     * target stays null, so any method that casts and uses target throws NullPointerException on
     * this wrapper.
     */
    public MultiWrapper(char c, int state) {
        this.kind = state;
    }

    /**
     * v1 only selects this overload. For state 21 target is a tab listener bound to this wrapper,
     * for 8 an empty listener map, and for any other value a latch of count 1.
     */
    public MultiWrapper(byte v1, int state) {
        this.kind = state;

        switch (kind) {
            case 21:
                target = new TabListenerImpl(this);
                break;
            case 8:
                target = new HashMap<>();
                break;
            default:
                target = new CountDownLatch(1);
                break;
        }
    }

    /**
     * The caller must pass an object of the type that the methods for kind i cast target to.
     */
    public MultiWrapper(int i, Object o) {
        this.kind = i;

        this.target = o;
    }

    private final void idle() {}

    private final void skip() {}

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public ContentInfo getWrapped() {
        return ((ContentInfo) target);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public String toString() {
        // Only kind 20 holds a ContentInfo; every other kind falls back to the identity string.
        switch (kind) {
            case 20:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Kind 22 returns the stored boolean, default false. Other kinds parse the string value, so a
     * missing key or any text except "true" in any letter case gives false.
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

    public Long getLongPreference(String key) {
        String stringPreference = getStringPreference(key);

        if (stringPreference == null) {
            return null;
        }

        // A "0x" prefix parses the rest as hex, so "0x1F" gives 31 and "42" gives 42. Uppercase
        // "0X" or other text throws NumberFormatException.
        return stringPreference.startsWith("0x")
                ? Long.valueOf(stringPreference.substring(2), 16)
                : Long.valueOf(stringPreference);
    }

    /**
     * A missing key gives "" for kind 22 but null for the array form.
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
                // The first slot whose handler equals key wins. handler is cast to String, and a
                // null key never matches.
                for (FontHolder preference2 : preferences) {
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

    @Override
    public void onPairingState(PairingState infoRetrievedEvent) {
        // Delivers to every listener in array order, and the three product callbacks below do the
        // same. An exception from one listener stops delivery to the ones after it.
        for (ConnectionListener listener : ((ConnectionListener[]) target)) {
            listener.onPairingState(infoRetrievedEvent);
        }
    }

    @Override
    public void onProductAdded(ProductItem product) {
        for (ConnectionListener listener : ((ConnectionListener[]) target)) {
            listener.onProductAdded(product);
        }
    }

    @Override
    public void onProductChanged(ProductItem product) {
        for (ConnectionListener listener : ((ConnectionListener[]) target)) {
            listener.onProductChanged(product);
        }
    }

    @Override
    public void onProductRemoved(ProductItem product) {
        for (ConnectionListener listener : ((ConnectionListener[]) target)) {
            listener.onProductRemoved(product);
        }
    }

    /**
     * Unregisters target from the connection. Kind 7 uses the keyed-listener registry and other
     * kinds the wearable one; the outcome reaches completionSource through the callback.
     */
    @Override
    public void accept(Object o, Object o1) {
        ClientConnection connection = (ClientConnection) o;
        TaskCompletionSource completionSource = (TaskCompletionSource) o1;
        switch (kind) {
            case 7: {
                TaskCompletingCallback callback = new TaskCompletingCallback(1, completionSource);
                KeyedListenerWrapper listener = (KeyedListenerWrapper) target;
                connection.keyedListeners.removeListener(connection, callback, listener);
                return;
            }
            default: {
                TaskCompletingCallback callback = new TaskCompletingCallback(1, completionSource);
                WearableListener listener = (WearableListener) target;
                connection.wearableListeners.removeListener(connection, callback, listener);
                return;
            }
        }
    }

    /**
     * Reads the picked file as UTF-8 lines. An IOException is only printed, and the text read up
     * to that point is still checked for the marker below.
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
            // Every line, including the last, is stored with a "\r\n" ending.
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
        // Without the marker, text becomes null and an error snackbar is shown. With it, every
        // marker-plus-blank-line block is removed: "MARKER\r\n\r\nA\r\nB\r\n" leaves "A\r\nB\r\n".
        text = text.contains("THIS_IS_EXAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:LOGCAT:DO_NOT_CHANGE!")
                ? text
                .replace(
                        "THIS_IS_EXAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:LOGCAT:DO_NOT_CHANGE!\r\n" +
                                "\r\n", ""
                )
                : null;
        if (text != null) {
            // split drops trailing empty strings, so the final "\r\n" adds no blank entry and the
            // example above yields [A, B]. The list is fixed-size.
            List<String> asList2 = Arrays.asList(text.split("\r\n"));
            logcatF.showAppPicker(asList2);
        } else {
            View findViewById =
                    logcatF.fragmentView
                            .findViewById(
                                    2131361974
                            );
            String string3 = logcatF.appContext.getString(
                    2131886801);
            SnackbarCompat.make(findViewById, string3).show();
        }
    }

    @Override
    public void onMessage(String message) {
        // 0 is Toast.LENGTH_SHORT.
        Toast.makeText(
                ((LogcatFragment) target).appContext,
                message,
                0
        ).show();
    }

    public void postMessage(String message) {
        ((BillingFragment) target).host.runOnUiThread(new TaskRunnable(this, 6, message));
    }

    /**
     * Success and failure both release the one-count latch, so a thread waiting on it resumes
     * either way.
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

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlagsCompat((ContentInfo.Builder) target, flags);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later.
     */
    public void putBoolean(String key, boolean z) {
        if (key == null) {
            throw new NullPointerException();
        }

        ((SharedPreferences) target).edit().putBoolean(key, z).apply();
    }

    public void putStringList(String key, ArrayList arrayList) {
        if (key == null) {
            throw new NullPointerException();
        }

        // Every element must be a String, or toArray throws ArrayStoreException. They are joined
        // with the separator that getStringListPreference splits on, so an element containing it
        // reads back as several. An empty list stores "" and reads back empty.
        String[] list = (String[]) arrayList.toArray(new String[arrayList.size()]);
        ((SharedPreferences) target).edit().putString(key, TextUtils.join("‚‗‚", list)).apply();
    }

    /**
     * Only the value is checked for null here, not the key.
     */
    public void putString(String key, String stringProperty) {
        if (stringProperty == null) {
            throw new NullPointerException();
        }

        ((SharedPreferences) target).edit().putString(key, stringProperty).apply();
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtrasCompat((ContentInfo.Builder) target, bundle);
    }

    @Override
    public void setLinkUri(Uri clip) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) target, clip);
    }

    /**
     * The built ContentInfo is wrapped as kind 20, which the ContentInfo getters require.
     */
    @Override
    public ContentInfoCompat build() {
        return new ContentInfoCompat(
                new MultiWrapper(
                        ((ContentInfo.Builder) target).build()
                )
        );
    }

    /**
     * A resourceId of 0 means the attribute did not resolve to a resource, so the theme is left as
     * it is.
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
     * One TypedValue is reused for every lookup, so each resolve overwrites the result of the one
     * before.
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

    public void showOnMainThread() {
        ((Activity) ((PurchaseManager) target).activity).runOnUiThread(new UiActionRunnable(5, this));
    }

    /**
     * Only responseCode 0 starts the queries. Any other code is mapped by CacheUtils.toLevel and
     * reported on the UI thread.
     */
    public void queryPurchases(PurchaseResult billingResult) {
        PurchaseManager billingM = ((PurchaseManager) target);

        int i = billingResult.responseCode;
        if (i == 0) {
            ArrayList arrayList = new ArrayList();
            for (String str : (List<String>) SkuLists.inAppSkus) {
                ProductItem builder = new ProductItem(0);
                builder.productId = str;

                builder.productType = "inapp";
                arrayList.add(builder.build());
            }
            ProductParams builder2 = new ProductParams();
            builder2.setProductList(arrayList);
            if (builder2.productList == null) {
                throw new IllegalArgumentException(
                        "Product list must be set to a non empty list.");
            }
            // The product-details query and the purchases query are sent back to back, and each
            // replies through its own PurchaseListener.
            ProductParams productParams = new ProductParams(builder2);
            ((BillingClient) billingM.billingClient).queryProductDetails(productParams,
                    new PurchaseListener(billingM, 1));
            BillingClient billingClient = (BillingClient) billingM.billingClient;
            BillingRequest builder3 = new BillingRequest(2);
            builder3.productType = "inapp";
            billingClient.queryPurchases(builder3.build(),
                    new PurchaseListener(billingM, 0));
        } else {
            int responseCode = CacheUtils.toLevel(i);
            ((Activity) billingM.activity).runOnUiThread(new ActionRunnable(this, responseCode, 2));
        }
    }

    /**
     * Kind 14 is an app bar, kind 0 a coordinator layout, and any other kind a list dialog. Every
     * branch returns the insets it was given.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {

        boolean z = true;

        switch (kind) {
            case 14:
                AppBarLayout appBarLayout = (AppBarLayout) target;

                WeakHashMap viewMap = ContentCompat.viewMap;
                WindowInsetsCompat windowInsetsCompat2 = null;
                // Insets are kept only when the bar fits system windows; otherwise null is kept,
                // so toggling fitsSystemWindows also counts as a change.
                if (appBarLayout.getFitsSystemWindows()) {
                    windowInsetsCompat2 = windowInsetsCompat;
                }
                // Relayout happens only when the stored insets change. Drawing stays on only if A
                // is set and the top inset is positive.
                if (!Objects.equals(appBarLayout.m, windowInsetsCompat2)) {
                    appBarLayout.m = windowInsetsCompat2;
                    if ((appBarLayout.A == null || appBarLayout.getTopInset() <= 0)) {
                        z = false;
                    }

                    appBarLayout.setWillNotDraw(!z);
                    appBarLayout.requestLayout();
                }

                return windowInsetsCompat;
            case 0:
                CoordinatorLayout coordinatorLayout =
                        (CoordinatorLayout) target;
                WindowInsetsDelegate windowInsetsCompat3 = windowInsetsCompat.impl;
                // Same change guard as above. u records whether there is a positive top
                // system-window inset, and drawing stays on if u is set or a background exists.
                if (!Objects.equals(coordinatorLayout.t, windowInsetsCompat)) {
                    coordinatorLayout.t = windowInsetsCompat;
                    coordinatorLayout.u = windowInsetsCompat.getSystemWindowInsetTop() > 0;
                    coordinatorLayout.setWillNotDraw((coordinatorLayout.u || coordinatorLayout.getBackground() != null) ? false : true);
                    if (!windowInsetsCompat3.isConsumed()) {
                        int childCount = coordinatorLayout.getChildCount();
                        int i = 0;
                        while (true) {
                            if (i >= childCount) {
                                break;
                            }
                            View childAt =
                                    coordinatorLayout.getChildAt(i);
                            WeakHashMap childViewMap = ContentCompat.viewMap;
                            if (childAt.getFitsSystemWindows() &&
                                    ((LayoutParams) childAt.getLayoutParams()).
                                            behavior != null && windowInsetsCompat3.isConsumed()) {
                                break;
                            }
                            i++;
                        }
                    }

                    coordinatorLayout.requestLayout();
                }

                return windowInsetsCompat;
            default:
                ListDialog listDialog = (ListDialog) target;
                DialogInsets dialogInsets = listDialog.insetsCallback;
                // The previous callback is removed before a new one is built, so W holds at most
                // one callback from this dialog; the contains check stops a double add.
                if (dialogInsets != null) {
                    listDialog.behavior.W.remove(dialogInsets);
                }
                listDialog.insetsCallback = new DialogInsets(listDialog.container, windowInsetsCompat);

                listDialog.insetsCallback.setWindow(listDialog.getWindow());
                BottomSheetBehavior bottomSheetBehavior = listDialog.behavior;
                DialogInsets dialogInsets2 = listDialog.insetsCallback;
                ArrayList arrayList = bottomSheetBehavior.W;
                if (!arrayList.contains(dialogInsets2)) {
                    arrayList.add(dialogInsets2);
                }
                return windowInsetsCompat;

        }

    }

    @Override
    public boolean perform(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) target;
        if (!swipeDismissBehavior.w(view)) {
            return false;
        }

        WeakHashMap weakHashMap = ContentCompat.viewMap;
        // 1 is View.LAYOUT_DIRECTION_RTL.
        boolean z = view.getLayoutDirection() == 1;
        int i = swipeDismissBehavior.e;

        // Slides the view one full width off-screen. It moves left when e is 0 in RTL or 1 in LTR,
        // and right otherwise: a 300 px view moves by -300 or +300.
        int width = (i == 0 && z) ||
                (i == 1 && !z) ? -view.getWidth() : view.getWidth();
        view.offsetLeftAndRight(width);
        view.setAlpha(0.0f);
        SwipeListener swipeListener = swipeDismissBehavior.b;
        if (swipeListener != null) {
            swipeListener.onDismiss(view);
        }
        return true;
    }

    public TabHandle getTabAt(int index) {
        return null;
    }

    public void onNeverShowChanged(boolean add) {
        AboutFragment fragment = (AboutFragment) target;

        String prevNeverStr = fragment.prefs.getStringPreference("neverForThisVersion");
        // Posts only when add is true and the stored value differs from the current version.
        if (add && !((String) fragment.networkWatcher.version).equals(prevNeverStr)) {
            fragment.host.runOnUiThread(new UiActionRunnable(0, this));
        }
    }

    public TabHandle getFallbackTab(int index) {
        return null;
    }

    /**
     * A missing key reads as "" and gives an empty list. The result is a new mutable list.
     */
    public ArrayList getStringListPreference(String key) {
        return new ArrayList<>(Arrays.asList(
                TextUtils.split(((SharedPreferences) target).getString(key, ""), "‚‗‚")));
    }

    /**
     * Registers every stored listener again with the service behind binder while holding the map
     * lock. An in-process interface is used directly; otherwise a proxy wraps the binder.
     */
    public void reattachListeners(IBinder binder) {
        HashMap hashMap = (HashMap) target;
        synchronized (hashMap) {

            WearableServiceProxy service;
            if (binder == null) {
                service = null;
            } else {
                IInterface localInterface =
                        binder.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableService");
                if (localInterface instanceof WearableServiceProxy) {
                    service = (WearableServiceProxy) localInterface;
                } else {
                    service = new WearableServiceProxy(binder);
                }
            }


            CallbackStub callback = new CallbackStub();
            for (Map.Entry entry : ((HashMap<?, ?>) target).entrySet()) {
                ListenerEntry listenerEntry = (ListenerEntry) entry.getValue();
                try {

                    ListenerParcel listenerParcel = new ListenerParcel(listenerEntry);
                    Parcel parcel = service.h();
                    int flag = ParcelFlags.flag;
                    parcel.writeStrongBinder(callback);
                    // An int 1 before the parcelable marks that a non-null value follows.
                    parcel.writeInt(1);
                    listenerParcel.writeToParcel(parcel, 0);
                    service.b(parcel, 16);
                    if (Log.isLoggable("WearableClient", 3)) {
                        Log.d("WearableClient", "onPostInitHandler: added: " + entry.getKey() + "/" + listenerEntry);
                    }
                } catch (RemoteException remoteException) {


                    // One failed listener is logged and skipped, so the rest are still sent.
                    Log.w("WearableClient", "onPostInitHandler: Didn't add: " + entry.getKey() + "/" + listenerEntry);
                    continue;
                }

            }

            return;
        }
    }

    /**
     * Registers at most one listener per key. The entry is put in the map before the remote call
     * and removed again if the call throws, and the lock is held across the call.
     */
    public void addListener(ClientConnection connection, TaskCompletingCallback callback, Object obj, ListenerEntry iWearableListener) {

        WearableServiceProxy service;
        synchronized (((HashMap<?, ?>) target)) {
            if (((HashMap) target).get(obj) == null) {
                if (Log.isLoggable("WearableClient", 2)) {
                    Log.v("WearableClient", "new listener: " + obj);
                }
                ((HashMap) target).put(obj, iWearableListener);
                try {
                    service = (WearableServiceProxy) connection.getService();
                    WeakMapRemovalCallback statusListener = new WeakMapRemovalCallback((HashMap) target, obj, callback);
                    IntentFilter[] intentFilterArr = iWearableListener.filters;

                    Parcel parcel = service.h();

                    int flag = ParcelFlags.flag;
                    parcel.writeStrongBinder(statusListener);
                    parcel.writeInt(1);
                    // finishHeader needs the position returned by writeHeader, so every field must
                    // be written between the two calls.
                    int start = CacheUtils.writeHeader(parcel, 20293);
                    CacheUtils.writeBinder(parcel, 2, iWearableListener.asBinder());
                    CacheUtils.writeTypedArray(parcel, 3, intentFilterArr, 0);
                    CacheUtils.finishHeader(parcel, start);

                    service.b(parcel, 16);

                } catch (RemoteException e) {

                    if (Log.isLoggable("WearableClient", 3)) {
                        Log.d("WearableClient", "addListener failed, removing listener: ".concat(String.valueOf(obj)));
                    }

                    ((HashMap) target).remove(obj);
                    // The map entry is already gone when the RemoteException propagates.
                    throw sneakyThrow(e);
                }
            } else {
                if (Log.isLoggable("WearableClient", 2)) {
                    Log.v("WearableClient", "duplicate listener: ".concat(String.valueOf(obj)));
                }
                // A duplicate key completes the callback with status 4001 without contacting the
                // service.
                callback.setResult(new Status(4001, null, null, null));
            }
        }
    }

    public void removeListener(ClientConnection connection, TaskCompletingCallback callback, Object obj) {
        synchronized ((HashMap) target) {
            // The entry is removed and closed before the remote call, so a failed call does not
            // put it back.
            ListenerEntry iWearableListener = (ListenerEntry) ((HashMap) target).remove(obj);
            if (iWearableListener != null) {
                iWearableListener.close();
                if (Log.isLoggable("WearableClient", 2)) {
                    Log.v("WearableClient", "service.removeListener: ".concat(String.valueOf(obj)));
                }

                WearableServiceProxy service = (WearableServiceProxy) connection.getService();
                WeakMapRemovalCallback statusListener = new WeakMapRemovalCallback((HashMap) target, obj, callback, (byte) 0);
                Parcel parcel = service.h();

                int flag = ParcelFlags.flag;
                parcel.writeStrongBinder(statusListener);
                parcel.writeInt(1);
                int start = CacheUtils.writeHeader(parcel, 20293);
                CacheUtils.writeFieldHeader(parcel, 1, 4);
                parcel.writeInt(1);
                CacheUtils.writeBinder(parcel, 2, iWearableListener.asBinder());
                CacheUtils.finishHeader(parcel, start);

                try {
                    service.b(parcel, 17);
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            } else {
                if (Log.isLoggable("WearableClient", 2)) {
                    Log.v("WearableClient", "remove Listener unknown: ".concat(String.valueOf(obj)));
                }
                // An unknown key completes the callback with status 4002 without contacting the
                // service.
                callback.setResult(new Status(4002, null, null, null));
            }
        }
    }

    public void reset() {
        switch (kind) {

        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
