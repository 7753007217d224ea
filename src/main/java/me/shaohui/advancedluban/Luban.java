/*
 * Sets up image compression for one file or a list and runs it through CompressEngine as an RxJava
 * Observable. Options are collected in a CompressOptions bound to a cache folder under the app
 * cache directory. The create methods set the input and the setters return this for chaining.
 * launch or observeSingle/observeMultiple then starts the work. The launch methods report start,
 * result and error to a listener on the main thread. clearCache deletes the cache folder tree.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class Luban {

    private static final String TAG = "Luban";

    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;
    public static final int FOURTH_GEAR = 4;

    private File file;
    private List<File> files;
    private CompressOptions options;

    /**
     * Subfolder of the app cache directory that getDefaultCacheDir creates or reuses.
     */
    private static String cacheDirName = "luban_disk_cache";

    /**
     * The cache folder may be null when it cannot be made; it is passed to CompressOptions as is.
     */
    private Luban(final File cacheDir) {
        options = new CompressOptions(cacheDir);
    }

    public static Luban create(final Context context, final File file) {
        Luban luban = new Luban(getDefaultCacheDir(context));
        luban.file = file;
        // files is filled even for one input, so observeMultiple works after create too.
        luban.files = Collections.singletonList(file);
        return luban;
    }

    public static Luban createFromList(final Context context, final List<File> files) {
        Luban luban = new Luban(getDefaultCacheDir(context));
        // The first entry becomes the single input; an empty list throws IndexOutOfBoundsException
        // here.
        luban.file = files.get(0);
        luban.files = files;
        return luban;
    }

    /**
     * Each setter only writes into the shared options, so calls must come before launch or observe
     * to take effect.
     */
    public Luban setIgnoreBy(final int size) {
        options.ignoreBy = size;
        return this;
    }

    public Luban setFormat(final Bitmap.CompressFormat format) {
        options.format = format;
        return this;
    }

    public Luban setGear(final int gear) {
        options.gear = gear;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        options.maxWidth = maxWidth;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        options.maxHeight = maxHeight;
        return this;
    }

    public void launch(final SingleCompressListener listener) {
        // Subscribed on the io scheduler rather than the calling thread; results and errors come
        // back on the main thread.
        observeSingle().subscribeOn(Schedulers.io())
                // RxJava 1 passes the subscriber's request (a Long) here once, when subscribe runs,
                // before any work starts: that marks the start.
                .doOnRequest(new Action1<Long>() {
                    @Override
                    public  void call(Long aLong) {
                        onStart(aLong);
                    }

                    final   void onStart(final Long requested) {
                        listener.onStart();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public  void call(File file) {
                        onSuccess(file);
                    }

                    final   void onSuccess(final File file) {
                        listener.onSuccess(file);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public  void call(Throwable throwable) {
                        onError(throwable);
                    }

                    final  void onError(final Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Same wiring as the single launch, but the engine emits the whole list of results at once.
     */
    public void launch(final MultiCompressListener listener) {
        observeMultiple().subscribeOn(Schedulers.io())
                // RxJava 1 passes the subscriber's request (a Long) here once, when subscribe runs,
                // before any work starts: that marks the start.
                .doOnRequest(new Action1<Long>() {
                    @Override
                    public  void call(Long aLong) {
                        onStart(aLong);
                    }

                    final  void onStart(final Long requested) {
                        listener.onStart();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<File>>() {
                    @Override
                    public  void call(List<File> files) {
                        onSuccess(files);
                    }

                    final   void onSuccess(final List<File> fileList) {
                        listener.onSuccess(fileList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public  void call(Throwable throwable) {
                        onError(throwable);
                    }

                    final  void onError(final Throwable error) {
                        listener.onError(error);
                    }
                });
    }

    /**
     * Each call makes a new engine over the same options, so settings changed afterwards apply to
     * the next call.
     */
    public Observable<File> observeSingle() {
        return new CompressEngine(options).compress(file);
    }

    public Observable<List<File>> observeMultiple() {
        return new CompressEngine(options).compress(files);
    }


    private static File getDefaultCacheDir(Context context) {
        return getDiskCacheDir(context, cacheDirName);
    }

    /**
     * Returns null when the app cache directory is missing, or the folder can neither be made nor
     * found as a directory.
     */
    private static File getDiskCacheDir(Context context, String cacheName) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File result = new File(cacheDir, cacheName);

            // mkdirs returns false for a folder that already exists, so the exists and isDirectory
            // check accepts one left from an earlier run.
            if (result.mkdirs() || (result.exists() && result.isDirectory())) {
                return result;
            }
        } else if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, "default disk cache dir is null");
        }
        return null;
    }

    /**
     * 清理压缩图片缓存
     */
    public Luban clearCache() {
        // The cache folder itself is removed too, not just emptied.
        if (options.cacheDir.exists()) {
            deleteRecursively(options.cacheDir);
        }
        return this;
    }

    private void deleteRecursively(File file) {
        // Children go first because File.delete cannot remove a folder that still holds entries.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
