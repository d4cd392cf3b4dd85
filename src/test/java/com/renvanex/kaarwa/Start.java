/*
 * Runs the app's launch path off-device: starts the backend on port 8085, builds the package's
 * launcher activity, then repeatedly waits for the current activity to start another one and
 * builds that, until a screen starts nothing. It prints the class and visible texts of that last
 * screen and draws its decor view into a PNG. The backend is stopped in finally even if a step
 * throws.
 */
package com.renvanex.kaarwa;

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
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: `mvn -B test -Dtest=Start`. Starts the backend stand-in, runs the launcher
 * activity as Android would, lets its start-up run, follows the screens it opens, then prints the
 * screen it reaches with its texts and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Pausing the choreographer keeps frame callbacks from running on their own, so time moves
        // only through the advance calls below.
        ShadowChoreographer.setPaused(true);
        BackendServer backend = BackendServer.start(8085);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = launch(launch);
            Intent next;
            while (true) {
                // Polls up to 100 times, about 5 s of real time plus 10 s of scheduled time, for a
                // pending start; peek leaves the intent queued so getNextStartedActivity can take
                // it.
                for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
                    Thread.sleep(50);
                    BackendTest.advance(100);
                }
                next = shadowOf(activity).getNextStartedActivity();
                // No start within the limit ends the walk, and the current activity becomes the
                // screen reached.
                if (next == null) break;
                activity = launch(next);
            }
            System.out.println("Screen reached: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture of the screen: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class is loaded by the component's name; asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and a null hint becomes the string null
            // through valueOf, which the next line drops.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!"null".equals(shown)) System.out.println("  text: " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
