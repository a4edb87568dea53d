/* Stand-in for Play services' Task: a task that has failed, telling each listener once on the main thread. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    /**
     * Fixed at false, unlike real tasks.
     */
    public boolean isSuccessful() {
        return false;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
