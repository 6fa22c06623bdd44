package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus that holds published events until a() runs, then hands each event to every handler
 * subscribed to its type, on that handler's own executor.
 */
class zzh implements Publisher, Subscriber {

    /**
     * Maps an event type to its handlers, each paired with the executor it runs on. A type whose
     * last handler leaves is removed, so only types with at least one handler stay as keys.
     */
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza = new HashMap<>();

    // Events published before a() runs are held here; null once they have been delivered.
    @GuardedBy("this")
    private Queue<Event<?>> zzb = new ArrayDeque<>();

    private final Executor zzc;

    zzh(Executor executor) {
        this.zzc = executor;
    }

    // Delivers the event to the handler stored as the entry's key.
    static void access$700(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    /**
     * Looks up handlers by the event's exact type only; handlers for supertypes are not included.
     * Returns an empty set when nothing is subscribed. Otherwise it returns a live view that later
     * subscribe and unsubscribe calls can change.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
        Map<EventHandler<Object>, Executor> map;
        map = this.zza.get(event.getType());
        return map == null ? Collections.emptySet() : map.entrySet();
    }

    /**
     * Ends buffering. The queue is set to null under the lock, so any later publish dispatches
     * directly. The held events are replayed outside the lock, in the order they arrived. A second
     * call finds null and does nothing.
     */
    final void a() {
        Queue<Event<?>> queue;
        synchronized (this) {
            if (this.zzb != null) {
                Queue<Event<?>> queue2 = this.zzb;
                this.zzb = null;
                queue = queue2;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            Iterator<Event<?>> it = queue.iterator();
            while (it.hasNext()) {
                publish(it.next());
            }
        }
    }

    @Override // com.google.firebase.events.Publisher
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.zzb != null) {
                this.zzb.add(event);
                return;
            }
        }
        // Runs outside the lock. The set belongs to a ConcurrentHashMap, so a handler can
        // subscribe or unsubscribe during the loop without causing a
        // ConcurrentModificationException.
        for (Map.Entry<EventHandler<Object>, Executor> entry : zza(event)) {
            entry.getValue().execute(zzi.zza(entry, event));
        }
    }

    @Override // com.google.firebase.events.Subscriber
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, this.zzc, eventHandler);
    }

    @Override // com.google.firebase.events.Subscriber
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        if (!this.zza.containsKey(cls)) {
            this.zza.put(cls, new ConcurrentHashMap<>());
        }
        this.zza.get(cls).put((EventHandler<Object>) eventHandler, executor);
    }

    @Override // com.google.firebase.events.Subscriber
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        if (this.zza.containsKey(cls)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> concurrentHashMap = this.zza.get(cls);
            concurrentHashMap.remove(eventHandler);
            if (concurrentHashMap.isEmpty()) {
                this.zza.remove(cls);
            }
        }
    }
}
