/*
 * The start. Robolectric is the app's host here, standing in for the device: this serves the
 * stand-in event API, points Const.WEB_API_URL at it and lets the real HyundaiApplication start.
 * It runs the services the app started (Robolectric does not), which delivers the GCM stand-in's
 * registration, launches the manifest's launcher activity and prints what it shows. Given
 * -Dlast_name=... -Dlast_four=..., it then logs in and prints the screen the login opens.
 */
package com.telviza.hyundai.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telviza.hyundai.R;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private static EventApiServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = EventApiServer.serveApp();
    }

    @AfterClass
    public static void stopServing() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        runStartedServices(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = launch(launch);

        String lastName = System.getProperty("last_name");
        if (lastName != null) {
            ((EditText) first.findViewById(R.id.editText1)).setText(lastName);
            ((EditText) first.findViewById(R.id.editText2)).setText(System.getProperty("last_four", ""));
            first.findViewById(R.id.LOGIN).performClick();
            try {
                waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, 5000);
                launch(shadowOf(first).getNextStartedActivity());
            } catch (AssertionError refused) {
                System.out.println("login refused: still on " + first.getClass().getSimpleName());
            }
        }
    }

    /** Does the host's part that Robolectric leaves out: runs each service the app started. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> service =
                    (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Each service is created, given one start with fixed flags 0 and start id 1, and
            // destroyed at once. Android would keep a started service running until it is stopped
            // and would give each start its own id.
            Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy();
        }
    }

    /** Idles the main looper until the condition holds, so work posted from other threads runs. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within " + millis + " ms");
            }
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("== " + screen.getSimpleName());
        print(activity.findViewById(android.R.id.content));
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " [" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + hint + ": " + text.getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
