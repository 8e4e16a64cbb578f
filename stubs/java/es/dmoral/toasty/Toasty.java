// Stand-in for es.dmoral.toasty (not served): shows a plain Toast; callers pass no icon.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

public class Toasty {
    public static Toast custom(Context context, int message, Drawable icon, int duration, boolean withIcon) {
        return custom(context, context.getString(message), icon, duration, withIcon);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
