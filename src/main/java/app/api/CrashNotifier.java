/*
 * Reports a crash from its own thread. Unless TEST_MODE is set, it enables Crashlytics collection
 * and records the throwable, then shows a long toast using the handler's context. Looper.prepare
 * and Looper.loop give this thread the message queue the toast needs.
 */
package app.api;

import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calberio.merchant.R;

/**
 * 用来通知用户的线程
 */
class CrashNotifier extends Thread {

    final Throwable throwable;

    final CrashHandler handler;

    CrashNotifier(CrashHandler handler, Throwable throwable) {
        this.handler = handler;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        Looper.prepare();
        if (!AppConstants.TEST_MODE) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
        Toast.makeText(handler.context, handler.context.getString(R.string.message_crash), Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
