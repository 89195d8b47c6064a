/*
 * An AlertDialog builder for a rating prompt that can show a smiley rating bar and routes the
 * positive button by the chosen rating. A rating below minStars opens a feedback mail dialog, but
 * only when a feedback address is set. A higher rating, or the absence of a rating bar, opens the
 * store page for packageName and permanently disables the prompt through RatingPrefs. The never
 * button also disables the prompt before it calls the caller's listener. The rate handler reads
 * packageName, minStars and feedbackEmail when the button is pressed, so they must be set before
 * then.
 */
package com.lorlavel.contactsapp.rating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.contactremover.deletecontactsapp.R;
import com.hsalf.smilerating.SmileRating;

public class SmileRatingDialog extends AlertDialog.Builder {


    /**
     * Stays null unless buildStarLayout runs; the rate handler checks for null before reading a
     * rating.
     */
    private SmileRating smileRating;
    private String packageName;
    /**
     * Defaults to zero, which leaves the threshold unset until setMinStars is called.
     */
    private int minStars;
    private String feedbackEmail;
    private final Context context;

    public SmileRatingDialog(Context context) {
        super(context);
        this.context = context;
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it and the
        // user must choose a button.
        setCancelable(false);
    }

    public void buildStarLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View ratingLayout = inflater.inflate(R.layout.layout_with_stars, null);
        // Kept in a field so the rate handler can read the chosen rating when the button is
        // pressed.
        smileRating = (SmileRating) ratingLayout.findViewById(R.id.ratingBar);
        smileRating.setSelectedSmile(4);
        setView(ratingLayout);
    }

    /**
     * Sets the "Not now" button to the dialog
     *
     * @param text     Button text
     * @param listener Handler for the click event
     */
    public void setCancelButton(String text, OnClickListener listener) {
        // Mapped to the neutral slot; pressing it runs only the caller's listener and leaves the
        // stored preferences untouched.
        setNeutralButton(text, listener);
    }


    /**
     * Sets the "Don't show again" button
     *
     * @param text     Button text
     * @param listener Handler for the click event
     */
    public void setNeverButton(final String text, final OnClickListener listener) {
        // Wraps the caller's listener: the prompt is disabled in shared preferences first, then
        // the caller's handler runs. The listener must not be null, because it is invoked
        // unconditionally.
        setNegativeButton(text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RatingPrefs preferences = new RatingPrefs(context);
                preferences.disablePrompt();
                listener.onClick(dialog, which);

            }
        });
    }

    /**
     * Sets the "Rate it!" button
     *
     * @param text Button text
     */
    public AlertDialog.Builder setRateButton(String text) {
        setPositiveButton(text, new RatingClickListener());
        return this;
    }

    /**
     * Decides where the positive button leads, based on the rating and on whether a feedback
     * address exists.
     */
    private class RatingClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (smileRating != null) {
                // A rating below the threshold lands here; for example, with minStars 3 a rating
                // of 2 never opens the store and never disables the prompt.
                if (smileRating.getRating() < minStars) {
                    // Without a feedback address, a low rating only closes the dialog, and the
                    // prompt stays enabled for later launches.
                    if (feedbackEmail != null) {
                        final int reason_id = R.string.star_message_improve_app;
                        AlertDialog.Builder infoDialog = new AlertDialog.Builder(context);
                        infoDialog.setTitle(R.string.star_title_improve_app);
                        infoDialog.setMessage(reason_id);
                        infoDialog.setPositiveButton(R.string.star_mail_improve_app, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendFeedbackEmail();
                            }
                        });
                        infoDialog.setNegativeButton(R.string.star_cancel_improve_app, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        infoDialog.show();
                    }
                } else {
                    // A rating at or above the threshold opens the store page and stops all future
                    // prompts.
                    openStore(packageName);
                    RatingPrefs prefs = new RatingPrefs(context);
                    prefs.disablePrompt();
                }
            } else {
                // No rating bar was built, so the press goes straight to the store, as if the
                // rating were high enough.
                openStore(packageName);
                RatingPrefs prefs = new RatingPrefs(context);
                prefs.disablePrompt();
            }
        }

        private void sendFeedbackEmail() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The address goes in EXTRA_EMAIL; with the type alone, mail apps' send filters match.
            intent.setType("message/rfc822");

            // EXTRA_EMAIL expects a String array, so the single address is wrapped in one.
            String[] recipients = {feedbackEmail};
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);

            // start the app based on the data above:
            String title = null;
            // A null title leaves the chooser with its default title.
            Intent chooser = Intent.createChooser(intent, title);
            context.startActivity(chooser);
        }

        private void openStore(String packageName) {
            // Opens the store details page through the market URI scheme; startActivity throws if
            // no installed app handles that URI.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
    }

    public void setFeedbackEmail(String email) {
        this.feedbackEmail = email;
    }

    public void setMinStars(int minStars) {
        this.minStars = minStars;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
