/*
 * Boots the app inside Robolectric the way a device would. It takes the first service the
 * Application started on creation, if there is one, and runs it as AppLockService. It then follows
 * the launcher intent from one activity to the next, as long as each activity starts another
 * activity in this package. For each hop it builds the activity through setup, lets the main
 * looper run for about two seconds of real time, and then reads the next started intent. On the
 * last screen reached, it prints the visible texts and draws the screen into a PNG under target.
 */
package com.telbeRix.securetextmessage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbeRix.securetextmessage.services.AppLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's Application, the
 * service it starts, the launcher activity and the activities that it opens in turn. Prints the
 * texts on the last screen and writes a picture of it to target/start-screen.png.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Only the one next started service is taken. If the Application started none, this is
        // null and no service is run.
        Intent service = shadowOf(application).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(AppLockService.class, service).create().startCommand(0, 1);
        }
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity activity = null;
        // The loop stops on a null intent, on an intent with no component (an implicit one), or on
        // a component of another package. After it stops, activity holds the last screen of this
        // package that was reached.
        while (intent != null && intent.getComponent() != null
                && application.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("start " + intent.getComponent().getShortClassName());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Twenty rounds of a 100 ms sleep and an idle give worker threads about two seconds to
            // post their results to the main looper before the next started intent is read. An
            // idle alone would not wait for them.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Only the first queued intent this activity started is followed. Any other activities
            // it started are left unread.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the decor view's laid-out size. Native graphics mode is what makes draw
        // produce real pixels here.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: target/start-screen.png");
    }

    /**
     * Walks the tree depth first and prints each visible TextView that has text, indented by two
     * spaces. An invisible or gone group is skipped together with all its children, even children
     * that are themselves set visible.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
