package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Makes the task that zzh hands to a handler's executor.
 */
final class zzi {

    /**
     * Returns the Runnable that delivers the event to the handler held as the entry's key.
     */
    static Runnable zza(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event) {
        return () -> zzh.access$700(entry, event);
    }
}
