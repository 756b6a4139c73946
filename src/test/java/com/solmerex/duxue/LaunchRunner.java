package com.solmerex.duxue;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import duxue.server.StubServer;

/**
 * Not a test (its name matches none of Surefire's patterns): the way to start the app.
 * mvn test -Dtest=LaunchRunner starts the replacement server, then the manifest's launcher activity,
 * follows it to the screen it opens, prints that activity and saves a PNG of it in target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRunner {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertNotNull("no launcher activity in the manifest", launch);
            Activity activity = start(launch);
            // The splash moves on after its timer: wait for the next screen, at most 10 s.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = start(next);
                    break;
                }
            }
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (OutputStream stream = new FileOutputStream(out)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
            }
            System.out.println("launched " + activity.getClass().getName() + ", screenshot " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
