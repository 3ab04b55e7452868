package com.allevan.android.goevent.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app hosted by Robolectric, started as Android starts it. Robolectric creates the
 * Application named in the manifest; this then launches the MAIN/LAUNCHER activity and what it starts on top (onboarding
 * on a first start), runs the main looper until it is idle, prints the visible views with their texts and writes a
 * screenshot to target/start/screen.png. The stand-in servers start first, and the jobs the app queued run (Host).
 * Not part of the test run (app/pom.xml excludes it); `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The stand-in servers first (before the Application is created), then the app. */
    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // This is null when no MAIN/LAUNCHER activity is declared in this package, and the next
        // line then throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // This makes the intent explicit, the way the launcher starts the activity.
        launch.setClassName(app, launcher.activityInfo.name);
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);

        Activity activity = launch(activityClass, launch);
        // The launcher activity is kept so its screen can be printed under whatever it started.
        Activity home = activity;
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + activityClass.getName());
        // what the launcher starts on top (onboarding on a first start) is what the screen shows, as on a device
        Intent next;
        // The loop follows a chain of activities, each started by the one before. It stops at an
        // implicit intent or one aimed at another package; neither is launched.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("Started: " + next.getComponent().getClassName());
            activity = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        // the host's part: the jobs the app queued (the content update from the stand-in server)
        System.out.println("Jobs run: " + Host.runJobs());
        System.out.println("--- screen: " + activity.getClass().getName() + " ---");
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        // The system property start.screenshot sets another path.
        screenshot(decor, new File(System.getProperty("start.screenshot", "target/start/screen.png")));
        if (home != activity) {
            System.out.println("--- under it: " + home.getClass().getName() + " ---");
            print(home.getWindow().getDecorView(), "");
        }
    }

    private static Activity launch(Class<? extends Activity> activityClass, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        // the splash sequence runs on timers: let them run out, then until the main looper is idle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return controller.get();
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // an id that is not in the resources.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" (image)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // A view that was never laid out has a size of 0, and createBitmap rejects 0. Such a view
        // gives a 1x1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- screenshot: " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }
}
