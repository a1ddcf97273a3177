/*
 * Opens the camera as soon as it is created. When a picture comes back, it writes the returned
 * bitmap to a timestamped file on external storage, adds it to the media store and opens a mail
 * chooser with the image attached. A cancelled or failed capture, or a device without a camera
 * app, just closes the screen. Screen start and stop are reported to analytics.
 */
package com.selnenia.beiruting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

public class CaptureActivity extends Activity {

    ImageView takePhoto;

    /**
     * Request code that ties the capture result back to this activity in onActivityResult.
     */
    private static final int CAMERA_PIC_REQUEST = 1026;

    Button send;
    EditText description;
    private Uri mImageCaptureUri;
    File tempName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempName = getTempFile(getBaseContext());
        mImageCaptureUri = Uri.fromFile(tempName);

        try {
            // Asks the camera to return the bitmap itself in the result extras, read back under
            // the "data" key.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CAMERA_PIC_REQUEST);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            finish();
        }

    }

    private File getTempFile(Context context) {
        // The folder is created with mkdir, one level only, if it is missing. The file name uses
        // the current time in milliseconds, so a time of 1000 gives "CityGuide-1000.jpg".
        File path = new File(Environment.getExternalStorageDirectory(), "CityGuide");
        if (!path.exists()) {
            path.mkdir();
        }
        Date dt = new Date();
        return new File(path, "CityGuide-" + dt.getTime() + ".jpg");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            // finish only marks the activity to close after this callback, so the save and the
            // mail chooser below still run.
            finish();
            switch (requestCode) {
                case CAMERA_PIC_REQUEST:
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        File image = null;
                        String imageSrc = null;

                        try {
                            if (image == null) {
                                image = getTempFile(getBaseContext());
                            }
                            OutputStream fOut = new FileOutputStream(image);

                            try {
                                // PNG is lossless, so the quality argument has no effect; the
                                // stream is closed in finally even if compress or flush throws.
                                photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                fOut.flush();
                            } finally {
                                fOut.close();
                            }
                            // insertImage returns the new entry's URI as a string, or null. After
                            // an I/O failure imageSrc stays null and the mail goes out with no
                            // attachment.
                            imageSrc = MediaStore.Images.Media.insertImage(getContentResolver(),
                                    image.getAbsolutePath(), image.getName(), image.getName());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Emailing of the Bitmap saved to sdcard
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                "contributions@mail.example"
                        });
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "CityGuide - Android capture");
                        if (imageSrc != null)
                            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageSrc));
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Report the activity start to Analytics and send a screen view
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        Tracker t = AppContext.getTracker(this);
        t.setScreenName("Capture");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
