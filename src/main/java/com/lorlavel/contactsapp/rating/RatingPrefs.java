package com.lorlavel.contactsapp.rating;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/**
 * Class responsible for Shared Preferences logic.
 */

public class RatingPrefs {

    private final Context context;

    /**
     * Building any instance stores the first-launch time if none exists, so day counting starts
     * from the first RatingPrefs ever created.
     */
    RatingPrefs(Context context) {
        this.context = context;
        recordFirstLaunch();
    }

    /**
     * Checks if the minimum number of days has elapsed since the first launch
     *
     * @param days
     * @return true if the number of days has elapsed, false otherwise
     */
    private boolean hasDaysElapsed(int days) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_KEY, 0);
        long firstLaunchTime = sharedPreferences.getLong(KEY_DAYS, -1);
        // DAY_IN_MILLIS is long, so days is widened and the product cannot overflow int. With days
        // 3, the prompt waits 259,200,000 ms after the first launch.
        return firstLaunchTime != -1 && System.currentTimeMillis() >= firstLaunchTime + (days * DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Records the time of the first launch, if one has not already been set
     */
    private void recordFirstLaunch() {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_KEY, 0);
        if (pref.getLong(KEY_DAYS, -1) == -1) {
            pref.edit().putLong(KEY_DAYS, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Checks if the prompt preference is enabled
     *
     * @return true if it is enabled, false otherwise
     */
    private boolean isPromptEnabled() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_KEY, 0);
        return sharedPreferences.getBoolean(KEY_SHOW, true);
    }

    /**
     * Checks if the minimum number of launches has been reached
     */
    private boolean hasReachedLaunchInterval(int launches, int interval) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_KEY, 0);
        long totalLaunches = sharedPreferences.getLong(KEY_LAUNCHES, 0);
        // True at launches, launches + interval, and so on; for example, launches 5 and interval 2
        // give true at 5, 7 and 9. An interval of 0 throws ArithmeticException.
        return totalLaunches >= launches && (totalLaunches - launches) % interval == 0;
    }

    boolean shouldShowRating(int days, int launches, int interval) {
        // All three conditions must hold; once the prompt is disabled, no counter value can show
        // the dialog.
        return hasDaysElapsed(days) && hasReachedLaunchInterval(launches, interval) && isPromptEnabled();
    }

    /**
     * Sets the preference to never show the prompt again
     */
    void disablePrompt() {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFS_KEY, 0);
        pref.edit().putBoolean(KEY_SHOW, false).apply();
    }

    /**
     * Increments the number of launches by 1
     */
    void incrementLaunchCount() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFS_KEY, 0);
        // A missing counter reads as 0, so the first call stores 1.
        long currentLaunches = sharedPreferences.getLong(KEY_LAUNCHES, 0);
        context.getSharedPreferences(SHARED_PREFS_KEY, 0).edit().putLong(KEY_LAUNCHES, currentLaunches + 1).apply();
    }

    /**
     * All keys live in one preferences file; renaming any of them drops the stored counters or the
     * disabled flag.
     */
    private static final String SHARED_PREFS_KEY = "com.kila.apprater_dialog.lars.prefs";
    private static final String KEY_LAUNCHES = "com.kila.apprater_dialog.lars.launches";
    private static final String KEY_SHOW = "com.kila.apprater_dialog.lars.show";
    private static final String KEY_DAYS = "com.kila.apprater_dialog.lars.days";

}
