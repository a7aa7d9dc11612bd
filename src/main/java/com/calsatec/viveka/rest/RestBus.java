/*
 * A single Otto bus whose post hands events from any thread to the main looper. Otto's default Bus
 * enforces the main thread, so posting from a network thread would fail without this redirect. A
 * post made off the main thread is only queued, so its subscribers run after post returns.
 */
package com.calsatec.viveka.rest;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app. Posts from any thread reach the subscribers on the main thread,
 * since the REST answers arrive on a network thread.
 */
public class RestBus extends Bus {

    private static final RestBus instance = new RestBus();

    public static Bus getInstance() {
        return instance;
    }

    @Override
    public void post(final Object event) {
        // On the main thread the event is delivered at once, before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // RestBus.super calls Bus.post directly from inside the anonymous Runnable,
                    // skipping this class's thread check.
                    RestBus.super.post(event);
                }
            });
        }
    }
}
