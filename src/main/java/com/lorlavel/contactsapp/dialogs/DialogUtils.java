/*
 * Builds and shows the app's dialogs from one stateless singleton. showAlertDialog and
 * showMessageDialog inflate the same two-button layout into a full-screen, untitled,
 * non-cancelable Dialog, hide the title, message or cancel button when their text is null, and
 * attach listeners that call the caller back and then dismiss. showEditTextDialog wraps a
 * caller-supplied ErrorEditText in an AlertDialog whose positive button is checked by
 * FileNameDialogShowListener. showThemeDialog marks the stored theme among nine swatches and
 * reports the tapped index through ThemeClickListener.
 */
package com.lorlavel.contactsapp.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.contactremover.deletecontactsapp.R;
import com.lorlavel.contactsapp.storage.prefs.PreferencesManager;
import com.lorlavel.contactsapp.widget.ErrorEditText;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.functions.Function1;

public final class DialogUtils {
    /**
     * Single shared instance; the class keeps no fields, so calls from different screens do not
     * affect each other.
     */
    public static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {}

    public final void showAlertDialog(
            AppCompatActivity activity, String title, SpannableString message,
            String btnOkText, String btnCancelText,
            View.OnClickListener onOkClickListener,
            View.OnClickListener onCancelClickListener) {
        // Skips showing when the activity is finishing, since its window may no longer accept a
        // new dialog.
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(
                activity
        );
        // Window features must be requested before setContentView or Android throws, so this order
        // is kept in every builder here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        dialog.setContentView(R.layout.alert_dialog_layout);
        // The user can only leave through the buttons; back press and outside taps do nothing.
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // Unlike showMessageDialog, the message is always shown here and accepts styled text.
        tvMessage.setText(message);
        // Width fills the screen while height wraps the content.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        // A null OK text keeps the label the layout defines; a null cancel text removes the cancel
        // button entirely.
        if (btnOkText != null) {
            btnOk.setText(btnOkText);
        }
        if (btnCancelText != null) {
            btnCancel.setText(btnCancelText);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both listeners dismiss after forwarding, so a null caller listener still yields a
        // working button.
        btnOk.setOnClickListener(new ConfirmClickListener(onOkClickListener, btnOk, dialog));
        btnCancel.setOnClickListener(new NegativeClickListener(onCancelClickListener, btnCancel, dialog));
        dialog.show();
    }

    public final void showMessageDialog(
            AppCompatActivity activity, String title, String message,
            String btnOkText, String btnCancelText,
            View.OnClickListener onOkClickListener,
            View.OnClickListener onCancelClickListener) {
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(
                activity
        );
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        dialog.setContentView(R.layout.alert_dialog_layout);
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // A null message hides the message view, giving a title-and-buttons dialog.
        if (message == null) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setText(message);
        }
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
        );
        TextView btnOk = (TextView) dialog.findViewById(R.id.btnOk);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        if (btnOkText != null) {
            btnOk.setText(btnOkText);
        }
        if (btnCancelText != null) {
            btnCancel.setText(btnCancelText);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnOk.setOnClickListener(new OkClickListener(onOkClickListener, btnOk, dialog));
        btnCancel.setOnClickListener(new CancelClickListener(onCancelClickListener, btnCancel, dialog));
        dialog.show();
    }

    /**
     * Shows a text-entry dialog; editText must not already have a parent, because addView below
     * throws otherwise. The name reaches onClickListener trimmed, and only when it is not blank.
     */
    public final void showEditTextDialog(
            AppCompatActivity context,
            ErrorEditText editText,
            String title,
            int iconRes,
            String message,
            String positiveButtonText,
            String negativeButtonText,
            NameCallback onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // An iconRes of 0 means no icon.
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setMessage(message);
        builder.setCancelable(false);

        // Set custom layout to AlertDialog
        LinearLayout linLayout = new LinearLayout(context);
        // Padding is in raw pixels, not density-independent units.
        linLayout.setPadding(20, 0, 20, 0);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        editText.setLayoutParams(linLayoutParam);
        // Selects any preset text so typing replaces it.
        editText.selectAll();
        // Touching the field clears an earlier blank-name error.
        editText.setOnTouchListener(new ClearErrorOnTouchListener(editText));
        linLayout.addView(editText);

        //set linLayout
        builder.setView(linLayout);

        // Add action buttons
        builder.setPositiveButton(
                positiveButtonText, null
        );
        // The negative button does nothing extra; AlertDialog dismisses itself after its own
        // button clicks.
        builder.setNegativeButton(
                negativeButtonText, NoOpDialogListener.INSTANCE
        );
        AlertDialog alertDialog = builder.create();
        // The positive button gets its checking listener only on show, because getButton returns
        // it only then; it replaces the null listener given to the builder so a blank name can
        // keep the dialog open.
        alertDialog.setOnShowListener(new FileNameDialogShowListener(alertDialog, editText, context, onClickListener));
        alertDialog.show();
    }

    /**
     * Unlike the other dialogs, this one closes on back press or an outside tap, and then
     * onItemClickListener is not called.
     */
    public final void showThemeDialog(
            AppCompatActivity activity,
            Function1<? super Integer, Unit> onItemClickListener) {
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(
                activity
        );
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        window = dialog.getWindow();
        if (window != null) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        dialog.setContentView(R.layout.select_theme_dialog_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        window = dialog.getWindow();
        if (window != null) {
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
        }
        // The array order defines the index passed to the callback: ivTheme1 is index 0 and
        // ivTheme9 is index 8.
        ImageView[] listOfThemes = new ImageView[]{
                (ImageView) dialog.findViewById(R.id.ivTheme1),
                (ImageView) dialog.findViewById(R.id.ivTheme2),
                (ImageView) dialog.findViewById(R.id.ivTheme3),
                (ImageView) dialog.findViewById(R.id.ivTheme4),
                (ImageView) dialog.findViewById(R.id.ivTheme5),
                (ImageView) dialog.findViewById(R.id.ivTheme6),
                (ImageView) dialog.findViewById(R.id.ivTheme7),
                (ImageView) dialog.findViewById(R.id.ivTheme8),
                (ImageView) dialog.findViewById(R.id.ivTheme9)
        };
        for (IndexedValue<ImageView> theme : ArraysKt.withIndex(listOfThemes)) {
            int themeToGet =
                    new PreferencesManager(dialog.getContext()).getThemeIndex();
            // Marks the stored theme; for example, a stored index of 2 puts the check icon on
            // ivTheme3.
            if (theme.getIndex() == themeToGet) {
                theme.getValue().setImageResource(R.drawable.ic_done_white_24dp);
            }
            // Each swatch's listener shares the whole array, so a tap can move the check mark
            // across all nine before closing.
            theme.getValue().setOnClickListener(new ThemeClickListener(theme, dialog, listOfThemes, onItemClickListener));
        }
        window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
}
