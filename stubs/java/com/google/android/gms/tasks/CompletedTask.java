// Part of the stand-in for Google Play services' tasks (play-services-tasks), which cannot be had
// here: a task that is complete from the start.
package com.google.android.gms.tasks;

final class CompletedTask<TResult> extends Task<TResult> {
    private final TResult result;
    private final Exception exception;

    CompletedTask(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public TResult getResult() {
        return result;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        // The listener runs at once on the calling thread, while Play services' Task posts it to
        // the main thread.
        listener.onComplete(this);
        return this;
    }
}
