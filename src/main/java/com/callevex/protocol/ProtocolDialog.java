/*
 * Builds a dialog with no title bar that can't be cancelled, from the protocol_dialog layout. It
 * sets the title and places the caller's content view in its frame. Agree stores the agreement
 * through SharedInfoService, then dismisses and calls okCallback; disagree dismisses and calls
 * cancelCallback without storing anything. The callback and the close listener are read when a
 * button is pressed, so they may be set after construction.
 */
package com.callevex.protocol;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.callevex.util.Utils;

/**
 * The privacy agreement: a title, the given content and agree / disagree buttons. Agreeing
 * stores the agreement.
 */
public class ProtocolDialog extends Dialog {
    private ProtocolDialogCallback callback;
    private ICloseDlgListener closeDlgListener;

    public interface ProtocolDialogCallback {
        void okCallback(boolean isAllchecked);

        void cancelCallback();
    }

    public ProtocolDialog(Context context, String title, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and touches outside don't close it, so of its own controls only the two
        // buttons dismiss it.
        setCancelable(false);
        setContentView(Utils.getLayoutId(context, "protocol_dialog"));
        ((TextView) findViewById(Utils.getfindId(context, "protocol_dialog_title"))).setText(title);
        ((ViewGroup) findViewById(Utils.getfindId(context, "protocol_dialog_frame"))).addView(content);
        findViewById(Utils.getfindId(context, "protocol_dialog_agree")).setOnClickListener((v) -> {
            SharedInfoService.getInstance(context).setIsAgreeProtocol(true);
            dismiss();
            if (callback != null) {
                callback.okCallback(true);
            }
        });
        findViewById(Utils.getfindId(context, "protocol_dialog_disagree")).setOnClickListener((v) -> {
            dismiss();
            if (callback != null) {
                callback.cancelCallback();
            }
        });
        // Runs on every dismissal, whichever button caused it, so the close listener hears both
        // answers.
        setOnDismissListener((d) -> {
            if (closeDlgListener != null) {
                closeDlgListener.onCloseDlg();
            }
        });
    }

    public void setCallback(ProtocolDialogCallback callback) {
        this.callback = callback;
    }

    public void setICloseDlgListener(ICloseDlgListener closeDlgListener) {
        this.closeDlgListener = closeDlgListener;
    }
}
