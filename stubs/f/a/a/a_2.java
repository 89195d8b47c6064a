// A stand-in for a small message helper library (f.a.a): shows a short message.
package f.a.a;

import android.content.Context;
import android.widget.Toast;

public class a_2 {
    public static void a(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
