package me.shaohui.advancedluban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import rx.Observable;

import java.io.BufferedInputStream;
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
 * Compresses images with the settings of one {@link CompressOptions}. The observables are cold:
 * nothing is read or written until they are subscribed to, on the subscribing thread (Luban
 * subscribes on {@code Schedulers.io()}), and the options are read at that moment.
 *
 * <p>Per file: an unreadable or missing file is an error; a file smaller than {@code ignoreBy} KB
 * is handed back as it is; any other file is decoded, scaled down (never up, aspect ratio kept)
 * to the gear's size rule and to {@code maxWidth}/{@code maxHeight} when set, turned upright by
 * its EXIF orientation, and written in {@code format} as a new file in the cache folder.
 *
 * <p>Gear size rules (sizes as the image is shown, in pixels):
 * <ul>
 * <li>FIRST_GEAR: the longest side at most {@value #FIRST_GEAR_LONG_SIDE}.</li>
 * <li>THIRD_GEAR (the default, also used for unknown values): the shorter side at most
 * {@value #THIRD_GEAR_SHORT_SIDE} and the longer side at most {@value #THIRD_GEAR_LONG_SIDE}.</li>
 * <li>FOURTH_GEAR: no size rule of its own; only {@code maxWidth}/{@code maxHeight} limit the
 * size (the custom gear of AdvancedLuban, whose constant 4 this is).</li>
 * </ul>
 */
class CompressEngine {

    static final int FIRST_GEAR_LONG_SIDE = 1280;
    static final int THIRD_GEAR_SHORT_SIDE = 1280;
    static final int THIRD_GEAR_LONG_SIDE = 1920;
    /** Quality handed to Bitmap.compress; PNG ignores it. */
    static final int QUALITY = 80;

    private final CompressOptions options;

    CompressEngine(CompressOptions options) {
        this.options = options;
    }

    /** Emits the output file for {@code file}, or an error. */
    Observable<File> compress(final File file) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressOne(file);
            }
        });
    }

    /**
     * Emits one list with an output per input, in input order, or the first error. Files already
     * written for the list are deleted when a later one fails.
     */
    Observable<List<File>> compress(final List<File> files) {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                List<File> outputs = new ArrayList<File>(files.size());
                try {
                    for (File file : files) {
                        outputs.add(compressOne(file));
                    }
                } catch (Exception e) {
                    for (int i = 0; i < outputs.size(); i++) {
                        if (outputs.get(i) != files.get(i)) {
                            outputs.get(i).delete();
                        }
                    }
                    throw e;
                }
                return outputs;
            }
        });
    }

    private File compressOne(File file) throws IOException {
        if (file == null) {
            throw new FileNotFoundException("no image file given");
        }
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException("cannot read " + file);
        }
        if (file.length() < options.ignoreBy * 1024L) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a readable image: " + file);
        }

        int degrees = rotation(file);
        boolean turned = degrees == 90 || degrees == 270;
        int shownW = turned ? bounds.outHeight : bounds.outWidth;
        int shownH = turned ? bounds.outWidth : bounds.outHeight;
        double scale = Math.min(1.0, gearScale(shownW, shownH));
        if (options.maxWidth > 0) {
            scale = Math.min(scale, options.maxWidth / (double) shownW);
        }
        if (options.maxHeight > 0) {
            scale = Math.min(scale, options.maxHeight / (double) shownH);
        }
        int outW = limit((int) Math.round(shownW * scale), options.maxWidth);
        int outH = limit((int) Math.round(shownH * scale), options.maxHeight);
        int rawW = turned ? outH : outW;
        int rawH = turned ? outW : outH;

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, rawW, rawH);
        Bitmap bitmap = decode(file, decode);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        bitmap = replace(bitmap, Bitmap.createScaledBitmap(bitmap, rawW, rawH, true));
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = replace(bitmap, Bitmap.createBitmap(bitmap, 0, 0, rawW, rawH, matrix, true));
        }
        try {
            return write(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    private double gearScale(int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        switch (options.gear) {
            case Luban.FIRST_GEAR:
                return FIRST_GEAR_LONG_SIDE / (double) longSide;
            case Luban.FOURTH_GEAR:
                return 1.0;
            default:
                return Math.min(THIRD_GEAR_SHORT_SIDE / (double) shortSide,
                        THIRD_GEAR_LONG_SIDE / (double) longSide);
        }
    }

    private static int limit(int size, int max) {
        return Math.max(1, max > 0 ? Math.min(size, max) : size);
    }

    /** The largest power of two that still decodes at least the target size. */
    private static int sampleSize(int width, int height, int targetW, int targetH) {
        int sample = 1;
        while (width / (sample * 2) >= targetW && height / (sample * 2) >= targetH) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap replace(Bitmap old, Bitmap next) {
        if (next != old) {
            old.recycle();
        }
        return next;
    }

    /**
     * Decodes from a stream this class opens and closes (rather than decodeFile), so the file is
     * closed by plain java.io.
     */
    private static Bitmap decode(File file, BitmapFactory.Options decodeOptions)
            throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
            in.close();
        }
    }

    private static int rotation(File file) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0; // no readable EXIF: keep the image as stored
        }
    }

    private File write(Bitmap bitmap) throws IOException {
        File dir = options.cacheDir;
        if (dir == null) {
            throw new IOException("no cache folder to write to");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Bitmap.CompressFormat format = options.format;
        String suffix = format.name().startsWith("WEBP") ? ".webp"
                : format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File output = File.createTempFile("luban_", suffix, dir);
        boolean written = false;
        OutputStream out = new FileOutputStream(output);
        try {
            written = bitmap.compress(format, QUALITY, out);
        } finally {
            out.close();
            if (!written) {
                output.delete();
            }
        }
        if (!written) {
            throw new IOException("cannot write " + format + " to " + output);
        }
        return output;
    }
}
