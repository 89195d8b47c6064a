package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

/**
 * Caches the measured width of text drawn with the paint, and recomputes it only while the dirty
 * flag d is set. The host is notified whenever the text appearance or font changes.
 */
public class n {
    private float c;
    private com.google.android.material.resources.TextAppearance f;
    private final TextPaint a = new TextPaint(1);
    /**
     * Both callbacks mark the cached width stale and ask the host to refresh. onFontRetrieved does nothing when
     * skipUpdate is set.
     */
    private final com.google.android.material.resources.TextAppearanceFontCallback b = new com.google.android.material.resources.TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int i) {
            n.this.d = true;
            b_2 host = n.this.e.get();
            if (host != null) {
                host.a();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean skipUpdate) {
            if (skipUpdate) {
                return;
            }
            n.this.d = true;
            b_2 host = n.this.e.get();
            if (host != null) {
                host.a();
            }
        }
    };
    private boolean d = true;
    /**
     * Held weakly so this helper never keeps its host alive. It stays empty until g is called.
     */
    private WeakReference<b_2> e = new WeakReference<>(null);

    public n(b_2 host) {
        g(host);
    }

    private float c(CharSequence charSequence) {
        return charSequence == null ? 0.0f : a.measureText(charSequence, 0, charSequence.length());
    }

    public com.google.android.material.resources.TextAppearance d() {
        return this.f;
    }

    public TextPaint e() {
        return this.a;
    }

    /**
     * While d is false the cached width is returned and text is ignored. Callers must call i(true)
     * after changing the text.
     */
    public float f(String text) {
        if (!this.d) {
            return this.c;
        }
        this.c = c(text);
        this.d = false;
        return this.c;
    }

    public void g(b_2 host) {
        this.e = new WeakReference<>(host);
    }

    public void h(com.google.android.material.resources.TextAppearance appearance, Context context) {
        // Passing the same appearance again does nothing. Passing null keeps the paint as it is
        // but still notifies the host.
        if (this.f != appearance) {
            this.f = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, this.a, b);
                b_2 stateHost = this.e.get();
                if (stateHost != null) {
                    // The host's drawable state is copied onto the paint between the two updates.
                    this.a.drawableState = stateHost.getState();
                }
                appearance.updateDrawState(context, this.a, b);
                this.d = true;
            }
            b_2 host = this.e.get();
            if (host != null) {
                host.a();
                host.onStateChange(host.getState());
            }
        }
    }

    public void i(boolean dirty) {
        this.d = dirty;
    }

    public void j(Context context) {
        // Requires h to have set a non-null appearance first.
        this.f.updateDrawState(context, this.a, b);
    }

    public interface b_2 {
        void a();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
