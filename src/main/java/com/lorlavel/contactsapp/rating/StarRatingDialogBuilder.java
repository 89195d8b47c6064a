/*
 * Concrete rating builder that turns the settings collected by its parent into a
 * SmileRatingDialog. createDialog copies only the values that were set, skipping null texts, any
 * button lacking text or listener, and a zero minStars. It adds the star layout while showStars is
 * true. setStarDefaults applies the parent defaults first, then overrides the texts, buttons and
 * minStars with star-specific values.
 */
package com.lorlavel.contactsapp.rating;

import android.content.Context;
import android.content.DialogInterface;

import com.contactremover.deletecontactsapp.R;

public class StarRatingDialogBuilder extends RatingDialogBuilder {

    private int minStars;
    /**
     * True by default, and nothing in this class changes it, so createDialog always adds the
     * rating bar.
     */
    private boolean showStars = true;
    private String feedbackEmail;

    public StarRatingDialogBuilder(Context context, String packageName) {
        super(context, packageName);
    }

    @Override
    protected SmileRatingDialog createDialog() {
        SmileRatingDialog dialog = new SmileRatingDialog(context);
        dialog.setPackageName(packageName);

        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (rateButtonText != null) {
            dialog.setRateButton(rateButtonText);
        }
        // A button is added only when both its text and its listener are set; either one missing
        // leaves the button out.
        if (notNowButtonText != null && notNowListener != null) {
            dialog.setCancelButton(notNowButtonText, notNowListener);
        }
        if (neverButtonText != null && neverListener != null) {
            dialog.setNeverButton(neverButtonText, neverListener);
        }
        // Zero counts as unset, so the dialog keeps its own default threshold.
        if (minStars != 0) {
            dialog.setMinStars(minStars);
        }
        if (showStars) {
            dialog.buildStarLayout();
        }
        if (feedbackEmail != null) {
            dialog.setFeedbackEmail(feedbackEmail);
        }
        return dialog;
    }

    /**
     * Sets the minimum rating at which the store page is opened
     * @param minStars
     */
    public StarRatingDialogBuilder setMinStars(int minStars) {
        this.minStars = minStars;
        return this;
    }

    public StarRatingDialogBuilder setStarDefaults() {
        // Parent defaults run first, which keeps the prompt timing of 3 days, 5 launches and an
        // event interval of 2. The calls below then replace the title, message and button texts.
        super.setDefaults();
        setTitle(context.getString(R.string.star_title));
        setMessage(context.getString(R.string.star_message));
        setRateButton(context.getString(R.string.star_rate_button_text));
        setNotNowButton(context.getString(R.string.star_not_now_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        setNeverButton(context.getString(R.string.star_never_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // With a threshold of 3, ratings below 3 take the feedback path, and 3 or higher opens the
        // store.
        setMinStars(3);
        return this;
    }
}
