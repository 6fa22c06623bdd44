/*
 * Starts the app's launcher activity under Robolectric with native graphics, then walks the view
 * tree and prints each shown view's class, resource name, text and on-screen rectangle. It then
 * draws the decor view into a bitmap and writes it as a PNG. Together the printout and the image
 * show what the first screen would display.
 */
package com.valnovel.freespades;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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

/**
 * The host's part, not a test: starts the launcher activity as Android's launcher does, prints what
 * the screen shows and saves a screenshot to target/dashboard.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the launcher activity, so no activity class is written here.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // Uses the decor view's size after setup has laid it out; ARGB_8888 keeps full color.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream needs the target directory to exist already; try-with-resources closes
        // the file.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/dashboard.png");
    }

    private static void print(View v) {
        // A hidden view and all of its children are skipped.
        if (!v.isShown()) {
            return;
        }
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Only ids whose top byte is 0x7f, the app's own resources, are looked up; View.NO_ID (-1)
        // gives 0xff and prints no name.
        String id = (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(v.getClass().getSimpleName() + " " + id + text + " " + r.toShortString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
