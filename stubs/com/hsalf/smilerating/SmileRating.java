// A stand-in for the SmileRating view (com.hsalf.smilerating): a row of five faces, worst to best;
// a tap selects one. Smile i (0..4) is a rating of i + 1 stars.
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] FACES = {"\uD83D\uDE20", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE00"};
    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < FACES.length; i++) {
            final int smile = i;
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(32);
            face.setPadding(12, 12, 12, 12);
            face.setOnClickListener(v -> setSelectedSmile(smile));
            addView(face);
        }
        setSelectedSmile(selected);
    }

    public void setSelectedSmile(int smile) {
        selected = smile;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == smile ? 1f : 0.35f);
        }
    }

    /** Stars of the selected smile (1..5), 0 when none is selected. */
    public int getRating() {
        return selected + 1;
    }
}
