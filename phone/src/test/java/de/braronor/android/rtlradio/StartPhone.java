package de.braronor.android.rtlradio;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Starts the phone app under Robolectric: mvn -q -pl phone test -Dtest=StartPhone
 * [-Drun.seconds=8] [-Dclicks=player_play_stop,player_next_radio_station]. Prints the texts of
 * every window and the last toast, and writes one PNG per window under phone/target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPhone {

    @Test
    public void start() throws Exception {
        PhoneHost.setUp();
        long ms = (long) (Double.parseDouble(System.getProperty("run.seconds", "8")) * 1000);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        PhoneHost.run(ms);
        for (String click : System.getProperty("clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            System.out.println("click " + click + ": " + activity.findViewById(id).performClick());
            PhoneHost.run(ms);
        }
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Method views = global.getClass().getMethod("getWindowViews");
        int n = 0;
        for (Object o : (List<?>) views.invoke(global)) {
            View root = (View) o;
            System.out.println("window " + n + ": " + PhoneHost.texts(root));
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                File png = new File(System.getProperty("build.dir", "target"), "phone-window-" + n + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  " + png.getAbsolutePath());
            }
            n++;
        }
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
