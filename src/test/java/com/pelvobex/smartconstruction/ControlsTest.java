/*
 * Robolectric tests exercise custom views and adapters directly on a bare Activity, rebuilt before
 * each test, with no service involved. Where a view keeps its state private, the tests reach it by
 * reflection: they read and set the code field of ValidationCodeView, and they replace the text
 * layout of JustifyTextView so lines break where the test says. Draw calls go to a Canvas subclass
 * or to throwaway bitmaps. Helpers read back resource ids, colours and child views to compare
 * looks and counts.
 */
package com.pelvobex.smartconstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvobex.smartconstruction.adapter.NotificationAdapter;
import com.pelvobex.smartconstruction.adapter.PublishedPhotoAdapter;
import com.pelvobex.smartconstruction.globar.DownLoadInfo;
import com.pelvobex.smartconstruction.globar.NotificationMes;
import com.pelvobex.smartconstruction.view.CustomDownloadProgressBar;
import com.pelvobex.smartconstruction.view.DownloadProgressDialog;
import com.pelvobex.smartconstruction.view.JustifyTextView;
import com.pelvobex.smartconstruction.view.SelectTypeView;
import com.pelvobex.smartconstruction.view.SelectTypeView.TypeKind;
import com.pelvobex.smartconstruction.view.ValidationCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private Activity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void validationCodeIgnoresCaseAndChangesOnRefreshOrTapWhenEnabled() throws Exception {
        // Refreshing before the first measure and draw must not throw.
        new ValidationCodeView(a).refreshCode();   // before it is first drawn
        ValidationCodeView v = new ValidationCodeView(a);
        // The view is measured, laid out and drawn at 200 by 60 so it has a size before its code
        // is used.
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 60);
        v.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));
        // A known code is forced so the case-insensitive match can be checked: "Ab3X" matches
        // "aB3x", but "aB3y" does not.
        code(v, "aB3x");
        assertTrue(v.verifyCode("Ab3X"));
        assertFalse(v.verifyCode("aB3y"));
        v.refreshCode();
        assertFalse(v.verifyCode("aB3x"));
        assertTrue(v.verifyCode(code(v, null)));
        code(v, "aB3x");
        // A touch down at (5, 5), inside the 200 by 60 view, changes the code while the view is
        // enabled and leaves it unchanged once disabled.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        String tapped = code(v, null);
        assertNotEquals("aB3x", tapped);
        v.setEnabled(false);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(tapped, code(v, null));
    }

    /**
     * Reflects on the private code field. A null value only reads; any other value is written
     * first. The current value is returned either way.
     */
    private static String code(ValidationCodeView v, String value) throws Exception {
        java.lang.reflect.Field f = ValidationCodeView.class.getDeclaredField("code");
        f.setAccessible(true);
        if (value != null) {
            f.set(v, value);
        }
        return (String) f.get(v);
    }

    @Test
    public void selectTypeSidesTellTheListenerAndTakeTheLook() {
        SelectTypeView v = new SelectTypeView(a);
        List<TypeKind> told = new ArrayList<>();
        // The listener records each type it is told, so the final list shows one call per click,
        // in order.
        v.setOnSelectTypeListener(told::add);
        int white = a.getColor(R.color.white);
        int dark = a.getColor(R.color.text_type);
        v.findViewById(R.id.ll_left).performClick();
        assertEquals(TypeKind.MIN_TYPE, v.getSelectType());
        // Per side: background resource, icon resource and text colour. The selected side is white
        // on the select background.
        assertEquals(Arrays.asList(R.drawable.bg_login_type_select, R.drawable.icon_min_select, white,
                R.drawable.bg_login_type_normal, R.drawable.icon_bulid_normal, dark), look(v));
        v.findViewById(R.id.ll_right).performClick();
        assertEquals(TypeKind.BUILD_TYPE, v.getSelectType());
        assertEquals(Arrays.asList(R.drawable.bg_login_type_normal, R.drawable.icon_min_normal, dark,
                R.drawable.bg_login_type_select, R.drawable.icon_bulid_select, white), look(v));
        assertEquals(Arrays.asList(TypeKind.MIN_TYPE, TypeKind.BUILD_TYPE), told);
    }

    private List<Integer> look(SelectTypeView v) {
        List<Integer> ids = new ArrayList<>();
        for (String side : new String[]{"left", "right"}) {
            // getCreatedFromResId gives the resource id the shadowed drawable was loaded from.
            ids.add(shadowOf(v.findViewById(id("ll_" + side)).getBackground()).getCreatedFromResId());
            ids.add(shadowOf(((ImageView) v.findViewById(id("im_" + side))).getDrawable()).getCreatedFromResId());
            ids.add(((TextView) v.findViewById(id("tv_" + side))).getCurrentTextColor());
        }
        return ids;
    }

    private int id(String name) {
        // Looks up ids by name, such as ll_left, im_left and tv_left, as built in look.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    @Test
    public void justifiedTextReachesTheFullWidthExceptItsLastLine() {
        // Three laid-out lines: an ASCII-indented one, a full-width-indented one and the last.
        final String text = "  abcdefgh\u3000\u3000ijklmnopqrst";
        final int[] starts = {0, 10, 17, 24};
        JustifyTextView v = new JustifyTextView(a, null);
        v.setText(text);
        v.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 40, 60);
        // The host's text engine does not wrap lines, so the test lays out the lines itself.
        ReflectionHelpers.setField(TextView.class, v, "mLayout",
                new Layout(text, v.getPaint(), 40, Layout.Alignment.ALIGN_NORMAL, 1, 0) {
                    // Only Layout's abstract methods are given. Each line is 20 high, so three
                    // lines fill the 60-pixel view.
                    public int getLineCount() { return 3; }
                    public int getLineStart(int line) { return starts[line]; }
                    public int getLineTop(int line) { return line * 20; }
                    public int getLineDescent(int line) { return 0; }
                    public int getParagraphDirection(int line) { return DIR_LEFT_TO_RIGHT; }
                    public boolean getLineContainsTab(int line) { return false; }
                    public Directions getLineDirections(int line) { return null; }
                    public int getTopPadding() { return 0; }
                    public int getBottomPadding() { return 0; }
                    public int getEllipsisStart(int line) { return 0; }
                    public int getEllipsisCount(int line) { return 0; }
                });
        StringBuilder drawn = new StringBuilder();
        List<Float> right = new ArrayList<>();
        v.draw(new Canvas(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                // Every drawn piece is appended, so the first assertion proves each character is
                // drawn once and in order.
                drawn.append(s);
                // Each line starts at x 0; keep the right edge of its last character.
                if (x == 0) {
                    right.add(0f);
                }
                // Rounded to two decimals to absorb float error: 39.996 becomes round(3999.6) =
                // 4000, then 40.0.
                right.set(right.size() - 1, Math.round((x + paint.measureText(s)) * 100) / 100f);
            }
        });
        assertEquals(text, drawn.toString());
        // The first two lines are stretched to the 40-pixel width. The last line keeps its natural
        // width, 7 for its seven letters here.
        assertEquals(Arrays.asList(40f, 40f, 7f), right);
    }

    @Test
    public void downloadProgressFollowsTheFileAndStopsAtHundred() throws Exception {
        DownloadProgressDialog dialog = new DownloadProgressDialog(a);
        CustomDownloadProgressBar bar = (CustomDownloadProgressBar) dialog.findViewById(R.id.pb_Circle);
        File file = File.createTempFile("download", ".apk");
        // 50 of the stated 200 bytes gives 25 percent. Appending 150 more reaches 200, so the bar
        // shows 100 and finished becomes true.
        write(file, 50);
        DownLoadInfo info = new DownLoadInfo();
        info.path = file.getPath();
        info.fileSize = "200";
        dialog.updateProgress(0, info);
        // Child 1 is the percent text and child 0 the progress bar; the test depends on that
        // order.
        TextView percent = (TextView) bar.getChildAt(1);
        Waits.until(() -> "25%".equals(percent.getText().toString()));
        assertEquals(25, ((ProgressBar) bar.getChildAt(0)).getProgress());
        write(file, 150);
        Waits.until(() -> bar.finished);
        Waits.until(() -> "100%".equals(percent.getText().toString()));
        assertEquals(100, ((ProgressBar) bar.getChildAt(0)).getProgress());
    }

    private static void write(File file, int bytes) throws Exception {
        // Opened in append mode, so the second call extends the file to 200 bytes rather than
        // replacing it.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void photoGridAddsAnAddCellUntilTheCapAndNoticesStopAtTheirSize() throws Exception {
        List<Map<String, Object>> photos = new ArrayList<>();
        // The adapter is given the list itself, and the test adds to it afterwards, relying on the
        // adapter reading it live.
        PublishedPhotoAdapter grid = new PublishedPhotoAdapter(photos, a);
        // An empty list still yields one cell, the add cell, whose delete button is hidden.
        assertEquals(1, grid.getCount());
        assertEquals(View.GONE, cell(grid, 0).getVisibility());
        for (int i = 0; i < 7; i++) {
            Map<String, Object> photo = new HashMap<>();
            photo.put("path", File.createTempFile("photo", ".jpg").getPath());
            photos.add(photo);
        }
        // Seven photos plus the add cell make 8 cells: cell 6 is a photo and cell 7 the add cell.
        assertEquals(8, grid.getCount());
        assertEquals(View.VISIBLE, cell(grid, 6).getVisibility());
        assertEquals(View.GONE, cell(grid, 7).getVisibility());
        // The eighth photo keeps the count at 8, the cap, and cell 7 becomes a photo.
        photos.add(photos.get(0));
        assertEquals(8, grid.getCount());
        assertEquals(View.VISIBLE, cell(grid, 7).getVisibility());

        int size = a.getResources().getInteger(R.integer.size);
        NotificationMes notice = new NotificationMes();
        notice.setTitle("停水通知");
        // size + 1 notices are cut to size, while size - 1 notices stay as given.
        NotificationAdapter notices = new NotificationAdapter(a, Collections.nCopies(size + 1, notice));
        assertEquals(size, notices.getCount());
        assertEquals("停水通知", ((TextView) notices.getView(size - 1, null, null).findViewById(R.id.tv)).getText().toString());
        assertEquals(size - 1, new NotificationAdapter(a, Collections.nCopies(size - 1, notice)).getCount());
    }

    private View cell(PublishedPhotoAdapter grid, int position) {
        // Builds the cell with the activity's content view as parent and returns its delete
        // button.
        return grid.getView(position, null, (ViewGroup) a.findViewById(android.R.id.content)).findViewById(R.id.bt_del);
    }
}
