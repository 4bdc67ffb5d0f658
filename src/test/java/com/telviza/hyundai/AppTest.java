/*
 * Gives each test class a running event API for the class's whole lifetime and gives each test the
 * live application object. It adds helpers that open screens and read views. Tests in one subclass
 * share one server, so data a test changes stays changed for the next test unless that test puts
 * it back.
 */
package com.telviza.hyundai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telviza.hyundai.stubs.AppHost;
import com.telviza.hyundai.stubs.EventApiServer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against the stand-in event API, served for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static because the JUnit hooks that start and stop it are static.
     */
    static EventApiServer server;
    HyundaiApplication app;

    @BeforeClass
    public static void serve() throws Exception {
        server = EventApiServer.serveApp();
    }

    @AfterClass
    public static void stopServing() {
        server.stop();
    }

    @Before
    public void getApp() {
        app = (HyundaiApplication) RuntimeEnvironment.getApplication();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A fixed five-second limit; tests that need longer call AppHost.waitFor with their own
        // time.
        AppHost.waitFor(condition, 5000);
    }

    /** Builds the screen that {@code from} started last, checking that it is {@code screen}. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivity also removes that intent, so it can be read only once;
        // peekNextStartedActivity leaves it in place.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static int imageOf(ImageView view) {
        // 0 means no drawable is set. Any other value is the resource id the drawable was loaded
        // from, which tests compare with R.drawable values.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
