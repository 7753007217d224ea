/*
 * Tests the Luban image compressor under Robolectric's native graphics, so JPEG encoding and
 * decoding really run. Each test writes noisy JPEGs to the files folder and launches a compression
 * with a Recorder as its listener. Recorder.await runs the main looper until a result arrives,
 * then checks that a start event and one result came, with the result on the main thread. Tests
 * cover scaling into the luban_disk_cache folder, the order of a list, a small file coming back
 * unchanged, a missing file reaching onError, and clearCache deleting the cache folder.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The expected parent of every compressed file; File.equals compares paths, so the output path
     * must match this one exactly.
     */
    private final File cacheDir = new File(context.getCacheDir(), "luban_disk_cache");

    /** Records the callbacks of both listener kinds; the results must arrive on the main thread. */
    static class Recorder implements SingleCompressListener, MultiCompressListener {
        /**
         * Synchronized because callbacks and await may run on different threads.
         */
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        /**
         * Count of one: the first result callback releases await, whether it is a success or an
         * error.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile so the thread recorded by the callback is visible to the thread running await.
         */
        volatile Thread resultThread;

        @Override public void onStart() { events.add("start"); }
        @Override public void onSuccess(File file) { events.add(file); finish(); }
        @Override public void onSuccess(List<File> files) { events.add(files); finish(); }
        @Override public void onError(Throwable error) { events.add(error); finish(); }

        private void finish() {
            resultThread = Thread.currentThread();
            done.countDown();
        }

        Object await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 30000;
            // Waits up to 10 ms for the latch, then runs the tasks queued on the main looper,
            // where results posted to the main thread wait; the loop ends on a result or after
            // 30000 ms.
            while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no result in time", done.getCount() == 0);
            // The result must have been delivered on the main looper's thread, not on a worker
            // thread.
            assertEquals(Looper.getMainLooper().getThread(), resultThread);
            assertEquals(2, events.size());
            assertEquals("start", events.get(0));
            return events.get(1);
        }
    }

    /** A noisy JPEG, so that it does not shrink to a few bytes. */
    private File image(String name, int width, int height) throws IOException {
        // One int per pixel, for example 2000 × 1500 = 3,000,000. The seed width * 31 + height,
        // here 63,500, makes every run draw the same image.
        int[] pixels = new int[width * height];
        Random random = new Random(width * 31 + height);
        for (int i = 0; i < pixels.length; i++) {
            // The random value fills only the colour bits and the alpha byte is forced to ff, so
            // every pixel is opaque.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        File file = new File(context.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 90 on random noise keeps the file large; the first test needs more than 100 KB.
        assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        out.close();
        return file;
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated; returns {width,
     * height}.
     */
    private static int[] size(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return new int[] {bounds.outWidth, bounds.outHeight};
    }

    @Test
    public void largeImageIsScaledIntoTheCacheFolder() throws Exception {
        File input = image("large.jpg", 2000, 1500);
        assertTrue(input.length() > 100 * 1024);
        Recorder recorder = new Recorder();
        // 2000×1500 within 600×300: keeping the 4:3 ratio, the height limit gives 300 × 4/3 = 400
        // wide, while fitting the width of 600 would need 450 high, over the 300 limit, so {400,
        // 300} is expected.
        Luban.create(context, input).setMaxWidth(600).setMaxHeight(300).launch(
                (SingleCompressListener) recorder);
        File output = (File) recorder.await();
        assertNotEquals(input, output);
        assertEquals(cacheDir, output.getParentFile());
        assertTrue(Arrays.toString(size(output)), Arrays.equals(new int[] {400, 300}, size(output)));
    }

    @Test
    public void listComesBackInOrder() throws Exception {
        File wide = image("wide.jpg", 400, 200);
        File tall = image("tall.jpg", 200, 400);
        Recorder recorder = new Recorder();
        // setIgnoreBy(0) makes even these small files go through compression, and FOURTH_GEAR must
        // keep their sizes, 400×200 and 200×400, unchanged.
        Luban.createFromList(context, Arrays.asList(wide, tall)).setIgnoreBy(0)
                .setGear(Luban.FOURTH_GEAR).launch((MultiCompressListener) recorder);
        // Outputs must follow input order: the wide file first, then the tall one.
        List<?> outputs = (List<?>) recorder.await();
        assertEquals(2, outputs.size());
        assertTrue(Arrays.equals(new int[] {400, 200}, size((File) outputs.get(0))));
        assertTrue(Arrays.equals(new int[] {200, 400}, size((File) outputs.get(1))));
        assertEquals(cacheDir, ((File) outputs.get(1)).getParentFile());
    }

    @Test
    public void fileUnderIgnoreByComesBackUnchanged() throws Exception {
        File small = image("small.jpg", 40, 30);
        Recorder recorder = new Recorder();
        // Default settings; the 40×30 image must come back as the same file, not a copy in the
        // cache folder.
        Luban.create(context, small).launch((SingleCompressListener) recorder);
        assertEquals(small, recorder.await());
    }

    @Test
    public void missingFileReachesOnError() throws Exception {
        Recorder recorder = new Recorder();
        // The file does not exist, and the failure must arrive through onError on the main thread
        // as a FileNotFoundException.
        Luban.create(context, new File(context.getFilesDir(), "missing.jpg"))
                .launch((SingleCompressListener) recorder);
        assertTrue(recorder.await() instanceof FileNotFoundException);
    }

    @Test
    public void clearCacheRemovesTheCacheFolder() throws Exception {
        Luban luban = Luban.create(context, image("any.jpg", 40, 30));
        // createNewFile needs the folder to exist, so this step relies on Luban.create having made
        // it.
        assertTrue(new File(cacheDir, "old.jpg").createNewFile());
        luban.clearCache();
        // The folder itself must be gone, not merely emptied.
        assertFalse(cacheDir.exists());
    }
}
