/*
 * Handles the two buttons of ProductListFragment: kind 0 starts a Play Billing purchase of the
 * selected product, and any other kind only dismisses. The product is looked up again by its ID in
 * the PurchaseManager maps, in-app first and then subscriptions. Its type therefore depends on
 * which map holds it, not on the fragment's mode.
 */
package app.ui.dialogs;

import android.text.TextUtils;
import java.util.ArrayList;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import app.billing.PurchaseManager;
import app.tasks.TaskRunnable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PurchaseClickListener implements android.view.View.OnClickListener {
   public final int kind;
   public final ProductListFragment fragment;

   public PurchaseClickListener(ProductListFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      ProductListFragment fragment;
      switch(this.kind) {
      case 0:
         fragment = this.fragment;
         if(fragment.selectedProduct == null) {
            Toast.makeText(fragment.requireContext(), "Please select a product.", 0).show();
         } else {
            // Disabled before launching, so a second tap cannot start another flow.
            fragment.purchaseButton.setEnabled(false);
            PurchaseManager store = fragment.productStore;
            String productId = fragment.selectedProduct.getProductId();
            Activity activity = (Activity)store.activity;
            ProductDetails product = (ProductDetails)((HashMap)store.inAppProducts).get(productId);
            boolean isSubscription = false;
            if(product == null) {
               // A miss in the in-app map marks the product as a subscription before the second
               // lookup is tried.
               isSubscription = true;
               product = (ProductDetails)((HashMap)store.subsProducts).get(productId);
            }

            if(product == null) {
               // Neither map holds the ID, so TaskRunnable kind 9 runs on the UI thread with the
               // store and ID, and no billing flow starts.
               activity.runOnUiThread(new TaskRunnable(store, 9, productId));
            } else {
               List offers = product.getSubscriptionOfferDetails();
               // setProductDetails takes a one-time product's offer token from its details.
               BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product);

               // Subscriptions are bought through the token of their first offer.
               if(isSubscription && offers != null && !offers.isEmpty()) {
                  String offerToken = ((ProductDetails.SubscriptionOfferDetails)offers.get(0)).getOfferToken();
                  productParamsBuilder.setOfferToken(offerToken);
               }

               BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParamsBuilder.build())).build();
               store.billingClient.launchBillingFlow(activity, flowParams);
            }

            // Once a product was selected, the fragment dismisses on every path, including the
            // not-found one.
            fragment.dismiss();
         }
         break;
      default:
         this.fragment.dismiss();
      }

   }
}
