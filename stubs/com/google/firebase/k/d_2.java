// A stand-in for Firebase's event subscriber (com.google.firebase.k): a registers a handler for a
// payload type, run on the given executor; publish hands an event to the handlers of its type.
package com.google.firebase.k;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class d_2 {
    private final List<Consumer<Event<?>>> subscriptions = new CopyOnWriteArrayList<>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T> void a(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        subscriptions.add(event -> {
            if (type.isInstance(event.a())) {
                executor.execute(() -> ((EventHandler) handler).a(event));
            }
        });
    }

    public void publish(Event<?> event) {
        for (Consumer<Event<?>> subscription : subscriptions) {
            subscription.accept(event);
        }
    }
}
