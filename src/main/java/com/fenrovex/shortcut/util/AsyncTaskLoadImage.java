/*
 * Loads a Drawable for an ImageView off the main thread. doInBackground first looks up params[2]
 * in Config.ImageTmpURL and returns a hit as is; otherwise it downloads and decodes params[0].
 * params[1] is not read. The constructor claims the ImageView through its tag, so onPostExecute
 * sets the image only if no newer task has claimed that view since. With simpanTmp, the result is
 * stored under the key on the main thread.
 */
package com.fenrovex.shortcut.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.fenrovex.shortcut.Config;

import java.io.InputStream;
import java.net.URL;

/**
 * Load gambar dari url ke ImageView. Params: {url, "img_tmp_url", key}. Gambar yang sudah ada di
 * Config.ImageTmpURL dengan key tersebut tidak di-download lagi; dengan simpanTmp, gambar yang
 * di-load disimpan di sana. Hanya load terakhir untuk sebuah ImageView (tag-nya) yang dipasang.
 */
public class AsyncTaskLoadImage extends AsyncTask<String, Void, Drawable> {
    private static final String TAG = "AsyncTaskLoadImage";
    private Context context;
    private ImageView imageView;
    private boolean simpanTmp = false;
    private String key;

    public AsyncTaskLoadImage(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        // A newer task for the same view overwrites this tag. An older task that finishes later
        // then leaves the view alone.
        imageView.setTag(this);
    }

    public AsyncTaskLoadImage(Context context, ImageView imageView, boolean simpanTmp) {
        this(context, imageView);
        this.simpanTmp = simpanTmp;
    }

    @Override
    protected Drawable doInBackground(String... params) {
        key = params[2];
        Drawable tmp = Config.ImageTmpURL.get(key);
        // A cache hit skips the network. With simpanTmp it is stored again under the same key.
        if (tmp != null) {
            return tmp;
        }
        try {
            InputStream in = new URL(params[0]).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // A stream the decoder cannot read gives null, so onPostExecute leaves the view
            // unchanged.
            return (bitmap != null) ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        // Null, from a failed download or decode, changes neither the view nor the cache.
        if (drawable == null) {
            return;
        }
        if (imageView.getTag() == this) {
            imageView.setImageDrawable(drawable);
        }
        // Caching happens even when a newer task has taken the view, so the loaded image is still
        // kept for later.
        if (simpanTmp) {
            Config.ImageTmpURL.put(key, drawable);
        }
    }
}
