// Stand-in for Google Mobile Ads' MobileAds (Play Services, not served here): starts no ad service.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
