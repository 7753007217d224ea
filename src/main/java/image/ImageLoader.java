/*
 * Static entry point to Glide's request manager for a context; the private constructor leaves this
 * method as the only way in.
 */
package image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's image loader, Glide 3: ImageLoader.with(ctx).load(url).asBitmap().placeholder(id).into(view).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
