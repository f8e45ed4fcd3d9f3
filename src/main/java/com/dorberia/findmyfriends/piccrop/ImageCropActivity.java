/*
 * Has no layout of its own. onCreate at once opens the camera or the gallery, and onActivityResult
 * then decodes the image it gets back. It cuts the largest centred square, saves it as JPEG and
 * finishes with that file's path. Backing out ends with RESULT_CANCELED, and a read or save
 * failure ends with RESULT_ERROR and "error_msg".
 */
package com.dorberia.findmyfriends.piccrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a picture with the camera (extra ACTION "action-camera") or picks one from the gallery
 * ("action-gallery"), crops it to a centred square and returns its path as extra "image-path".
 */
public class ImageCropActivity extends AppCompatActivity {
    /**
     * The square is saved under this name in the internal files directory, so each crop overwrites
     * the one before.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private static final int REQUEST_CODE_PICK_GALLERY = 2;
    /**
     * A custom result code, kept apart from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    private static final int RESULT_ERROR = 3;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app's external directory when storage is available, else the internal one; the
        // camera writes its photo to cameraFile in it.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        cameraFile = new File(dir, "camera_photo.jpg");
        // cameraFile is set before this return because a re-created activity, e.g. after rotation,
        // still needs it in onActivityResult. The camera or gallery is already open then, so
        // launching it again would open a second one.
        if (savedInstanceState != null) {
            return;
        }
        if ("action-camera".equals(getIntent().getStringExtra("ACTION"))) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full-size photo to cameraFile, which is
            // read back after the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.getImageUri(cameraFile.getAbsolutePath()));
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_PICK_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers the user backing out of the camera or the gallery.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap bitmap = null;
        try {
            // A camera result is read from cameraFile, a gallery result from the Uri in data.
            InputStream in = requestCode == REQUEST_CODE_TAKE_PICTURE
                    ? new FileInputStream(cameraFile)
                    : getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream gives null for data it cannot decode, and an IOException also leaves bitmap
        // null, so both cases end here.
        if (bitmap == null) {
            error("Could not read the picture");
            return;
        }
        // The square's side is the shorter edge: e.g. 4000x3000 gives 3000, with offsets
        // (4000-3000)/2 = 500 and 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        File file = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Saved as JPEG at quality 90 out of 100.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            error("Could not save the picture");
            return;
        }
        Intent result = new Intent();
        result.putExtra("image-path", file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private void error(String message) {
        Intent result = new Intent();
        result.putExtra("error_msg", message);
        setResult(RESULT_ERROR, result);
        finish();
    }
}
