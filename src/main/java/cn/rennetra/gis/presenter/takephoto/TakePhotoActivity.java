package cn.rennetra.gis.presenter.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

import cn.rennetra.gis.view.base.BaseActivity;

/**
 * A screen that takes a photo with the camera into a file of its own. After the capture it
 * hands the photo to startCrop when asked to crop, else decodes it for showPickedImage.
 */
public class TakePhotoActivity extends BaseActivity {
    /**
     * Only results with this code are handled in onActivityResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 2;
    private Uri photoUri;
    private boolean cropPhoto;

    /**
     * A new temporary JPEG in the cache, shared with the camera app through the FileProvider.
     */
    public Uri getTempUri() {
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        // Only a name; the camera app creates the file when it writes the photo.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // The authority must match the FileProvider declared for this package.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    public void takePhoto(Uri outUri, boolean crop) {
        photoUri = outUri;
        cropPhoto = crop;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // Lets the camera app write to the content Uri it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Empty hook that subclasses override.
     */
    public void startCrop(Uri uri) {
    }

    public void showPickedImage(Uri uri, Bitmap bitmap) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request's result is ignored.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (cropPhoto) {
            startCrop(photoUri);
        } else {
            try {
                showPickedImage(photoUri, MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri));
            } catch (IOException e) {
                // An unreadable photo still reaches showPickedImage, with a null bitmap.
                showPickedImage(photoUri, null);
            }
        }
    }
}
