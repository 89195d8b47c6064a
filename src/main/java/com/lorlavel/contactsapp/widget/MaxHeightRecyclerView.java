/*
 * RecyclerView that caps its height at a maxHeight read from layout attributes at construction.
 * When the value is positive, measuring is clamped to at most that many pixels; otherwise the
 * parent's height spec passes through unchanged.
 */
package com.lorlavel.contactsapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavel.contactsapp.ThemeAttrs;

public final class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight = 0;

    public MaxHeightRecyclerView(
        Context context,
        AttributeSet attrs
    ) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Load attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.maxHeightScrollView);
        // Index 0 is the first entry of the styleable array, and the current value 0 is the
        // fallback, so an absent attribute leaves the cap off. Negative results for match_parent
        // or wrap_content also fail the positive check in onMeasure.
        maxHeight = typedArray.getLayoutDimension(0, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Set max height for scrollView
        if (maxHeight > 0) heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
