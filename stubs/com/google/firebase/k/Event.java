// A stand-in for a Firebase event (com.google.firebase.k): a() is its payload.
package com.google.firebase.k;

public class Event<T> {
    private final T payload;

    public Event(T payload) {
        this.payload = payload;
    }

    public T a() {
        return payload;
    }
}
