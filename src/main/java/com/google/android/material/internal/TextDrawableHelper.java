package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Caches the measured width of text drawn with the paint, and recomputes it only while the dirty
 * flag d is set. The host is notified whenever the text appearance or font changes.
 */
public class TextDrawableHelper {
    private float c;
    private TextAppearance f;
    private final TextPaint a = new TextPaint(1);
    /**
     * Both callbacks mark the cached width stale and ask the host to refresh. onFontRetrieved does nothing when
     * skipUpdate is set.
     */
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int i) {
            d = true;
            TextDrawableDelegate host = e.get();
            if (host != null) {
                host.onTextSizeChange();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean skipUpdate) {
            if (skipUpdate) {
                return;
            }
            d = true;
            TextDrawableDelegate host = e.get();
            if (host != null) {
                host.onTextSizeChange();
            }
        }
    };
    private boolean d = true;
    /**
     * Held weakly so this helper never keeps its host alive. It stays empty until setDelegate is called.
     */
    private WeakReference<TextDrawableDelegate> e = new WeakReference<>(null);

    public TextDrawableHelper(TextDrawableDelegate host) {
        setDelegate(host);
    }

    private float calculateTextWidth(CharSequence charSequence) {
        return charSequence == null ? 0.0f : a.measureText(charSequence, 0, charSequence.length());
    }

    public TextAppearance getTextAppearance() {
        return this.f;
    }

    public TextPaint getTextPaint() {
        return this.a;
    }

    /**
     * While d is false the cached width is returned and text is ignored. Callers must call setTextWidthDirty(true)
     * after changing the text.
     */
    public float getTextWidth(String text) {
        if (!this.d) {
            return this.c;
        }
        this.c = calculateTextWidth(text);
        this.d = false;
        return this.c;
    }

    public void setDelegate(TextDrawableDelegate host) {
        this.e = new WeakReference<>(host);
    }

    public void setTextAppearance(TextAppearance appearance, Context context) {
        // Passing the same appearance again does nothing. Passing null keeps the paint as it is
        // but still notifies the host.
        if (this.f != appearance) {
            this.f = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, this.a, b);
                TextDrawableDelegate stateHost = this.e.get();
                if (stateHost != null) {
                    // The host's drawable state is copied onto the paint between the two updates.
                    this.a.drawableState = stateHost.getState();
                }
                appearance.updateDrawState(context, this.a, b);
                this.d = true;
            }
            TextDrawableDelegate host = this.e.get();
            if (host != null) {
                host.onTextSizeChange();
                host.onStateChange(host.getState());
            }
        }
    }

    public void setTextWidthDirty(boolean dirty) {
        this.d = dirty;
    }

    public void updateTextPaintDrawState(Context context) {
        // Requires setTextAppearance to have set a non-null appearance first.
        this.f.updateDrawState(context, this.a, b);
    }

    public interface TextDrawableDelegate {
        void onTextSizeChange();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
