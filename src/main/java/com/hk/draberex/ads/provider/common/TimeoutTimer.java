package com.hk.draberex.ads.provider.common;

import app.ads.callback.AdCallback2;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutTimer {

    /**
     * Handler() binds to the constructing thread's Looper, so this must be built on a thread with
     * one, and the timeout runs there.
     */
    private final Handler handler = new Handler();

    private final long delayMillis;
    private final AdCallback2 callback;
    private final AtomicBoolean fired = new AtomicBoolean(false);

    public TimeoutTimer(long delayMillis, AdCallback2 callback) {
        this.delayMillis = delayMillis;
        this.callback = callback;
    }

    private void onTimeout() {
        Log.d("TimeoutHelper", "onStart: on time " + fired.get());
        // Whichever of timeout or complete() runs first calls onComplete; the other returns here.
        if (fired.get()) return;
        fired.set(true);
        callback.onComplete();
    }

    public void complete() {
        Log.d("TimeoutHelper", "onDone: " + fired.get());
        if (fired.get()) return;
        fired.set(true);
        // This drops the pending timeout so it cannot fire after completion.
        handler.removeCallbacksAndMessages(null);
        callback.onComplete();
    }

    /** Claims the flow from the timeout without completing it: the caller completes it itself. */
    public boolean tryFinish() {
        if (!fired.compareAndSet(false, true)) return false;
        handler.removeCallbacksAndMessages(null);
        return true;
    }
    public void start() {
        Log.d("TimeoutHelper", "onStart: ");
        handler.postDelayed(this::onTimeout, delayMillis);
    }

}
