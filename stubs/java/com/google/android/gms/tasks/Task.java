// Stand-in for com.google.android.gms.tasks.Task of Google Play services (play-services-tasks),
// which cannot be had here. Only the members the app calls.
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous call. The stand-in's tasks are complete when handed out.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /** Calls the listener once the task is complete; a complete task calls it at once. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
