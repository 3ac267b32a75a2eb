// Stand-in for the cn.hzw.graffiti drawing library: callbacks of GraffitiView.
package cn.hzw.graffiti.listener;

import android.graphics.Bitmap;

public interface GraffitiListener {
    // The prompt scale changed in the view; rotate is its rotation in degrees (the stand-in turns it by none)
    void onPromptScaleChanged(float scale, float rotate);

    void onError();

    // canvas is the canvas background, layer the drawing alone
    void onSaved(Bitmap canvas, Bitmap layer);

    // The view has its size; backgrounds and drawings can be set
    void onReady();
}
