/*
 * Builds a themed Context for a view from its XML attributes. obtainOverlayId reads
 * materialThemeOverlay through the default style chain. When an overlay is found and the context
 * is not already a ContextThemeWrapper on that same theme, wrap creates a wrapper on the overlay
 * and then reapplies the view's own theme attribute on top of it.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {
    /**
     * Index 0 is the platform theme attribute and index 1 is the library one; obtainThemeId
     * prefers the platform value.
     */
    private static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    private static final int[] OVERLAY_ATTR = {R.attr.materialThemeOverlay};

    private static int obtainThemeId(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        int resourceId2 = obtainStyledAttributes.getResourceId(1, 0);
        obtainStyledAttributes.recycle();
        // Example: a platform value of 0 with a library value X gives X, while any nonzero
        // platform value is returned whatever the library value is.
        return resourceId == 0 ? resourceId2 : resourceId;
    }

    private static int obtainOverlayId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Unlike obtainThemeId, this lookup passes defStyleAttr and defStyleRes, so the overlay
        // can come from a default style and not only from the tag.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, OVERLAY_ATTR, defStyleAttr, defStyleRes);
        int resourceId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    /**
     * Wraps the context in the overlay that materialThemeOverlay names. Returns the given context
     * unchanged when there is no overlay or it is already applied.
     */
    public static Context wrap(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int overlayResId = obtainOverlayId(context, attributeSet, defStyleAttr, defStyleRes);
        // Skip wrapping when the context already carries this overlay
        boolean alreadyApplied = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayResId;
        if (overlayResId != 0 && !alreadyApplied) {
            Context wrapped = new ContextThemeWrapper(context, overlayResId);
            int themeResId = obtainThemeId(context, attributeSet);
            if (themeResId != 0) {
                // Passing true as the force flag lets the view's own theme replace any values the
                // overlay set for the same attributes.
                wrapped.getTheme().applyStyle(themeResId, true);
            }
            return wrapped;
        }
        return context;
    }
}
