// A stand-in for Firebase's "data collection default changed" event payload (com.google.firebase):
// a is the new setting.
package com.google.firebase;

public class a_2 {
    public final boolean a;

    public a_2(boolean enabled) {
        this.a = enabled;
    }
}
