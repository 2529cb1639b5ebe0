// Stand-in for the SGViva SDK's image loader (outside code, not served by any registry): reads an
// http(s) or file address (or a plain path) on a background thread, decodes it and sets the
// bitmap on the view on the main thread.
package com.egrows.sdk.sdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManager {
    private static final String TAG = "ImageManager";
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String address;

    private ImageManager() {
    }

    public static ImageManager with(Context context) {
        return new ImageManager();
    }

    public ImageManager load(String address) {
        this.address = address;
        return this;
    }

    public void into(final ImageView view) {
        final String source = address;
        if (source == null || source.isEmpty()) {
            return;
        }
        IO.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = open(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG, "load " + source + " failed: " + e);
            }
            if (bitmap == null) {
                Log.e(TAG, "no image at " + source);
                return;
            }
            final Bitmap loaded = bitmap;
            MAIN.post(() -> view.setImageBitmap(loaded));
        });
    }

    private static InputStream open(String source) throws Exception {
        if (source.startsWith("http://") || source.startsWith("https://") || source.startsWith("file:")) {
            return new URL(source).openStream();
        }
        return new FileInputStream(source);
    }
}
