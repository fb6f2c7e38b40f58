package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

/**
 * Replacement for GrenderG's Toasty (not served): a Toast with the message on a green (success) or
 * red (error) background, with a check or cross mark in front when withIcon is set.
 */
public class Toasty {
    private static final int SUCCESS_COLOR = Color.rgb(0x38, 0x8E, 0x3C);
    private static final int ERROR_COLOR = Color.rgb(0xD3, 0x2F, 0x2F);

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, (withIcon ? "\u2714 " : "") + message, SUCCESS_COLOR, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, (withIcon ? "\u2716 " : "") + message, ERROR_COLOR, duration);
    }

    private static Toast custom(Context context, CharSequence message, int color, int duration) {
        android.widget.TextView text = new android.widget.TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }
}
