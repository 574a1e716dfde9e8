// Stand-in for App Indexing's Action (Play Services, not served here).
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    /**
     * Ignores its arguments; the real Action keeps them.
     */
    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
