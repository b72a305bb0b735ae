/*
 * Routes clicks on the billing screen's donate and subscription buttons by kind. Kinds 0 and 1
 * open fixed donation pages in a viewer, and 2 and 3 open the owner's billing dialog for
 * subscriptions or one-time products. Any other kind asks whether to cancel the current
 * subscription, with its yes and no buttons handled by SubscriptionDialogListener.
 */
package app.adb;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.renbeza.wearosmanager.R;

public final class DonateClickListener implements View.OnClickListener {
    public final BillingFragment owner;
    public final int kind;

    public DonateClickListener(BillingFragment billingFragment, int kind) {
        this.kind = kind;
        this.owner = billingFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.kind) {
            case 0:
                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.paypal.me/exampledev"));
                this.owner.startActivity(intent);
                return;
            case 1:
                intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.patreon.com/exampledev"));
                this.owner.startActivity(intent);
                return;
            case 2:
                this.owner.showBillingDialog("SUBS");
                return;
            case 3:
                this.owner.showBillingDialog("INAPP");
                return;
            default:
                BillingFragment billingFragment = this.owner;
                String activeSku = billingFragment.billingHelper.getActiveSku();
                // With no active SKU the dialog shows a no-subscription message. Otherwise each
                // case-insensitive xxxx is first masked as ____ and then swapped with plain
                // replace, so the SKU is inserted literally; e.g. 'Cancel xxxx?' with SKU 'gold'
                // becomes 'Cancel gold?'.
                String string = activeSku == null
                        ? billingFragment.context.getString(R.string.no_sub_end_line_2)
                        : billingFragment.context.getString(R.string.cancel_subscription_question).replaceAll("(?i)xxxx", "____").replace("____", activeSku);
                AlertDialog.Builder builder = new AlertDialog.Builder(billingFragment.context);
                builder.setTitle(R.string.cancel_title)
                        .setMessage(string)
                        .setPositiveButton(R.string.yes, new SubscriptionDialogListener(billingFragment, 0))
                        .setNegativeButton(R.string.no, new SubscriptionDialogListener(billingFragment, 1));
                AlertDialog create = builder.create();
                create.show();
                int color = ContextCompat.getColor(billingFragment.context, R.color.btn_text_color);
                // The buttons exist only after show(); -1 and -2 are the positive and negative
                // buttons, and both get the same color.
                create.getButton(-1).setTextColor(color);
                create.getButton(-2).setTextColor(color);
                return;
        }
    }
}
