/*
 * Covers the screens around the quizzes: submitting a question, the survey, the FAQ and link
 * lists, the bottom navigation buttons and the list screens' refresh timers. The whole class runs
 * with the server's survey marked closed.
 */
package com.telviza.hyundai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telviza.hyundai.model.Const;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTest {

    @BeforeClass
    public static void closeSurvey() {
        // JUnit runs the superclass's @BeforeClass first, so this runs after the server is up, and
        // the flag stays false for every test here.
        server.surveyOpen = false;
    }

    @Test
    public void askedQuestionReachesTheServerAndSecondButtonCancels() throws Exception {
        SubmitQuestionActivity ask = Robolectric.buildActivity(SubmitQuestionActivity.class).setup().get();
        ((TextView) ask.findViewById(R.id.txtQuestion)).setText("When does the test drive start?");
        // Counting from here lets the test find its own question among the questions that earlier
        // tests sent.
        int before = server.questions.size();
        ask.findViewById(R.id.btn1).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sumitted successfully.", shadowOf(done).getMessage());
        assertEquals("When does the test drive start?", server.questions.get(before).get("question"));
        // The screen stays open until the dialog's button is pressed.
        assertFalse(ask.isFinishing());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask.isFinishing());

        SubmitQuestionActivity cancelled = Robolectric.buildActivity(SubmitQuestionActivity.class).setup().get();
        // The second button finishes the screen at once without sending, so the count grows only
        // by the first question.
        cancelled.findViewById(R.id.btn2).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(before + 1, server.questions.size());

        String api = Const.WEB_API_URL;
        // Binding port 0 gets a free port. Closing the socket at the end of the try leaves nothing
        // listening there, so the next request is refused.
        try (ServerSocket closedPort = new ServerSocket(0)) {
            Const.WEB_API_URL = "http://127.0.0.1:" + closedPort.getLocalPort() + "/api/api.php?";
        }
        // Clears the dialog left from the first submission, so the null check below can only see a
        // dialog from this attempt.
        ShadowAlertDialog.reset();
        SubmitQuestionActivity unsent = Robolectric.buildActivity(SubmitQuestionActivity.class).setup().get();
        try {
            unsent.findViewById(R.id.btn1).performClick();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Const.WEB_API_URL is static and shared by later tests, so it is restored even if the
            // tap throws.
            Const.WEB_API_URL = api;
        }
        // A failed send shows no dialog and leaves the screen open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(unsent.isFinishing());
    }

    @Test
    public void closedListScreensStopRefreshing() throws Exception {
        ActivityController<MainActivity> quizzes = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LinkActivity> links = Robolectric.buildActivity(LinkActivity.class).setup();
        waitFor(() -> quizzes.get().listview.getAdapter() != null && links.get().listview.getAdapter() != null);
        quizzes.pause().stop().destroy();
        links.pause().stop().destroy();
        // This gives any refresh that was still scheduled time to start. bFromTime stays false
        // only if destroying the screens stopped their timers.
        Thread.sleep(5500);
        // Each refresh sets bFromTime as it starts.
        assertFalse(quizzes.get().bFromTime);
        assertFalse(links.get().bFromTime);
    }

    @Test
    public void closedSurveyShowsItsDialogFromEveryScreen() {
        // Every screen has the same survey button. With the survey closed, each must show the
        // dialog, start no screen and stay open.
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, FaqActivity.class,
                LinkActivity.class, SubmitQuestionActivity.class, SurveyActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.findViewById(R.id.btnSurvey).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Thank you for your interest. This survey is currently closed..",
                    shadowOf(dialog).getMessage());
            assertNull(shadowOf(activity).peekNextStartedActivity());
            assertFalse(activity.isFinishing());
            // Dismissed so that the next screen's dialog is the latest one found.
            dialog.dismiss();
        }
    }

    @Test
    public void surveyShowsEveryQuestionThenCompletes() throws Exception {
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class).setup().get();
        TextView question = survey.findViewById(R.id.txtQuestion);
        // The question view becomes visible only once the survey's questions have loaded.
        waitFor(() -> question.getVisibility() == View.VISIBLE);
        for (String expected : Arrays.asList("Did you enjoy the event", "Would you come again", "Were the quizzes fun")) {
            assertEquals(expected, text(question));
            assertEquals("No", text(survey.findViewById(R.id.btn2)));
            assertNull(shadowOf(survey).peekNextStartedActivity());
            // Answering the last of the three questions opens the completion screen.
            survey.findViewById(R.id.btn1).performClick();
        }
        SurveyComplete complete = opened(survey, SurveyComplete.class);
        complete.findViewById(R.id.btnBack).performClick();
        opened(complete, MainActivity.class);
    }

    @Test
    public void faqShowsQuestionAndAnswerRows() throws Exception {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // The server's FAQ holds two entries, and the first row shows both its question and its
        // answer.
        View row = firstRow(faq.listview, 2);
        assertEquals("Where is the keynote", text(row.findViewById(R.id.txtQuestion)));
        assertEquals("In hall A, at 9:00.", text(row.findViewById(R.id.txtAnswer)));
    }

    @Test
    public void linkRowsShowTitleAndDateAndTapOpensTheLocation() throws Exception {
        LinkActivity links = Robolectric.buildActivity(LinkActivity.class).setup().get();
        View row = firstRow(links.listview, 2);
        assertEquals("Event programme", text(row.findViewById(R.id.textView1)));
        assertEquals("2026-12-01", text(row.findViewById(R.id.lbDate)));
        // Tapping the second row opens its location through an ACTION_VIEW intent that carries the
        // link as data.
        links.listview.performItemClick(null, 1, 1);
        Intent browser = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/map", browser.getDataString());
    }

    @Test
    public void bottomButtonsOpenTheirScreenAndCloseTheCurrentOne() {
        // Pairs each button id with the screen it must open. SubmitQuestionActivity's own button
        // is included and must start that screen anew.
        List<Object[]> buttons = Arrays.asList(new Object[] {R.id.btnQuiz, MainActivity.class},
                new Object[] {R.id.btnFaq, FaqActivity.class}, new Object[] {R.id.btnLink, LinkActivity.class},
                new Object[] {R.id.btnSubmitQuestion, SubmitQuestionActivity.class});
        for (Object[] button : buttons) {
            // A fresh screen is built for each button, since each tap finishes the screen it was
            // made on.
            SubmitQuestionActivity ask = Robolectric.buildActivity(SubmitQuestionActivity.class).setup().get();
            ask.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(),
                    shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ask.isFinishing());
        }
    }

    private static View firstRow(ListView list, int count) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        // Fails when the list holds more or fewer rows than expected.
        assertEquals(count, rows.getCount());
        return rows.getView(0, null, list);
    }
}
