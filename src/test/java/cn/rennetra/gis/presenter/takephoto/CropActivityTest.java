/*
 * Checks the sizes CropActivity.crop returns for a square aspect with a 512 px limit, and for a
 * free aspect with only a width limit.
 */
package cn.rennetra.gis.presenter.takephoto;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void cropKeepsTheAspectAndOnlyScalesDown() {
        // 1000×600 is cut to a 600×600 square and then scaled down to 512; 300×200 becomes 200×200
        // and is not scaled up.
        assertSize(512, 512, CropActivity.crop(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888), 1f, 1f, 512, 512));
        assertSize(200, 200, CropActivity.crop(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), 1f, 1f, 512, 512));
        // With aspect 0, 800×600 keeps its shape and the 400 width limit halves it to 400×300.
        assertSize(400, 300, CropActivity.crop(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888), 0f, 0f, 400, 0));
    }
}
