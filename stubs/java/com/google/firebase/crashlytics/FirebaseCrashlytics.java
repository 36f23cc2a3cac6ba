// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics of Firebase
// (firebase-crashlytics), which cannot be had here: nothing is sent; the switch and the reported
// exceptions are recorded.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<Throwable>();
    /**
     * This starts false here, while Crashlytics collects by default unless the manifest turns it
     * off.
     */
    private volatile boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void recordException(Throwable throwable) {
        // A null throwable is stored too, while Crashlytics ignores null.
        recorded.add(throwable);
    }

    /** Stand-in only: the last value given to setCrashlyticsCollectionEnabled, for tests. */
    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    /** Stand-in only: a copy of the exceptions reported so far, oldest first, for tests. */
    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<Throwable>(recorded);
    }
}
