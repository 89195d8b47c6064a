package com.lorlavel.contactsapp.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import androidx.appcompat.app.AlertDialog;

import com.contactremover.deletecontactsapp.R;

/**
 * Holds the prompt thresholds and dialog texts; show() uses stored launch and day counters to
 * decide whether to display. Setters return this so calls can be chained.
 */
public class RatingDialogBuilder {

    protected final Context context;
    protected final String packageName;

    protected int daysUntilPrompt;
    protected int launchesUntilPrompt;
    /**
     * Must not be zero, because RatingPrefs takes the launch count modulo this value. The default
     * of 1 shows the dialog on every launch once the other thresholds pass.
     */
    protected int eventsBetweenPrompts = 1;

    protected String title;
    protected String message;

    protected String rateButtonText;

    protected OnClickListener neverListener;

    protected String neverButtonText;
    protected OnClickListener notNowListener;

    protected String notNowButtonText;

    public RatingDialogBuilder(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Shows the rating dialog if criteria is met
     *
     * @return true if the dialog was showing, false otherwise
     */
    public boolean show() {
        RatingPrefs prefs = new RatingPrefs(context);
        // The count read here excludes the current launch, because it is incremented only after
        // the check. With launches 5 and interval 2, the dialog appears on the 6th, 8th and 10th
        // call, and so on.
        boolean shouldShowRating = prefs.shouldShowRating(daysUntilPrompt, launchesUntilPrompt, eventsBetweenPrompts);
        if (shouldShowRating) {
            createAndShowDialog();
            // Counted in both branches, so every call to show() counts as one launch.
            prefs.incrementLaunchCount();
            return true;
        } else {
            prefs.incrementLaunchCount();
            return false;
        }
    }

    /**
     * This base version throws NullPointerException, so show() fails unless a subclass overrides
     * it.
     */
    protected SmileRatingDialog createDialog() {
        // no dialog here; subclasses build it
        throw null;
    }

    /**
     * Sets how many days the library should wait before prompting the user
     *
     * @param days
     */

    public RatingDialogBuilder setDaysUntilPrompt(int days) {
        this.daysUntilPrompt = days;
        return this;
    }

    /**
     * Sets the dialog message
     * @param message
     */
    public RatingDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Set the "Never" button
     * @param text
     * @param clickListener
     */
    public RatingDialogBuilder setNeverButton(String text, OnClickListener clickListener) {
        this.neverButtonText = text;
        this.neverListener = clickListener;
        return this;
    }

    /**
     * Set the "Not Now" button
     * @param text
     * @param clickListener
     */
    public RatingDialogBuilder setNotNowButton(String text, OnClickListener clickListener) {
        this.notNowButtonText = text;
        this.notNowListener = clickListener;
        return this;
    }

    /**
     * Set the "Rate it !" button
     * @param text
     */

    public RatingDialogBuilder setRateButton(String text) {
        this.rateButtonText = text;
        return this;
    }

    protected AlertDialog createAndShowDialog() {
        AlertDialog.Builder dialogBuilder = createDialog();
        AlertDialog dialog = dialogBuilder.create();
        dialogBuilder.show();
        return dialog;
    }

    /**
     * Sets a generic set of default values
     */
    public RatingDialogBuilder setDefaults() {
        // With these defaults the prompt needs 3 days since the first recorded launch and 5
        // earlier launches, then repeats every 2 launches.
        setDaysUntilPrompt(3);
        setLaunchesUntilPrompt(5);
        setTitle(context.getString(R.string.default_title));
        setMessage(context.getString(R.string.default_message));
        setRateButton(context.getString(R.string.default_rate_button_text));
        // The listeners are empty but must be non-null, since the dialog adds a button only when
        // both text and listener are set.
        setNotNowButton(context.getString(R.string.default_not_now_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        setNeverButton(context.getString(R.string.default_never_button_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        setEventsBetweenPrompts(2);
        return this;
    }

    /**
     * Sets how many app launches the library should wait before prompting the user
     *
     * @param launches
     */
    public RatingDialogBuilder setLaunchesUntilPrompt(int launches) {
        this.launchesUntilPrompt = launches;
        return this;
    }

    /**
     * Sets how many events should happen between each prompt
     * @param events
     */
    public RatingDialogBuilder setEventsBetweenPrompts(int events) {
        this.eventsBetweenPrompts = events;
        return this;
    }

    /**
     * Sets the dialog title
     * @param title
     */

    public RatingDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

}
