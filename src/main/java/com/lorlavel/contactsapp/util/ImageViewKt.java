/*
 * Sets an ImageView's image from a theme attribute. It resolves the attribute against the view's
 * theme, following references, and applies the resulting resource id.
 */
package com.lorlavel.contactsapp.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

public final class ImageViewKt {
    public static final void setImageAttrResource(ImageView imageView, int resId) {
        TypedValue typedValue = new TypedValue();
        Context context = imageView.getContext();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        // If the theme lacks the attribute, resourceId stays 0 and that is what setImageResource
        // receives.
        imageView.setImageResource(typedValue.resourceId);
    }
}
