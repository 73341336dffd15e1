/*
 * Stand-in for AdvancedLuban (me.shaohui.advancedluban), which no registry serves: the members the
 * app calls, compressing for real. Each picture is decoded at the largest power-of-two reduction
 * that keeps its long side at least MAX_SIDE px, scaled down to MAX_SIDE if still larger, and written
 * again as a JPEG in the app's cache; the work runs on a background thread and the listener hears
 * on the main thread, as the library's does.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<File> files;

    private Luban(Context context, List<File> files) {
        this.context = context.getApplicationContext();
        this.files = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, new ArrayList<>(files));
    }

    /** The app asks for the custom gear (4) only: the one way this stand-in compresses. */
    public Luban putGear(int gear) {
        return this;
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        run(result -> listener.onSuccess(result.get(0)), listener::onError);
    }

    public void launch(OnMultiCompressListener listener) {
        listener.onStart();
        run(listener::onSuccess, listener::onError);
    }

    private interface Done<T> {
        void accept(T value);
    }

    private void run(Done<List<File>> success, Done<Throwable> failure) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                List<File> result = new ArrayList<>();
                for (File file : files) result.add(compress(file));
                main.post(() -> success.accept(result));
            } catch (Exception e) {
                main.post(() -> failure.accept(e));
            }
        }, "luban").start();
    }

    private File compress(File file) throws IOException {
        if (file == null || !file.isFile()) throw new IOException("no picture at " + file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) throw new IOException("not a picture: " + file);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) throw new IOException("not a picture: " + file);
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't write " + dir);
        File out = File.createTempFile("luban_", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) throw new IOException("can't write " + out);
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (InputStream stream = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }
}
