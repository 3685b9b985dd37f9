package com.fenvinix.wqx.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvinix.wqx.AppTestBase;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the me-tab tests share: the tab, the option dialogs, and answering the camera, the album and the crop as Android does. */
public abstract class MeTestBase extends AppTestBase {

    protected MainActivity meTab() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_ll_03);
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** Taps an option of the DialogBuilder dialog on screen. */
    protected void choose(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        ViewGroup options = (ViewGroup) dialog.findViewById(R.id.dialog_single_select_options_container);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView label = (TextView) options.getChildAt(i).findViewById(R.id.item_dialog_single_select_title_textView);
            if (title.equals(label.getText().toString())) {
                options.getChildAt(i).performClick();
                return;
            }
        }
        fail("no option " + title);
    }

    /** The camera app: writes its picture to EXTRA_OUTPUT and returns RESULT_OK without data. */
    protected void answerCamera(Activity activity) throws Exception {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(out.getPath()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** The gallery: returns the Uri of a picture on the device. */
    protected void answerAlbum(Activity activity) throws Exception {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        File picture = new File(app.getExternalFilesDir(null), "album.jpg");
        writePicture(picture);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The system crop: a square of outputX pixels of the given picture, returned as the "data" extra (return-data). */
    protected void answerCrop(Activity activity) {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", request.getAction());
        assertEquals(1, request.getIntExtra("aspectX", 0) / request.getIntExtra("aspectY", 0));
        int size = request.getIntExtra("outputX", 0);
        Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
