// Stand-in for com.google.firebase.analytics.FirebaseAnalytics of Firebase (firebase-analytics),
// which cannot be had here: nothing is sent; the collection switch is recorded.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /**
     * This starts false here, while Firebase collects by default unless the manifest turns it off.
     */
    private volatile boolean collectionEnabled;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Stand-in only: the last value given to setAnalyticsCollectionEnabled, for tests. */
    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
