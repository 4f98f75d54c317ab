/*
 * Runs the app's real launch as a one-off test. It starts TestBackend, asks the package manager
 * which activity answers the launcher intent and builds that activity. It then advances the main
 * looper past the splash countdown and shows whatever activity the splash started. show builds an
 * activity from an intent's component class and idles two seconds. It then prints the texts that
 * collect gathers by walking the visible view tree depth first.
 */
package com.pritatec.StartParty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): brings up the backend stand-in, launches the manifest's launcher
 * activity as Android would, lets the splash count down and prints the screen it reaches with its
 * visible texts. Not part of the test suite: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher activity for this
        // package, the empty list makes this throw.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The query only resolves the activity; the class name has to be set on the intent so that
        // show can load the component class from it.
        launch.setClassName(app, launcher.activityInfo.name);
        show(launch);
        // Four seconds of looper time, on top of the two that show already idled, lets the
        // splash's delayed work run; any screen it opens is queued on the application's shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Returns and removes the oldest started intent, or null when the splash opened nothing
        // within that time.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            show(next);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        // asSubclass throws a ClassCastException if the component class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out before the texts are read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[app] " + type.getSimpleName() + ":" + texts);
        return activity;
    }

    /**
     * Visits views in pre-order and appends each non-empty TextView text in brackets, giving
     * output such as "[app] StartActivity: [a] [b]". A view that is not shown returns at once, so
     * its whole subtree is skipped.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
