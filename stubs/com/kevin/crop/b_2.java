// Stand-in for the crop library's request builder (com.kevin.crop), which can't be had: it hands
// the source, output, aspect and maximum size to the crop screen and reads its answer.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class b_2 {
    private final Intent intent = new Intent();

    public static b_2 a(Uri source, Uri destination) {
        b_2 builder = new b_2();
        builder.intent.putExtra("crop.input", source).putExtra("crop.output", destination);
        return builder;
    }

    public b_2 a(float x, float y) {
        intent.putExtra("crop.aspectX", x).putExtra("crop.aspectY", y);
        return this;
    }

    public b_2 a(int maxWidth, int maxHeight) {
        intent.putExtra("crop.maxWidth", maxWidth).putExtra("crop.maxHeight", maxHeight);
        return this;
    }

    public b_2 a(Class<? extends Activity> target) {
        intent.putExtra("crop.target", target.getName());
        return this;
    }

    /** Starts the crop screen for request 69. */
    public void a(Activity activity) {
        intent.setClassName(activity, intent.getStringExtra("crop.target"));
        activity.startActivityForResult(intent, 69);
    }

    public static Uri a(Intent result) {
        return result.getParcelableExtra("crop.output");
    }

    public static Throwable c(Intent result) {
        return (Throwable) result.getSerializableExtra("crop.error");
    }
}
