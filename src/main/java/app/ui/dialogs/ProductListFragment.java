/*
 * Shows the store's products of one kind in a sorted list with purchase and cancel buttons:
 * one-time products for mode "INAPP", the default, and subscriptions for any other mode. The mode
 * comes from the "mode" argument and decides the title strings and which PurchaseManager map is
 * listed. W formats a product's price for the same mode and feeds PriceComparator. productStore
 * must be assigned before the view is created. PurchaseClickListener reads selectedProduct, and
 * the purchase button starts disabled.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import app.billing.PurchaseManager;
import app.callbacks.ContentSink;
import app.list.MixedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends DialogFragment {
   public PurchaseManager productStore;
   public RecyclerView recyclerView;
   public TextView titleText;
   public Button purchaseButton;
   public Button cancelButton;
   public ProductDetails selectedProduct;
   public String mode;

   /**
    * Returns the price text for the current mode: the one-time offer's formatted price, or the
    * first pricing phase of a subscription's first offer. Any mode other than "INAPP", including
    * null, takes the subscription branch. When the needed details are missing or empty it falls
    * back to "0", which PriceComparator parses as zero.
    */
   public final String W(ProductDetails product) {
      String price;
      label49: {
         // price briefly holds the mode literal for the comparison; every path overwrites it
         // before return.
         price = "INAPP";
         if(price.equals(this.mode)) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = product.getOneTimePurchaseOfferDetails();
            if(oneTimeOffer != null) {
               price = oneTimeOffer.getFormattedPrice();
               break label49;
            }
         } else {
            List offers = product.getSubscriptionOfferDetails();
            if(offers != null && !offers.isEmpty()) {
               List phases = ((SubscriptionOfferDetails)offers.get(0)).getPricingPhases().getPricingPhaseList();
               if(!phases.isEmpty()) {
                  price = ((PricingPhase)phases.get(0)).getFormattedPrice();
                  break label49;
               }
            }
         }

         // Reached only when neither branch broke out of label49 with a real price.
         price = "0";
      }

      return price;
   }

   @Override
   public final void onStart() {
      super.onStart();
      Dialog dialog = this.getDialog();
      if(dialog != null && dialog.getWindow() != null) {
         // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitted to the
         // content.
         dialog.getWindow().setLayout(-1, -2);
         dialog.getWindow().setBackgroundDrawableResource(17170445);
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
      View view = inflater.inflate(2131558449, group, false);
      this.recyclerView = (RecyclerView)view.findViewById(2131361913);
      this.titleText = (TextView)view.findViewById(2131361911);
      this.purchaseButton = (Button)view.findViewById(2131361909);
      this.cancelButton = (Button)view.findViewById(2131361910);
      BaseBundle arguments = this.getArguments();
      String selectedMode;
      if(arguments != null) {
         // A missing key also yields "INAPP", so only an explicit other value selects
         // subscriptions.
         selectedMode = arguments.getString("mode", "INAPP");
      } else {
         selectedMode = "INAPP";
      }

      this.mode = selectedMode;
      this.purchaseButton.setEnabled(false);
      Map products;
      if("INAPP".equals(this.mode)) {
         this.titleText.setText(2131886244);
         this.purchaseButton.setText(2131886222);
         // Only the map values are listed; PurchaseClickListener later finds the chosen product
         // again in these maps by its product ID.
         products = (HashMap)this.productStore.inAppProducts;
      } else {
         this.titleText.setText(2131886245);
         this.purchaseButton.setText(2131886725);
         products = (HashMap)this.productStore.subsProducts;
      }

      ArrayList productList = new ArrayList(products.values());
      // With nothing to sell, the fragment dismisses itself at once and returns the view without
      // wiring the list or buttons.
      if(productList.isEmpty()) {
         Toast.makeText(this.requireContext(), "No products available at the moment.", 1).show();
         this.dismiss();
         return view;
      }

      // Sorted ascending by parsed price, so the cheapest product comes first.
      productList.sort(new PriceComparator(this));
      MixedListAdapter listAdapter = new MixedListAdapter(productList, new ContentSink(3, this));
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.requireContext()));
      this.recyclerView.setAdapter(listAdapter);
      this.purchaseButton.setOnClickListener(new PurchaseClickListener(this, 0));
      this.cancelButton.setOnClickListener(new PurchaseClickListener(this, 1));
      return view;
   }
}
