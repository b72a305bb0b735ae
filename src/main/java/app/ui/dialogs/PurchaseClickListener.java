package app.ui.dialogs;

import B0.n_2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.internal.play_billing.t_2;

import app.billing.PurchaseManager;
import app.tasks.TaskRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Kind 0 starts a purchase of the selected product. Any other kind only closes the fragment.
 */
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
            Toast.makeText(fragment.n(), "Please select a product.", 0).show();
         } else {
            // The button is disabled before the flow starts. The fragment is closed whether or not
            // the product was found.
            fragment.purchaseButton.setEnabled(false);
            PurchaseManager store = fragment.productStore;
            String productId = fragment.selectedProduct.c;
            Activity activity = (Activity)store.activity;
            // In-app products are checked first. Only an id that is missing there is looked up as
            // a subscription.
            n_2 product = (n_2)((HashMap)store.inAppProducts).get(productId);
            boolean isSubscription = false;
            if(product == null) {
               isSubscription = true;
               product = (n_2)((HashMap)store.subsProducts).get(productId);
            }

            if(product == null) {
               // The id is in neither map, so no billing flow is started.
               activity.runOnUiThread(new TaskRunnable(store, 9, productId));
            } else {
               List offers = product.i;
               B0.d productParamsBuilder = new B0.d(0, false);
               productParamsBuilder.h_2 = product;
               if(product.a() != null) {
                  String oneTimeToken = product.a().b;
                  if(oneTimeToken != null) {
                     productParamsBuilder.i = oneTimeToken;
                  }
               }

               // Subscriptions are bought through the token of their first offer.
               if(isSubscription && offers != null && !offers.isEmpty()) {
                  String offerToken = ((B0.m_2)offers.get(0)).a;
                  if(TextUtils.isEmpty((CharSequence)offerToken)) {
                     throw new IllegalArgumentException("offerToken can not be empty");
                  }

                  productParamsBuilder.i = offerToken;
               }

               // The list always has exactly one entry, so the empty and null checks below always
               // pass.
               List singleList = Collections.singletonList(new B0.e_2(productParamsBuilder));
               ArrayList productParams = new ArrayList(singleList);
               boolean empty = productParams.isEmpty();
               if(empty) {
                  throw new IllegalArgumentException("Details of the products must be provided.");
               }

               int size = productParams.size();

               for(int index = 0; index < size; ++index) {
                  if(productParams.get(index) == null) {
                     throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                  }
               }

               B0.f_2 flowParams = new B0.f_2();
               // True only when the product's details hold a non-empty "packageName".
               flowParams.a = !empty && !((B0.e_2)productParams.get(0)).a.b.optString("packageName").isEmpty();
               boolean hasOldPurchase = !(TextUtils.isEmpty((CharSequence)null) && TextUtils.isEmpty((CharSequence)null));
               boolean noExternalTransaction = TextUtils.isEmpty((CharSequence)null);
               if(hasOldPurchase && !noExternalTransaction) {
                  throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
               }

               flowParams.b = new c2.e_2(1);
               flowParams.d = new ArrayList();
               flowParams.c = t_2.j(productParams);
               ((B0.c_2)store.billingClient).d(activity, flowParams);
            }

            fragment.T(false, false);
         }
         break;
      default:
         this.fragment.T(false, false);
      }

   }
}
