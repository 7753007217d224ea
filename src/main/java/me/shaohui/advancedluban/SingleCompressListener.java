package me.shaohui.advancedluban;

import java.io.File;

/**
 * Callbacks of {@link Luban#launch(SingleCompressListener)}. {@code onStart} runs on the thread
 * that calls {@code launch}; {@code onSuccess} and {@code onError} run on the main thread.
 */
public interface SingleCompressListener {

    void onStart();

    /** The compressed file in the cache folder, or the input itself when it is under ignoreBy. */
    void onSuccess(File file);

    /**
     * Gets an unreadable or undecodable file's exception; onSuccess is not called then.
     */
    void onError(Throwable error);
}
