package yuku.alkitab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import dbtserver.DbtStubServer;
import yuku.alkitab.debug.R;

/**
 * Starts the app (README: mvn -B test -Dtest=AppLauncher): the manifest's launcher activity through
 * the app's own Application class, with the DBT stand-in server at the address the app is set to,
 * and saves a PNG of the screen it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int port = Integer.parseInt(app.getString(R.string.dbt_base_url).replaceAll(".*:(\\d+).*", "$1"));
        DbtStubServer server = new DbtStubServer(new File(System.getProperty("dbt.data", "stubs/dbt-data")), port);
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // a launcher that hands on to another screen and closes is followed to that screen
            while (shown.isFinishing() && (intent = shadowOf(shown).getNextStartedActivity()) != null) {
                shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target").mkdirs();
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + shown.getClass().getName() + "; its screen is in target/screen.png");
        } finally {
            server.stop();
        }
    }
}
