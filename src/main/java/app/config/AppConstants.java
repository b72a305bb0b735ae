/*
 * Holds one shared RetryPolicy, built with 13 when the class loads.
 */
package app.config;

import shape.RetryPolicy;

public abstract class AppConstants {
        public static final RetryPolicy config;

        static {
                config = new RetryPolicy(13);
        }
}
