package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

/**
 * Callbacks of {@link Luban#launch(MultiCompressListener)}. {@code onStart} runs on the thread
 * that calls {@code launch}; {@code onSuccess} and {@code onError} run on the main thread.
 */
public interface MultiCompressListener {

    /**
     * Inputs under ignoreBy come back in the success list as themselves, mixed with compressed
     * cache files.
     */
    void onStart();

    /** One output per input, in the order of the inputs. */
    void onSuccess(List<File> files);

    /** The first failure; no list is delivered then. */
    void onError(Throwable error);
}
