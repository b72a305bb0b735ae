/*
 * Opens MainActivity under Robolectric, pages to the Donate tab and checks how the tab reacts to
 * the purchases, availability and answers that BillingClient's ForTest methods set up.
 * openDonateTab first gives the package a signing certificate and the network a capabilities
 * object so the neighbouring tabs can start. It then returns the BillingFragment found among the
 * activity's fragments. Product dialogs are reached through productList and their rows are read
 * after a forced layout. Ownership is checked by querying purchases and idling the main looper so
 * the callback runs.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.adb.BillingFragment;
import app.ui.dialogs.ProductListFragment;

/** The Donate tab against the Play Billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillingFragmentTest {
    /**
     * Kept so a test can pause and resume the activity after opening it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs after each test, so the next one starts with no purchases and an available service.
     */
    @After
    public void resetBilling() {
        BillingClient.clearPurchasesForTest();
        BillingClient.setServiceAvailableForTest(true);
    }

    /** Starts the app and goes to the Donate tab; billing answers are delivered. */
    private BillingFragment openDonateTab() {
        Application app = RuntimeEnvironment.getApplication();
        // The tabs beside this one: Backup keys its cipher with the signing certificate, Guides
        // fetches its playlist only on a network with a transport.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature("0102")});
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        LocalWeb.noOutsidePages();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((ViewPager2) activity.findViewById(2131362525)).setCurrentItem(5, false);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BillingFragment) {
                return (BillingFragment) fragment;
            }
        }
        // Reached when the pager did not create a BillingFragment.
        throw new AssertionError("Donate tab not shown");
    }

    private static ProductListFragment productList(BillingFragment tab, View button) {
        // The dialog is committed as a fragment, so its BillingDialog tag is found only after the
        // looper runs; null means no dialog opened.
        button.performClick();
        ShadowLooper.idleMainLooper();
        return (ProductListFragment) tab.getParentFragmentManager().findFragmentByTag("BillingDialog");
    }

    private static List<String> rows(ProductListFragment list) {
        RecyclerView recycler = list.recyclerView;
        // RecyclerView binds only the rows that fit, so it is laid out 5000 pixels tall to bring
        // every product row in as a child; each row's FMELITV2 text holds its price.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.FMELITV2)).getText().toString());
        }
        return rows;
    }

    private static List<Purchase> owned(BillingFragment tab, String type) {
        List<Purchase> owned = new ArrayList<>();
        tab.billingHelper.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(), (r, list) -> owned.addAll(list));
        ShadowLooper.idleMainLooper();
        return owned;
    }

    private static BillingResult result(int code) {
        // Wraps a response code as the result object that onPurchasesUpdated takes.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void payPalAndPatreonButtonsOpenTheirPages() {
        BillingFragment tab = openDonateTab();
        Application app = RuntimeEnvironment.getApplication();
        // prevButton opens the PayPal page and nextButton the Patreon page, each as an ACTION_VIEW
        // intent.
        tab.prevButton.performClick();
        Intent payPal = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, payPal.getAction());
        assertEquals("https://www.paypal.me/exampledev", payPal.getDataString());
        tab.nextButton.performClick();
        assertEquals("https://www.patreon.com/exampledev", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void openingLoadsProductsConsumesDonationsAndOffersSubscribing() {
        // An unconsumed one-time donation is waiting. Opening the tab leaves no INAPP purchase
        // owned, and with no subscription the subscribe button shows while the panel stays hidden.
        BillingClient.addPurchaseForTest("two_dollar_support", false);
        BillingFragment tab = openDonateTab();
        assertEquals(5, tab.billingHelper.inAppProducts.size());
        assertEquals(5, tab.billingHelper.subsProducts.size());
        assertTrue(owned(tab, BillingClient.ProductType.INAPP).isEmpty());
        assertEquals(View.GONE, tab.contentContainer.getVisibility());
        assertEquals(View.VISIBLE, tab.purchaseButton.getVisibility());
        assertEquals(View.GONE, tab.billingPanel.getVisibility());
    }

    @Test
    public void activeSubscriptionShowsThePanelWithItsPrice() {
        // An owned subscription hides the subscribe button and shows its product's price in the
        // thank-you text.
        BillingClient.addPurchaseForTest("sub_three_dollar_support", true);
        BillingFragment tab = openDonateTab();
        assertEquals(View.VISIBLE, tab.billingPanel.getVisibility());
        assertEquals(View.GONE, tab.purchaseButton.getVisibility());
        assertEquals("Thank you for your support ($3.00)!", tab.statusText.getText().toString());
    }

    @Test
    public void setupFailureIsLoggedAndNoProductsAreOffered() {
        // With the service unavailable, setup logs under BillingHelper and no products load, so
        // the one-time list cannot open and a toast says so instead.
        BillingClient.setServiceAvailableForTest(false);
        BillingFragment tab = openDonateTab();
        assertTrue(ShadowLog.getLogsForTag("BillingHelper").stream()
                .anyMatch(log -> log.msg.equals("Billing Setup Failed: Billing unavailable")));
        tab.refreshButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("No products available at the moment.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateOnceListsByPriceAndBuyingEndsUnpaid() {
        BillingFragment tab = openDonateTab();
        ProductListFragment list = productList(tab, tab.refreshButton);
        assertEquals("One-time donation", list.titleText.getText().toString());
        // Rows are ordered by price, so row 2 is $3.00 and selecting it picks
        // three_dollar_support; buying stays disabled until a row is chosen.
        assertEquals(List.of("$1.00", "$2.00", "$3.00", "$4.00", "$5.00"), rows(list));
        assertFalse(list.purchaseButton.isEnabled());
        list.recyclerView.getChildAt(2).performClick();
        assertTrue(list.purchaseButton.isEnabled());
        assertEquals("three_dollar_support", list.selectedProduct.getProductId());

        // The purchase flow answers User canceled: the failure toast shows, the dialog is removed
        // and nothing becomes owned.
        list.purchaseButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Purchase failed: User canceled", ShadowToast.getTextOfLatestToast());
        assertNull(tab.getParentFragmentManager().findFragmentByTag("BillingDialog"));
        assertTrue(owned(tab, BillingClient.ProductType.INAPP).isEmpty());
        assertEquals(View.VISIBLE, tab.purchaseButton.getVisibility());
    }

    @Test
    public void subscribeListsSubscriptionsAndCancelCloses() {
        BillingFragment tab = openDonateTab();
        // The tab's subscribe button opens the same dialog in subscription form.
        ProductListFragment list = productList(tab, tab.purchaseButton);
        assertEquals("Monthly support", list.titleText.getText().toString());
        assertEquals("Subscribe", list.purchaseButton.getText().toString());
        assertEquals(5, rows(list).size());
        list.cancelButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(tab.getParentFragmentManager().findFragmentByTag("BillingDialog"));
    }

    @Test
    public void buyingAProductNoLongerListedIsRefused() {
        BillingFragment tab = openDonateTab();
        ProductListFragment list = productList(tab, tab.refreshButton);
        rows(list);
        // Row 0 is one_dollar_support. Clearing the loaded products after choosing it makes the
        // lookup by id fail at purchase time.
        list.recyclerView.getChildAt(0).performClick();
        tab.billingHelper.inAppProducts.clear();
        list.purchaseButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Purchase failed: Product not found: one_dollar_support", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseResultsAreRefusedWithoutAValidSignature() throws Exception {
        BillingFragment tab = openDonateTab();
        // A subscription result pushed straight into onPurchasesUpdated is refused over its
        // signature: it stays unacknowledged and the tab still offers subscribing.
        Purchase bought = BillingClient.addPurchaseForTest("sub_two_dollar_support", true);
        tab.billingHelper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(bought));
        ShadowLooper.idleMainLooper();
        assertEquals("Purchase failed: Signature verification failed", ShadowToast.getTextOfLatestToast());
        assertFalse(owned(tab, BillingClient.ProductType.SUBS).get(0).isAcknowledged());
        assertEquals(View.VISIBLE, tab.purchaseButton.getVisibility());

        // A failure code arrives with a null purchase list and must still lead to a toast naming
        // the code.
        tab.billingHelper.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        ShadowLooper.idleMainLooper();
        assertEquals("Purchase failed: Item already owned", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelSubscriptionWithNoneSaysSo() {
        BillingFragment tab = openDonateTab();
        // restoreButton leads to subscription cancelling; with none owned, confirming only shows a
        // toast and starts no activity.
        tab.restoreButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have no active subscription.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("No active subscription found."));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancelSubscriptionOpensPlaySubscriptionsForItsSku() {
        BillingClient.addPurchaseForTest("sub_one_dollar_support", true);
        BillingFragment tab = openDonateTab();
        tab.restoreButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question names the owned subscription's product id, which also becomes the sku
        // parameter of the Play subscriptions page opened on confirm.
        assertEquals("Do you want to cancel your sub_one_dollar_support subscription?",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://play.google.com/store/account/subscriptions?sku=sub_one_dollar_support"
                + "&package=com.renbeza.wearosmanager",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("Opening your Google Play subscriptions...", ShadowToast.getTextOfLatestToast());

        // Cancelled on Play: back in the app, billing is polled until the panel gives way.
        BillingClient.clearPurchasesForTest();
        // Pausing and resuming after the purchase is gone starts polling, which the progress
        // container shows.
        controller.pause().resume();
        assertEquals(View.VISIBLE, tab.progressContainer.getVisibility());
        // Twenty seconds of looper time lets the delayed polls run until one finds no
        // subscription. That poll hides the panel and the progress and shows the subscribe button.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(View.GONE, tab.progressContainer.getVisibility());
        assertEquals(View.GONE, tab.billingPanel.getVisibility());
        assertEquals(View.VISIBLE, tab.purchaseButton.getVisibility());
    }
}
