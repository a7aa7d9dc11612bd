/*
 * Starts the app as a launcher would and reports what it shows, for looking at the app rather than
 * checking it. The activity is found by asking the package manager for the app's MAIN/LAUNCHER
 * activity, so it follows the manifest rather than a named class. Output goes to standard output
 * and to PNG screenshots drawn from each window's decor view, which needs the native graphics mode
 * set on the class.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: opens the launcher activity of the manifest under Robolectric,
 * prints the action bar title and the topics on screen, and writes target/home.png.
 * Run: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dmenu=ID (an item of menu/main, e.g. action_fest_cal) it then picks that menu item, opens
 * the screen it starts, prints its texts after a few seconds, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> home = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The intent is pointed at the resolved class, so the activity receives the intent a
        // launch would give it.
        Activity activity = Robolectric.buildActivity(home, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name))
                .setup().get();
        // Lets posted work, such as dialogs, run before anything is read.
        shadowOf(getMainLooper()).idle();

        System.out.println("Action bar: " + activity.getActionBar().getTitle());
        ViewGroup topics = activity.findViewById(R.id.topics_layout);
        for (int i = 0; i < topics.getChildCount(); i++) {
            System.out.println("Topic: " + ((TextView) topics.getChildAt(i)).getText());
        }

        screenshot(activity, "target/home.png");

        String menu = System.getProperty("menu");
        if (menu != null) {
            // The menu item is looked up by resource name; an unknown name gives id 0.
            shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(menu, "id", activity.getPackageName()));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // next is null if the click started no activity, and getComponent then throws.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // About three seconds of sleeping and idling, letting network or database work post
            // its results.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idle();
            }
            printTexts(screen.getWindow().getDecorView());
            screenshot(screen, "target/screen.png");
        }
    }

    static void printTexts(View view) {
        // Depth-first walk in layout order: visible, non-empty TextViews are printed, groups are
        // searched, other views skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its folder must already exist.
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
