/*
 * Orders products by the price text that ProductListFragment.W formats for them, so the fragment
 * can sort its list from cheapest to dearest before display.
 */
package app.ui.dialogs;

import com.android.billingclient.api.ProductDetails;

import java.util.Comparator;

public final class PriceComparator implements Comparator {
   public final ProductListFragment fragment;

   public PriceComparator(ProductListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final int compare(Object first, Object second) {
      int result;
      ProductDetails firstProduct = (ProductDetails)first;
      ProductDetails secondProduct = (ProductDetails)second;
      ProductListFragment fragment = this.fragment;
      String firstPrice = fragment.W(firstProduct);
      String secondPrice = fragment.W(secondProduct);

      // Prices are compared by their numeric part; unparsable prices count as equal.
      try {
         // Everything but digits, dots and commas is stripped, then commas become dots: "$4.99"
         // gives 4.99 and "1,99 €" gives 1.99.
         String secondNumber = secondPrice.replaceAll("[^\\d.,]", "").replace(",", ".");
         result = Double.compare(Double.parseDouble(firstPrice.replaceAll("[^\\d.,]", "").replace(",", ".")), Double.parseDouble(secondNumber));
      } catch (Exception e) {
         result = 0;
      }

      return result;
   }
}
