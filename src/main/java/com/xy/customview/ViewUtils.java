/*
 * When the isAudit setting is "1" or "true", inflates the audit_view layout and adds it at the top
 * center of the activity's content. Each call adds another copy; with the setting off nothing is
 * added.
 */
package com.xy.customview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callevex.sdk.Configure;
import com.callevex.util.Utils;

/**
 * The audit view, shown over the game while the isAudit setting is on.
 */
public class ViewUtils {
    public static void setAuditview(Activity activity) {
        if (!Configure.isOpen(activity, "isAudit")) {
            return;
        }
        activity.addContentView(activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "audit_view"), null),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }
}
