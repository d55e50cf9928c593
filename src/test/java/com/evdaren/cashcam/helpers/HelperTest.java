/*
 * Checks static Helper utilities under Robolectric's default device: the spinner adapter with and
 * without its hint item, bitmap downscaling, display resolution, the internal-storage photo Uri
 * and dp to pixel rounding.
 */
package com.evdaren.cashcam.helpers;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;

import com.evdaren.cashcam.ActivityMain;
import com.evdaren.cashcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a blank PNG of the given size to the cache folder; the size is in the name so each
     * call makes its own file.
     */
    private File image(int width, int height) throws IOException {
        File file = new File(context.getCacheDir(), "image_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void arrayAdapterHidesHintItem() {
        List<CharSequence> items = new ArrayList<CharSequence>(Arrays.asList("Red", "Blue", "Pick a colour"));
        // With the flag true the adapter counts one item fewer, 2 of the 3, while false leaves all
        // 3 in their order.
        assertEquals(2, Helper.getArrayAdapter(context, R.layout.spinner_item_text, items, true).getCount());
        ArrayAdapter<CharSequence> plain = Helper.getArrayAdapter(context, R.layout.spinner_item_text, items, false);
        assertEquals(3, plain.getCount());
        assertEquals("Red", plain.getItem(0));
    }

    @Test
    public void resizeBitmapFitsLongSideInto100Dp() throws IOException {
        // For 400x200 the long side 400 scales to 100 and the height keeps the ratio at 50; at
        // Robolectric's default mdpi density 100 dp is 100 px.
        Bitmap landscape = Helper.resizeBitmap(context, image(400, 200));
        assertEquals(100, landscape.getWidth());
        assertEquals(50, landscape.getHeight());

        Bitmap portrait = Helper.resizeBitmap(context, image(200, 400));
        assertEquals(50, portrait.getWidth());
        assertEquals(100, portrait.getHeight());
    }

    @Test
    public void resolutionOfActivityIsItsDisplaySize() {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertArrayEquals(new int[] {metrics.widthPixels, metrics.heightPixels}, Helper.getResolution(activity));
        // A null activity gives 0 by 0 instead of failing.
        assertArrayEquals(new int[] {0, 0}, Helper.getResolution((Activity) null));
    }

    @Test
    public void internalStorageKeepsPhotoInAppFiles() {
        Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With true, the first Uri of the array points into the app's private files folder.
        Uri photo = Helper.getOutputMediaFileUri(activity, true)[0];
        assertEquals(activity.getFilesDir().getPath(), new File(photo.getPath()).getParent());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxRoundsAtScreenDensity() {
        // hdpi scales by 1.5: 3 dp is 4.5 px and must come out as 5, while 10 dp is exactly 15.
        assertEquals(5, Helper.dpToPx(context, 3));
        assertEquals(15, Helper.dpToPx(context, 10));
    }
}
