/*
 * A FrameLayout whose height switches between 0 and WRAP_CONTENT, either at once or through a
 * ValueAnimator that rewrites the layout height each frame. Both expand and collapse route through
 * setExpanded, and their no-argument forms switch instantly. The flag is updated before any
 * animation runs, so isExpanded reports the target state while the height is still moving.
 */
package com.lorlavel.contactsapp.widget.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Collapsed means a height of 0; expanded means the content's own height.
 */
public final class ExpandableLayout extends FrameLayout {
    /**
     * Starts true, so isExpanded reports expanded until collapse is called.
     */
    private boolean expanded = true;
    private ValueAnimator animator;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void expand() {
        expand(false);
    }

    public final void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public final void collapse() {
        collapse(false);
    }

    public final void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    private void setExpanded(boolean expand, boolean animate) {
        // Read before anything changes, so a new animation starts from the current height, even
        // one in the middle of an earlier animation.
        int from = getHeight();
        expanded = expand;
        // Cancelling fires the old animator's end listener, which sets the final height for the
        // flag already updated above.
        if (animator != null) animator.cancel();
        if (!animate) {
            setLayoutHeight(expand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
            return;
        }
        // An exact width with an unspecified height makes the content report its natural height,
        // which becomes the expand target.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // For example, expanding goes from 0 to a measured 300, and collapsing goes from the
        // current 300 down to 0.
        animator = ValueAnimator.ofInt(from, expand ? getMeasuredHeight() : 0);
        animator.addUpdateListener(a -> setLayoutHeight((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // Also runs on cancel, so the height always settles on the current state.
                setLayoutHeight(expanded ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
            }
        });
        animator.start();
    }

    /**
     * Needs existing layout params, so the view must already have params, for example from a
     * parent, before either state change.
     */
    private void setLayoutHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
