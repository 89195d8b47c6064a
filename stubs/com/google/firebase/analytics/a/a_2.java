// A stand-in for Firebase analytics' connector type (com.google.firebase.analytics.a): what
// b_2.a hands out.
package com.google.firebase.analytics.a;

public interface a_2 {
}
