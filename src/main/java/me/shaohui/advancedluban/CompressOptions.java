package me.shaohui.advancedluban;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The settings Luban's setters write and {@link CompressEngine} reads when it compresses. Every
 * field has a working default, so no setter has to be called.
 */
class CompressOptions {

    /** Files smaller than this many KB (1024 bytes) are handed back unchanged. 0 compresses all. */
    int ignoreBy = 100;

    /** Format of the written file. */
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    /** {@link Luban#FIRST_GEAR}, {@link Luban#THIRD_GEAR} or {@link Luban#FOURTH_GEAR}. */
    int gear = Luban.THIRD_GEAR;

    /** Largest width of the output in pixels; 0 or less means no limit. */
    int maxWidth;

    /** Largest height of the output in pixels; 0 or less means no limit. */
    int maxHeight;

    /** Folder the outputs are written to. */
    final File cacheDir;

    /**
     * Fixed here; the engine creates the folder when it is first needed.
     */
    CompressOptions(File cacheDir) {
        this.cacheDir = cacheDir;
    }
}
