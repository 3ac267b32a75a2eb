// Stand-in for an outside image loader (hidden name kept); hands on to xUtils' image loading.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.x;

public class t {

    private String url;

    public static t a(Context context) {
        return new t();
    }

    public t a(Object model) {
        url = String.valueOf(model);
        return this;
    }

    public t b() {
        return this;
    }

    public void a(ImageView view) {
        x.image().bind(view, url);
    }
}
