/*
 * Checks EventBus's delivery rules, with every handler writing into one shared list. Events
 * published before enablePublishingAndFlushPending are held, then delivered in publish order
 * through each handler's executor; later publishes are delivered at once. Delivery goes only to
 * handlers registered for the exact event class, through the executor given when subscribing, and
 * it stops after unsubscribe. Null events, types, handlers or executors throw
 * NullPointerException.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventBusTest {

    /**
     * Every handler in a test writes here; JUnit makes a new instance for each test method, so the
     * list starts empty each time.
     */
    private final List<Object> received = new ArrayList<>();
    private final EventHandler<String> handler = e -> received.add(e.getPayload());
    /** Runs each task at once and counts how many it ran. */
    private final List<Runnable> ran = new ArrayList<>();
    private final Executor counting = r -> { ran.add(r); r.run(); };

    @Test
    public void holdsEventsUntilStartedThenDeliversThemInOrderOnTheHandlersExecutor() {
        EventBus bus = new EventBus(counting);
        bus.subscribe(String.class, handler);
        bus.publish(new Event<>(String.class, "first"));
        bus.publish(new Event<>(String.class, "second"));
        // Nothing may arrive while publishing is still off.
        assertTrue(received.isEmpty());

        bus.enablePublishingAndFlushPending();
        assertEquals(List.of("first", "second"), received);
        // Two tasks ran on the counting executor, one for each held event.
        assertEquals(2, ran.size());

        // A second enable has no pending events left, so it must not deliver them twice.
        bus.enablePublishingAndFlushPending();
        bus.publish(new Event<>(String.class, "third"));
        assertEquals(List.of("first", "second", "third"), received);
    }

    @Test
    public void deliversOnlyToHandlersOfTheExactTypeUntilUnsubscribed() {
        List<Runnable> other = new ArrayList<>();
        EventBus bus = new EventBus(counting);
        bus.enablePublishingAndFlushPending();
        // This subscription's executor only queues tasks in other, so delivery waits until the
        // test runs them.
        bus.subscribe(String.class, r -> other.add(r), handler);
        bus.subscribe(Object.class, e -> received.add("supertype"));
        bus.subscribe(Integer.class, e -> received.add("other type"));

        bus.publish(new Event<>(String.class, "x"));
        assertEquals(1, other.size());
        // The counting executor is not used by this subscription, so nothing ran before the manual
        // run below.
        assertTrue(ran.isEmpty());
        other.get(0).run();
        // Only the String handler wrote; the Object and Integer handlers never ran, so a supertype
        // of the event class gets nothing.
        assertEquals(List.of("x"), received);

        bus.unsubscribe(String.class, handler);
        bus.publish(new Event<>(String.class, "y"));
        // Still one task: after unsubscribe, no delivery is queued for "y".
        assertEquals(1, other.size());
    }

    @Test
    public void nullArgumentsThrow() {
        EventBus bus = new EventBus(counting);
        assertThrows(() -> bus.publish(null));
        assertThrows(() -> bus.subscribe(null, handler));
        assertThrows(() -> bus.subscribe(String.class, null));
        assertThrows(() -> bus.subscribe(String.class, null, handler));
        assertThrows(() -> bus.unsubscribe(String.class, null));
    }

    private static void assertThrows(Runnable r) {
        org.junit.Assert.assertThrows(NullPointerException.class, r::run);
    }
}
