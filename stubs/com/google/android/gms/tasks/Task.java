// Stand-in for Play services' Task: completes once, never with a failure; its listeners run on the main thread, even those added after.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return whenComplete(() -> listener.onSuccess(result));
    }

    /** No task of the stand-in fails, so a failure listener is never told. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    private synchronized Task<TResult> whenComplete(Runnable listener) {
        if (complete) post(listener);
        else pending.add(listener);
        return this;
    }

    synchronized void complete(TResult result) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.result = result;
        complete = true;
        for (Runnable listener : pending) post(listener);
        pending.clear();
    }

    private static void post(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
    }
}
