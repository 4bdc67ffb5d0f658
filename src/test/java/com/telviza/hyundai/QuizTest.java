/*
 * Drives the quiz flow end to end: a list built from the server's quizzes and the user's saved
 * taken-quiz ids, then the question screen with its answers, timer and overlay, then the result.
 * Answers the app sends are read back from the server's recorded requests. The timing tests wait
 * on real clock time while idling the main looper.
 */
package com.telviza.hyundai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.telviza.hyundai.stubs.AppHost;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QuizTest extends AppTest {

    @Test
    public void listMarksLockedAndTakenQuizzesAndOpensOnlyAnOpenOne() throws Exception {
        // Quizzes 12 and 2 taken: quiz 1 is not.
        quizPreferences().edit().putString("ids", "12,2,").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.listview.getAdapter() != null);
        ListAdapter rows = main.listview.getAdapter();
        assertEquals(3, rows.getCount());

        View open = rows.getView(0, null, main.listview);
        assertEquals("Product Quiz", text(open.findViewById(R.id.textView1)));
        assertEquals("3 questions", text(open.findViewById(R.id.lbquestions)));
        assertEquals("2026-12-01", text(open.findViewById(R.id.lbDate)));
        assertEquals(0, imageOf((ImageView) open.findViewById(R.id.imageView2)));
        View taken = rows.getView(1, null, main.listview);
        assertEquals(R.drawable.complete, imageOf((ImageView) taken.findViewById(R.id.imageView2)));
        View locked = rows.getView(2, null, main.listview);
        assertEquals(R.drawable.lock, imageOf((ImageView) locked.findViewById(R.id.imageView2)));
        assertEquals(R.drawable.quizback2, imageOf((ImageView) locked.findViewById(R.id.imgQuizType)));

        // Positions 2 and 1 are the locked quiz and the taken quiz. Neither may start a screen,
        // and only after that is the open quiz tried.
        main.listview.performItemClick(null, 2, 2);
        main.listview.performItemClick(null, 1, 1);
        assertNull(shadowOf(main).peekNextStartedActivity());
        main.listview.performItemClick(null, 0, 0);
        opened(main, QuizDetailActivity.class);
        // Opening a quiz records its model on the application object.
        assertEquals("1", app.currentQuizModel.strId);
    }

    @Test
    public void refreshWithABadQuizKeepsTheListAsItWas() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.listview.getAdapter() != null);
        JSONObject locked = server.data.getJSONArray("quizzes").getJSONObject(2);
        // Removing questions from the third quiz makes the next refresh's data bad. The key is put
        // back in finally because the server's data is shared by this class's other tests.
        Object questions = locked.remove("questions");
        try {
            // bFromTime turns true as the timed refresh starts. The extra half second and the idle
            // let that refresh's result reach the main thread before the list is checked.
            AppHost.waitFor(() -> main.bFromTime, 6000);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            locked.put("questions", questions);
        }
        assertEquals(3, main.listview.getAdapter().getCount());
        assertEquals(3, main.arrayQuiz.size());
    }

    @Test
    public void answerIsSentWithTheQuestionIdAndTheTappedText() throws Exception {
        QuizDetailActivity quiz = openProductQuiz();
        int before = server.answers.size();
        tap(quiz, R.id.btn2);
        waitFor(() -> server.answers.size() > before);
        Map<String, String> answer = server.answers.get(before);
        // 11 is the first question's id in the server's data. btn2 holds that question's right
        // answer, so is_correct is 1.
        assertEquals("11", answer.get("question_id"));
        assertEquals("All wheel drive", answer.get("answer"));
        assertEquals("1", answer.get("is_correct"));
    }

    @Test
    public void twoAnswerQuestionHidesTheThirdAndCountsDown() throws Exception {
        QuizDetailActivity quiz = openProductQuiz();
        tap(quiz, R.id.btn1);
        assertEquals("Is the new model offered as a hybrid", text(quiz.findViewById(R.id.txtQuestion)));
        // The second question has only two answers, so the third button is hidden but keeps its
        // space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.btn3).getVisibility());
        // The clock starts at 15, as the closed-quiz test shows, and must reach 14 within 2.5 s.
        AppHost.waitFor(() -> "14".equals(text(quiz.findViewById(R.id.txtTime))), 2500);
        assertEquals(View.GONE, quiz.findViewById(R.id.overview).getVisibility());
    }

    @Test
    public void quizRunsToItsResultCountingAnswersAndTimeOut() throws Exception {
        QuizDetailActivity quiz = openProductQuiz();
        tap(quiz, R.id.btn2); // right
        tap(quiz, R.id.btn2); // wrong
        assertEquals("How many airbags come as standard", text(quiz.findViewById(R.id.txtQuestion)));
        View overlay = quiz.findViewById(R.id.overview);
        // The third question is left unanswered, so its 15-second timer runs out and the overlay
        // shows. The result screen opens only after a further pause, so nothing has been started
        // yet.
        AppHost.waitFor(() -> overlay.getVisibility() == View.VISIBLE, 17500);
        assertNull(shadowOf(quiz).peekNextStartedActivity());
        AppHost.waitFor(() -> shadowOf(quiz).peekNextStartedActivity() != null, 3500);

        // One right answer out of three questions. Quiz 1 is now saved as taken, in the same
        // comma-ended form the list test seeds.
        assertEquals(1, app.nCorrectAnswer);
        assertEquals(3, app.nTotalQue);
        assertEquals("1,", quizPreferences().getString("ids", ""));
        QuizResultActivity result = opened(quiz, QuizResultActivity.class);
        assertEquals("You answered 1 of 3 questions correctly.", text(result.findViewById(R.id.txtResult)));
        result.findViewById(R.id.btnBack).performClick();
        opened(result, MainActivity.class);
    }

    @Test
    public void closedQuizStopsCountingDown() throws Exception {
        openProductQuiz();
        // A second question screen, built with no intent, is taken through its whole lifecycle.
        // After 1.5 s its clock must still read 15, which shows that destroying the screen stopped
        // the countdown.
        ActivityController<QuizDetailActivity> closed = Robolectric.buildActivity(QuizDetailActivity.class).setup();
        closed.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15", text(closed.get().findViewById(R.id.txtTime)));
    }

    private QuizDetailActivity openProductQuiz() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.listview.getAdapter() != null);
        main.listview.performItemClick(null, 0, 0);
        return opened(main, QuizDetailActivity.class);
    }

    private SharedPreferences quizPreferences() {
        // Taken-quiz ids live in one preferences file per user, named from strUserid.
        return app.getSharedPreferences("Hundai" + app.strUserid, 0);
    }

    private static void tap(QuizDetailActivity quiz, int button) {
        quiz.findViewById(button).performClick();
    }
}
