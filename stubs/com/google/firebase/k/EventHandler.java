// A stand-in for a Firebase event handler (com.google.firebase.k), as registered with d_2.
package com.google.firebase.k;

public interface EventHandler<T> {
    void a(Event<T> event);
}
