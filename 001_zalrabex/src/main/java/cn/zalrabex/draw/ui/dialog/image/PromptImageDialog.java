/*
 * A full-screen dialog previews one image and passes cancel, delete and confirm taps to a
 * DialogClickListener, dismissing after each. The path may be set before the layout exists:
 * setImagePath stores it and loads it only once the ImageView can be found. onCreate then applies
 * the stored path after inflating the layout. Every dismissal, whatever its cause, also calls
 * onDialogDismiss.
 */
package cn.zalrabex.draw.ui.dialog.image;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zalrabex.baseframe.R;
import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.baseframe.util.PrivacyDialogs;
import cn.zalrabex.exframe.view.dialog.DialogClickListener;

public class PromptImageDialog extends Dialog implements DialogInterface.OnDismissListener,
        View.OnClickListener {

    private String imagePath;
    private DialogClickListener listener;

    public PromptImageDialog(Context context) {
        super(context, R.style.generalThirdDialog);
        // An outside touch cancels the dialog, which still fires onDismiss.
        setCanceledOnTouchOutside(true);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyDialogs.makeDialogFullScreen(this);
        setContentView(cn.zalrabex.draw.R.layout.dialog_prompt_image);
        // Applies the path stored before the layout existed, now that the ImageView can be found.
        setImagePath(imagePath);
        findViewById(cn.zalrabex.draw.R.id.dialog_prompt_image_cancel).setOnClickListener(this);
        findViewById(cn.zalrabex.draw.R.id.dialog_prompt_image_confirm).setOnClickListener(this);
        findViewById(cn.zalrabex.draw.R.id.dialog_prompt_image_delete).setOnClickListener(this);

        setOnDismissListener(this);
    }

    /**
     * Path and listener are set before show, so the first show's onCreate already sees both.
     */
    public void showPrompt(String imagePath, DialogClickListener listener) {
        setImagePath(imagePath);
        setListener(listener);
        show();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;

        ImageView iv = findViewById(cn.zalrabex.draw.R.id.dialog_prompt_content_iv);
        if (iv != null) {
            // A null or empty path clears the image instead of loading one.
            if (!TextUtils.isEmpty(this.imagePath)) {
                ImageUtils.loadImage(getContext(), iv, this.imagePath);
            } else {
                iv.setImageBitmap(null);
            }
        }
    }

    public void setListener(DialogClickListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button calls the listener if one is set, then dismisses. The dismissal leads to
        // onDialogDismiss, so the listener gets two callbacks for one tap.
        if (id == cn.zalrabex.draw.R.id.dialog_prompt_image_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        } else if (id == cn.zalrabex.draw.R.id.dialog_prompt_image_delete) {
            if (listener != null) {
                listener.onDelete();
            }
            dismiss();
        } else if (id == cn.zalrabex.draw.R.id.dialog_prompt_image_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Without a listener, dismissal reports nothing.
        if (listener != null) {
            listener.onDialogDismiss();
        }
    }
}
