// A stand-in for an about-page library's builder (e.a.a): a scrolling column with the description
// (i) on top and the rows in the order added (d; b adds an e-mail row). h sets right-to-left,
// e gives the view.
package e.a.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class a_2 {
    private final Context context;
    private final LinearLayout column;
    private final TextView description;

    public a_2(Context context) {
        this.context = context;
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        c_2 top = new c_2();
        top.i(android.view.Gravity.CENTER);
        description = top.view(context);
        column.addView(description);
    }

    public void h(boolean rtl) {
        column.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    public void d(c_2 row) {
        column.addView(row.view(context));
    }

    public void b(String email) {
        c_2 row = new c_2();
        row.o(email);
        row.j(android.R.drawable.ic_dialog_email);
        row.n(v -> context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))));
        d(row);
    }

    public void i(String text) {
        description.setText(text);
    }

    public View e() {
        ScrollView view = new ScrollView(context);
        view.addView(column);
        return view;
    }
}
