/*
 * Tests NoticeAdapter and AppsAdapter on their own, in a RecyclerView inside a plain Activity,
 * with no MainActivity, database or server. Notice rows open an AlertDialog with the notice's name
 * and text. App rows decode Base64 images and pass taps to the listener with the item and its
 * position.
 */
package org.ralsalor.referandearn.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralsalor.referandearn.R;
import org.ralsalor.referandearn.model.AllApps;
import org.ralsalor.referandearn.model.Notice;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics mode makes Bitmap compress and decode do real image work, so the 7 by 5 size
 * survives the round trip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Measuring and laying out at 1080 by 1920 makes the RecyclerView create and bind its rows at
     * once, so getChildAt works without waiting for a frame.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void noticeRowsShowNoticesAndTapOpensDialogThatOnlyOkCloses() {
        RecyclerView list = show(new NoticeAdapter(Arrays.asList(
                new Notice("Holiday", "Office closed"), new Notice("Bonus", "Double points")), activity));
        assertEquals(2, list.getChildCount());
        assertEquals("Bonus", text(list, 1, R.id.notice_name));
        assertEquals("Double points", text(list, 1, R.id.notice_description));

        list.getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bonus", shadowOf(dialog).getTitle().toString());
        assertEquals("Double points", shadowOf(dialog).getMessage().toString());
        // Back leaves the dialog open, so it can't be cancelled that way. Only the OK button
        // closes it, once the looper is idled.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appRowsShowDecodedImageAndTapReachesListener() {
        // A 7 by 5 PNG encoded as Base64 gives a size that can be traced through the decode.
        Bitmap icon = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The first image is not valid Base64, yet its row must still bind, with a drawable
        // holding a null bitmap.
        List<AllApps> apps = Arrays.asList(new AllApps("Game", "not base64 ~~"),
                new AllApps("Shop", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        AppsAdapter adapter = new AppsAdapter(activity, apps);
        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new AppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AllApps allApps, int pos) {
                clicked.add(allApps);
                // pos is boxed to an Integer, so assertEquals(1, ...) compares two equal Integers.
                clicked.add(pos);
            }
        });
        RecyclerView list = show(adapter);

        assertEquals("Shop", text(list, 1, R.id.app_name));
        Bitmap shown = ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.app_image))
                .getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
        assertNull(((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.app_image))
                .getDrawable()).getBitmap());

        // Tapping row 1 must hand the listener the very same AllApps object and position 1.
        list.getChildAt(1).performClick();
        assertSame(apps.get(1), clicked.get(0));
        assertEquals(1, clicked.get(1));
    }
}
