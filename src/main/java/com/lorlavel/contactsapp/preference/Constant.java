package com.lorlavel.contactsapp.preference;

import com.contactremover.deletecontactsapp.R;

import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class Constant {
    /**
     * Theme style ids in the order of the theme dialog's swatches; the stored theme index selects one.
     */
    public static final Lazy<List<Integer>> THEMES = LazyKt.lazy(() -> Arrays.asList(
            R.style.AppTheme1, R.style.AppTheme2, R.style.AppTheme3,
            R.style.AppTheme4, R.style.AppTheme5, R.style.AppTheme6,
            R.style.AppTheme7, R.style.AppTheme8, R.style.AppTheme9));
}
