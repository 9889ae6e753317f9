/*
 * Stand-in for the MoPub ads SDK (not served): a plain replacement with only the members this app
 * calls. It serves no ads; initialisation finishes at once.
 */
package com.mopub.common;

import android.content.Context;

public class MoPub {

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, Runnable onInitialized) {
        if (onInitialized != null)
            onInitialized.run();
    }
}
