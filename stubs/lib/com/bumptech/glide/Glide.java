// Stand-in for the Glide image library: only the members this app calls. It decodes the file or
// resource on the calling thread and shows it.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class Glide {
    private File file;
    private int resId;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(File file) {
        this.file = file;
        return this;
    }

    public Glide load(int resId) {
        this.resId = resId;
        return this;
    }

    public Glide priority(Priority priority) {
        // Ignored here; Glide orders its pending loads by priority.
        return this;
    }

    public Glide a() {
        return this;
    }

    public void into(ImageView view) {
        if (file != null) {
            view.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        } else {
            view.setImageResource(resId);
        }
    }
}
