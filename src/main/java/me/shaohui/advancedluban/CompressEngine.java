package me.shaohui.advancedluban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import rx.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Compresses images with the settings of one CompressOptions, when the observable is subscribed.
 * A file smaller than ignoreBy KB comes back as it is; any other is decoded, scaled down to the
 * gear's size rule and to maxWidth/maxHeight when set, and written in format into the cache folder.
 * Gear rules: FIRST_GEAR keeps the longer side at most 1280 px; THIRD_GEAR keeps the shorter side
 * at most 1280 and the longer at most 1920; FOURTH_GEAR has no rule but maxWidth/maxHeight.
 */
class CompressEngine {
    private final CompressOptions options;

    CompressEngine(CompressOptions options) {
        this.options = options;
    }

    Observable<File> compress(final File file) {
        // Work starts on subscribe, on the subscribing thread; a thrown exception reaches onError.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressOne(file);
            }
        });
    }

    /**
     * One list with an output per input, in input order.
     */
    Observable<List<File>> compress(final List<File> files) {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                List<File> outputs = new ArrayList<File>();
                // The first failing file ends the whole call, and no partial list is emitted.
                for (File file : files) {
                    outputs.add(compressOne(file));
                }
                return outputs;
            }
        });
    }

    private File compressOne(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException("cannot read " + file);
        }
        // With ignoreBy 100, files under 102400 bytes come back untouched; the long product cannot
        // overflow.
        if (file.length() < options.ignoreBy * 1024L) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is read, so no pixels are loaded yet.
        bounds.inJustDecodeBounds = true;
        decode(file, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        // A file that does not decode reports a non-positive size.
        if (width <= 0 || height <= 0) {
            throw new IOException("not an image: " + file);
        }
        // Never enlarges. THIRD_GEAR on 3000×4000 takes min(1280/3000, 1920/4000) ≈ 0.427 and
        // gives 1280×1706.
        double scale = Math.min(1.0, gearScale(width, height));
        if (options.maxWidth > 0) {
            scale = Math.min(scale, options.maxWidth / (double) width);
        }
        if (options.maxHeight > 0) {
            scale = Math.min(scale, options.maxHeight / (double) height);
        }
        Bitmap decoded = decode(file, new BitmapFactory.Options());
        // Truncating can reach 0 on thin images, so each side is kept at least 1 px.
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), true);
        String suffix = options.format == Bitmap.CompressFormat.PNG ? ".png"
                : options.format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        options.cacheDir.mkdirs();
        // A unique temp name, so outputs never overwrite one another.
        File output = File.createTempFile("luban_", suffix, options.cacheDir);
        OutputStream out = new FileOutputStream(output);
        try {
            // Fixed quality 80; PNG ignores the quality value.
            scaled.compress(options.format, 80, out);
        } finally {
            out.close();
        }
        return output;
    }

    private double gearScale(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        switch (options.gear) {
            case Luban.FIRST_GEAR:
                // 4000×3000 gives 0.32, which makes 1280×960.
                return 1280.0 / longSide;
            case Luban.FOURTH_GEAR:
                return 1.0;
            // THIRD_GEAR and any unlisted gear value.
            default:
                return Math.min(1280.0 / shortSide, 1920.0 / longSide);
        }
    }

    /**
     * Decodes from a stream opened here (decodeFile needs a file descriptor the JVM host hides).
     */
    private static Bitmap decode(File file, BitmapFactory.Options decodeOptions) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
            in.close();
        }
    }
}
