/*
 * Callbacks a dialog reports its buttons and its closing to; PromptDialog calls all of them but
 * onDelete.
 */
package cn.zalrabex.exframe.view.dialog;

/**
 * Button callbacks of the prompt dialogs; onDialogDismiss follows every way of closing.
 */
public interface DialogClickListener {

    void onConfirm();

    // Confirm of a dialog with the "don't prompt again" check, with its state.
    void onConfirmChecked(boolean checked);

    void onCancel();

    void onDelete();

    void onDialogDismiss();
}
