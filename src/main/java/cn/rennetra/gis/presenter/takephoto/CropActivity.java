package cn.rennetra.gis.presenter.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: cuts the largest centred piece of the source image with the asked aspect,
 * scales it down to the maximum size, writes it as a JPEG to the output Uri and returns that Uri
 * (RESULT_OK); on failure it returns the error with result code 96.
 */
public class CropActivity extends Activity {
    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int RESULT_ERROR = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra("crop.output");
        try {
            Bitmap source = decode(in.<Uri>getParcelableExtra("crop.input"));
            Bitmap cropped = crop(source, in.getFloatExtra("crop.aspectX", 0), in.getFloatExtra("crop.aspectY", 0),
                    in.getIntExtra("crop.maxWidth", 0), in.getIntExtra("crop.maxHeight", 0));
            OutputStream out = getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // The caller reads the written image from the same "crop.output" Uri it passed in.
            setResult(RESULT_OK, new Intent().putExtra("crop.output", output));
        } catch (Exception e) {
            setResult(RESULT_ERROR, new Intent().putExtra("crop.error", e));
        }
        // Finishes in onCreate, so the screen never shows any UI.
        finish();
    }

    private Bitmap decode(Uri uri) throws Exception {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IllegalArgumentException("不是图片: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * An aspect of 0 keeps the source's; a maximum of 0 sets no bound.
     */
    static Bitmap crop(Bitmap source, float aspectX, float aspectY, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // True when the source is wider than the asked aspect. Example: 4000×3000 with 1:1
            // keeps 3000×3000, taken 500 pixels in from the left.
            if (width * aspectY > height * aspectX) {
                width = Math.round(height * aspectX / aspectY);
            } else {
                height = Math.round(width * aspectY / aspectX);
            }
        }
        Bitmap piece = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, maxWidth / (float) width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, maxHeight / (float) height);
        }
        // scale never exceeds 1, so an image is never scaled up.
        if (scale >= 1f) {
            return piece;
        }
        // max(1, …) keeps at least one pixel. Example: 3000×3000 with maxWidth 1000 gives
        // 1000×1000.
        return Bitmap.createScaledBitmap(piece, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}
