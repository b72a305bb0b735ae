/*
 * Runs a billing screen. onCreateView inflates the layout, builds a PurchaseManager with a
 * MultiWrapper callback, and wires five buttons to DonateClickListener instances told apart by
 * index. Purchase state is read back by polling: pollBilling posts delayed runnables on the
 * main-thread handler. When polling ends, pollBilling clears isPolling and resumePending,
 * refreshes the panel through updateBillingState and hides the progress overlay. onDestroyView
 * stops polling and closes the billing connection. The other methods read the view fields and
 * billingHelper that onCreateView fills, so they rely on it having run.
 */
package app.adb;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.renbeza.wearosmanager.R;

import app.billing.PurchaseManager;
import app.tasks.ActionRunnable;
import app.ui.dialogs.ProductListFragment;
import app.wear.compat.MultiWrapper;

public class BillingFragment extends Fragment {
    public Context context;
    public View rootView;
    public AppCompatActivity activity;
    public FrameLayout progressContainer;
    public PurchaseManager billingHelper;
    public FrameLayout contentContainer;
    public LinearLayout billingPanel;
    public Button purchaseButton;
    public TextView statusText;
    public Button refreshButton;
    public Button restoreButton;
    public boolean isPolling = false;
    /**
     * Bound to the main looper, so every runnable pollBilling posts runs on the UI thread and may
     * touch views; onDestroyView and UiActionRunnable case 3 both clear its whole queue.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ImageView nextButton;
    public ImageView prevButton;
    /**
     * When true, onResume shows the progress overlay and restarts polling from attempt 0;
     * pollBilling sets it back to false when a polling run finishes, so one flag gives one
     * re-poll.
     */
    public boolean resumePending = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_donation, container, false);
        context = requireContext();
        activity = (AppCompatActivity) requireActivity();
        progressContainer = rootView.findViewById(R.id.progress_container);
        contentContainer = rootView.findViewById(R.id.content_container);
        billingPanel = rootView.findViewById(R.id.billingPanel);
        purchaseButton = rootView.findViewById(R.id.billingActionButton);
        restoreButton = rootView.findViewById(R.id.previousPurchasesButton);
        refreshButton = rootView.findViewById(R.id.refreshFromPurchasesButton);
        statusText = rootView.findViewById(R.id.statusText);
        prevButton = rootView.findViewById(R.id.prev_button);
        nextButton = rootView.findViewById(R.id.next_button);
        // The content container is optional in the layout, so it is only made visible when
        // present.
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        // MultiWrapper in mode 5 wraps this fragment and is handed to PurchaseManager as its
        // callback.
        MultiWrapper callback = new MultiWrapper(5, this);
        billingHelper = new PurchaseManager(
                context, activity, callback);
        // Every listener gets this fragment plus a distinct index, 0 to 4, matching previous,
        // next, purchase, refresh and restore in the order the views were found above.
        prevButton.setOnClickListener(new DonateClickListener(this, 0));
        nextButton.setOnClickListener(new DonateClickListener(this, 1));
        purchaseButton.setOnClickListener(new DonateClickListener(this, 2));
        refreshButton.setOnClickListener(new DonateClickListener(this, 3));
        restoreButton.setOnClickListener(new DonateClickListener(this, 4));
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stopping the polling flag and then dropping every queued callback keeps a delayed poll
        // from running against views that no longer exist.
        isPolling = false;
        handler.removeCallbacksAndMessages(null);
        PurchaseManager helper = billingHelper;
        if (helper != null) {
            BillingClient client = helper.billingClient;
            // The client is only closed when it is ready. A null helper or client is skipped.
            if (client != null && client.isReady()) {
                helper.billingClient.endConnection();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without a helper there is nothing to poll, and without resumePending a normal resume
        // leaves the screen as it is.
        if (billingHelper != null && resumePending) {
            setProgressVisible(true);
            pollBilling(0);
        }
    }

    /**
     * billingHelper must be non-null here, since pendingAutoRenew (an auto-renewing subscription is owned) is read without a check.
     */
    public final void updateBillingState() {
        if (billingHelper.pendingAutoRenew) {
            billingPanel.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.GONE);

            String priceText = billingHelper.getPriceText();
            if (priceText != null) {
                String entertext = context.getString(R.string.wrench_fix_no_support_text_format);
                // The marker is found case-insensitively by regex but swapped for the price with a
                // literal replace, so a dollar sign or backslash in the price is not read as a
                // regex group reference; for example "Pay XXXX" becomes "Pay ____" and then "Pay
                // 1,99 €".
                entertext = entertext.replaceAll("(?i)xxxx", "____");
                entertext = entertext.replace("____", priceText);
                statusText.setText(entertext);
            }else{
                statusText.setText(getString(R.string.wrench_fix));
            }
        }else{
            billingPanel.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.VISIBLE);
        }
    }

    public final void showBillingDialog(String mode) {
        var dialog = new ProductListFragment();
        var args = new Bundle();
        args.putString("mode", mode);
        dialog.setArguments(args);
        // The PurchaseManager is handed over through a field rather than the Bundle; only the mode
        // string goes into the arguments.
        dialog.productStore = billingHelper;
        dialog.show(getParentFragmentManager(),"BillingDialog");
    }

    public final void pollBilling(int attempt){
        // Attempt 0 starts a new run; later attempts only continue while isPolling is still true,
        // so clearing it elsewhere ends the run at the next call.
        if(attempt ==0){ isPolling = true; }
        if(!isPolling || attempt > 3){
            isPolling = false;
            resumePending = false;
            updateBillingState();
            setProgressVisible(false);
            return;
        }
        ActionRunnable r = new ActionRunnable(this,attempt,1);
        // The delay grows by one second per attempt: attempt 0 waits 1500 ms, 1 waits 2500, 2
        // waits 3500 and 3 waits 4500; an attempt of 4 or more never posts and goes to the
        // finishing branch instead.
        long delay = 1500L + (attempt * 1000L);
        handler.postDelayed(r, delay);
    }

    public final void setProgressVisible(boolean visible) {
        // A layout without the overlay makes this a no-op instead of a crash.
        if(progressContainer !=null){
            progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


}
