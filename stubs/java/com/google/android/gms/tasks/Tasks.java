// Stand-in for com.google.android.gms.tasks.Tasks of Google Play services (play-services-tasks),
// which cannot be had here. Only the factory the other stand-ins use.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    /** A task already completed with the result. */
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new CompletedTask<TResult>(result, null);
    }
}
