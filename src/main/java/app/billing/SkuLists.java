/*
 * Fixed product ids that the billing code checks against, with one list for one-time in-app
 * products and one for subscriptions.
 */
package app.billing;

import java.util.Arrays;
import java.util.List;

public abstract class SkuLists {

    // Predefined in-app and subscription product SKUs
    public static final List inAppSkus = Arrays.asList(
            "one_dollar_support",
            "two_dollar_support",
            "three_dollar_support",
            "four_dollar_support",
            "five_dollar_support"
    );

    /**
     * Each subscription id is the matching in-app id with a sub_ prefix, so the two lists share no
     * entries. Both lists are fixed-size.
     */
    public static final List subscriptionSkus = Arrays.asList(
            "sub_one_dollar_support",
            "sub_two_dollar_support",
            "sub_three_dollar_support",
            "sub_four_dollar_support",
            "sub_five_dollar_support"
    );
}
