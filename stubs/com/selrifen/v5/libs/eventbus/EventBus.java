// Stand-in for the event bus library bundled with the SDK (no registry serves it): subscribers
// registered under a tag hear each event posted with that tag, on the poster's thread.
package com.selrifen.v5.libs.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventBus DEFAULT = new EventBus();
    private final Map<String, List<Subscriber>> subscribers = new HashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(String tag, Subscriber subscriber) {
        if (!subscribers.containsKey(tag)) {
            subscribers.put(tag, new ArrayList<Subscriber>());
        }
        if (!subscribers.get(tag).contains(subscriber)) {
            subscribers.get(tag).add(subscriber);
        }
    }

    public synchronized void unregister(Subscriber subscriber) {
        for (List<Subscriber> tagged : subscribers.values()) {
            tagged.remove(subscriber);
        }
    }

    public void post(Object event, String tag) {
        List<Subscriber> tagged;
        synchronized (this) {
            tagged = new ArrayList<>(subscribers.containsKey(tag) ? subscribers.get(tag) : new ArrayList<Subscriber>());
        }
        for (Subscriber subscriber : tagged) {
            subscriber.onEvent(event);
        }
    }
}
