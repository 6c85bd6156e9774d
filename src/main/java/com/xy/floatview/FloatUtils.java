/*
 * Inflates the float_ball layout and adds it to the activity's content as a square whose side is
 * dip2px(activity, 40), at the start edge and vertically centered; each call adds another.
 */
package com.xy.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.callevex.util.Utils;
import com.xy.utils.XLog;

/**
 * The small floating ball over the game.
 */
public class FloatUtils {
    public static void addFloat(Activity activity) {
        int size = com.xy.utils.Utils.dip2px(activity, 40);
        activity.addContentView(activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "float_ball"), null),
                new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        XLog.e("FloatUtils", "float ball added");
    }
}
