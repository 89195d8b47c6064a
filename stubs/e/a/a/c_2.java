// A stand-in for an about-page library's row (e.a.a): title o, icon j, icon tint l, icon tint at
// night k, gravity i, click n. a_2 turns it into a TextView.
package e.a.a;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class c_2 {
    private String title;
    private int icon;
    private int iconTint;
    private int nightIconTint;
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private View.OnClickListener onClick;

    public void o(String title) {
        this.title = title;
    }

    public void j(int icon) {
        this.icon = icon;
    }

    public void l(int iconTint) {
        this.iconTint = iconTint;
    }

    public void k(int nightIconTint) {
        this.nightIconTint = nightIconTint;
    }

    public void i(int gravity) {
        this.gravity = gravity;
    }

    public void n(View.OnClickListener onClick) {
        this.onClick = onClick;
    }

    TextView view(Context context) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(title);
        view.setGravity(gravity);
        view.setPadding(padding, padding, padding, padding);
        view.setCompoundDrawablePadding(padding);
        if (icon != 0) {
            Drawable drawable = context.getDrawable(icon).mutate();
            boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
            int tint = night && nightIconTint != 0 ? nightIconTint : iconTint;
            if (tint != 0) {
                drawable.setTint(context.getColor(tint));
            }
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
        if (onClick != null) {
            view.setOnClickListener(onClick);
        }
        return view;
    }
}
