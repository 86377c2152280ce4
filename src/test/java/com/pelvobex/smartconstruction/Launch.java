/*
 * Starts the Server from stub.service, then builds the activity the package manager names as
 * launcher, passing it the launch intent. It forces the window to 720x1280, draws it into a bitmap
 * and writes that bitmap as a PNG. It then prints the text and hint of every visible TextView,
 * depth first, and a line saying whether the activity is finishing.
 */
package com.pelvobex.smartconstruction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.service.Server;

/** The start command: the service stand-in and the launcher activity, shown in target/login.png and printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // The server is started before the activity is built, so anything the activity sends
        // during setup finds it running.
        Server.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so the test follows the manifest's
        // launcher; asSubclass throws ClassCastException if that class is not an Activity.
        Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        View root = a.getWindow().getDecorView();
        // EXACTLY specs fix the decor view at 720x1280 whatever its content wants; layout must
        // follow before draw, or the views keep zero size and the bitmap stays empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream throws if the target directory does not exist; the 100 quality argument
        // has no effect for PNG.
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(a.getClass().getSimpleName() + " (target/login.png):");
        print(root);
        System.out.println(a.isFinishing() ? "(it closes itself: the signing certificate is not the expected one)" : "");
    }

    /**
     * Walks the tree in preorder. A TextView subclass such as a Button or EditText prints under
     * its own simple name, and the hint is added only when it is non-null.
     */
    private static void print(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            TextView t = (TextView) v;
            System.out.println("  " + t.getClass().getSimpleName() + " \"" + t.getText() + "\""
                    + (t.getHint() == null ? "" : " hint \"" + t.getHint() + "\""));
        }
        // Putting instanceof in the loop condition makes leaf views run zero iterations; invisible
        // groups are still walked, and each child is judged by its own visibility.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(((ViewGroup) v).getChildAt(i));
        }
    }
}
