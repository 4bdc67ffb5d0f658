/*
 * Follows the app from its start through login: the survey-status fetch, GCM registration and its
 * token reaching the server, the launcher screen, login checks and the welcome screen's polling.
 * The registration is delivered only when a test runs the started services itself.
 */
package com.telviza.hyundai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gcm.GCMRegistrar;
import com.telviza.hyundai.stubs.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void startFetchesSurveyStatusRegistersForPushAndOpensLogin() throws Exception {
        // Creating the application fetched the survey status and started the registration service,
        // which waits unrun in the started-services queue.
        waitFor(() -> app.bIsSurvey);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.editText1));
        assertNotNull(login.findViewById(R.id.editText2));
        assertNotNull(login.findViewById(R.id.LOGIN));
    }

    @Test
    public void wrongLastFourIsRefusedAndRightOneOpensWelcome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "Kim", "0000");
        // The second login changes only the case of the name and is accepted, so user id 101 is
        // set and one screen opens.
        logIn(login, "kim", "4821");
        // The logins run one after the other, so the refusal has come back before the user id is set.
        waitFor(() -> "101".equals(app.strUserid) && shadowOf(login).peekNextStartedActivity() != null);
        // A short pause and an idle let any late reply from the first login arrive. The assertion
        // after the next one then shows that only one screen was started.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginSendsTheRegistrationIdAsDeviceToken() throws Exception {
        // Delivers the registration, which stores the id with the registrar.
        AppHost.runStartedServices(app);
        String registrationId = GCMRegistrar.getRegistrationId(app);
        assertFalse(registrationId.isEmpty());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "Lopez", "1937");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The server keeps the token that login sent under the user id, 102 here.
        assertEquals(registrationId, server.deviceTokens.get("102"));
    }

    @Test
    public void laterStartDropsTheRegistrationAndAsksForANewOne() throws Exception {
        AppHost.runStartedServices(app);
        String first = GCMRegistrar.getRegistrationId(app);
        // Running onCreate again clears the stored id at once and asks for a new one. The new id
        // arrives only when the services run.
        app.onCreate();
        assertEquals("", GCMRegistrar.getRegistrationId(app));
        AppHost.runStartedServices(app);
        String second = GCMRegistrar.getRegistrationId(app);
        assertFalse(second.isEmpty() || second.equals(first));
        // The fresh id also reaches the application's field, because GCMIntentService writes it
        // there.
        assertEquals(second, app.strDeviceToken);
    }

    @Test
    public void welcomeStartsPollingThatSwapsTheShowingSurveyButton() throws Exception {
        waitFor(() -> app.bIsSurvey);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("Welcome to the event!", text(welcome.findViewById(R.id.txtWelcome)));
        welcome.findViewById(R.id.btnStart).performClick();
        MainActivity main = opened(welcome, MainActivity.class);
        ImageButton survey = main.findViewById(R.id.btnSurvey);
        assertEquals(R.drawable.btnsurvey, imageOf(survey));

        server.surveyOpen = false;
        // The polling started by the welcome screen must see the server close the survey within 11
        // s and reopen it within 6 s, swapping the button image each time.
        AppHost.waitFor(() -> imageOf(survey) == R.drawable.btnsurvey_lock, 11000);
        server.surveyOpen = true;
        AppHost.waitFor(() -> imageOf(survey) == R.drawable.btnsurvey, 6000);
    }

    private static void logIn(LoginActivity login, String lastName, String lastFour) {
        ((EditText) login.findViewById(R.id.editText1)).setText(lastName);
        ((EditText) login.findViewById(R.id.editText2)).setText(lastFour);
        login.findViewById(R.id.LOGIN).performClick();
    }
}
