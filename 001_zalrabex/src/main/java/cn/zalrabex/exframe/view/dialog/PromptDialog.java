/*
 * Builds an AlertDialog whose own buttons report to this object, which routes each press to the
 * DialogClickListener given with the message and calls onDialogDismiss on every close. Type and
 * cancelability are fixed by the constructor, while showMessage sets the listener and text and
 * then shows, so one dialog can be shown again with a new listener.
 */
package cn.zalrabex.exframe.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.zalrabex.baseframe.R;

/**
 * A message with a confirm button, and a cancel button where cancelable. Type 1 adds a "don't
 * prompt again" check, whose state confirm reports through onConfirmChecked instead of onConfirm.
 */
public class PromptDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Only 1 adds the check box; any other value gives the plain dialog.
     */
    private final int type;
    private CheckBox notPromptBox;
    private DialogClickListener listener;

    public PromptDialog(Context context, int type) {
        this(context, type, true);
    }

    // A dialog that is not cancelable has no cancel button and ignores back and outside touches.
    public PromptDialog(Context context, boolean cancelable) {
        this(context, 0, cancelable);
    }

    private PromptDialog(Context context, int type, boolean cancelable) {
        super(context);
        this.type = type;
        setCancelable(cancelable);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        if (cancelable) {
            setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
        }
        if (type == 1) {
            notPromptBox = new CheckBox(context);
            notPromptBox.setText(R.string.dialog_not_prompt_again);
            setView(notPromptBox);
        }
        // Registered once here, so closing by back, an outside touch or a button press all reach
        // onDismiss.
        setOnDismissListener(this);
    }

    public void showMessage(int resId, DialogClickListener listener) {
        showMessage(getContext().getText(resId), listener);
    }

    public void showMessage(CharSequence message, DialogClickListener listener) {
        this.listener = listener;
        setMessage(message);
        show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A press before any showMessage, or with a null listener, reports nothing; the dialog
        // still closes.
        if (listener == null) {
            return;
        }
        if (which == BUTTON_NEGATIVE) {
            listener.onCancel();
        } else if (type == 1) {
            listener.onConfirmChecked(notPromptBox.isChecked());
        } else {
            listener.onConfirm();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogDismiss();
        }
    }
}
