/*
 * Every callback does nothing, so a subclass given to PromptDialog overrides only the buttons it
 * reacts to and ignores the rest, onDialogDismiss included.
 */
package cn.zalrabex.exframe.view.dialog;

/**
 * DialogClickListener with empty callbacks, to override only the ones needed.
 */
public class SimpleDialogClickListener implements DialogClickListener {

    @Override
    public void onConfirm() {
    }

    @Override
    public void onConfirmChecked(boolean checked) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onDialogDismiss() {
    }
}
