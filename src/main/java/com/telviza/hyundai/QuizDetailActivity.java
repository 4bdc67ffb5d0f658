/*
 * Runs the quiz taken from the application object one question at a time, with a 15-second
 * countdown for each. A Timer drives CountdownTask and AlertTimer, which post to handlers so their
 * UI changes happen on the main thread. A click or a timeout calls initQuestion, which moves
 * nIndex on. Each answer is sent to the web API in the background and the reply is not used. After
 * the last question, the score and total go to the application object, the quiz id is added to the
 * user's stored id list, and the result screen opens.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telviza.hyundai.model.Const;
import com.telviza.hyundai.model.JSONParser;
import com.telviza.hyundai.model.QuestionModel;
import com.telviza.hyundai.model.QuizModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class QuizDetailActivity extends Activity implements View.OnClickListener {

	TextView txtQuestion, txtTime;
	Button btn1, btn2, btn3;
	FrameLayout alertLayout;
	Timer timer;
	QuizModel curModel;
	QuestionModel queModel;
	/**
	 * Position of the question on screen. It starts at -1, so the first initQuestion shows
	 * question 0.
	 */
	int nIndex;
	int nCorrectAnswer;
	/**
	 * Keeps the end-of-quiz steps from running twice when both a click and a timeout reach the
	 * end.
	 */
	boolean isFinished = false;
	/**
	 * Seconds left, from 15 down to 0. The timer thread counts it down and countdownHandler reads
	 * it.
	 */
	int nCountNumber;
	CountdownTask countdownTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		HyundaiApplication app = ((HyundaiApplication)getApplication());
		// The quiz chosen on the main screen comes through the application object.
		curModel = app.currentQuizModel;
		setContentView(R.layout.quizdetail);
		txtTime = (TextView)findViewById(R.id.txtTime);
		txtQuestion = (TextView)findViewById(R.id.txtQuestion);
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		btn3 = (Button)findViewById(R.id.btn3);
		alertLayout = (FrameLayout)findViewById(R.id.overview);
		nIndex = -1;
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fflg.ttf");  
		btn1.setTypeface(tf);
		btn2.setTypeface(tf);
		btn3.setTypeface(tf);
		txtTime.setTypeface(tf);
		txtQuestion.setTypeface(tf);
		
		initQuestion();
	}
	
	void initQuestion()
	{
		try
		{
			// Cancelling drops the pending countdown and AlertTimer of the previous question, so a
			// late timeout cannot skip the next one.
			if(timer != null)
			{
				timer.cancel();
			}
			nIndex++;
			if(nIndex >= curModel.questions.size())
			{
				if(!isFinished)
				{
						HyundaiApplication app = ((HyundaiApplication)getApplication());
						app.nCorrectAnswer = nCorrectAnswer;
						app.nTotalQue = curModel.questions.size();
						SharedPreferences pref = getSharedPreferences("Hundai" + app.strUserid, MODE_PRIVATE);
				   		
				   		String strIDs = pref.getString("ids", "");
				   		// Ids are stored each followed by a comma, for example "" then "7," then
				   		// "7,12,". The main screen's comma-bounded lookup depends on this.
				   		strIDs = strIDs + String.format("%s,", curModel.strId);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("ids",strIDs);
						editor.commit();
				
						Intent resultActivity = new Intent(this, QuizResultActivity.class);
						startActivity(resultActivity);
						isFinished = true;
						finish();
				}
			}
			else
			{
				nCountNumber = 15;
				txtTime.setText("15");
				queModel = curModel.questions.get(nIndex);
				txtQuestion.setText(queModel.question);
				
				// The third button is hidden when there are only two answers or the third one is
				// blank.
				if(queModel.answers.size() == 2)
				{
					btn3.setVisibility(View.INVISIBLE);
				}
				else
				{
					String strValue = queModel.answers.get(2);
					if(strValue.equals(""))
					{
						btn3.setVisibility(View.INVISIBLE);
					}
					else
					{
						btn3.setVisibility(View.VISIBLE);
					}
	
				}
				btn1.setText(queModel.answers.get(0));
				btn2.setText(queModel.answers.get(1));
				btn3.setText(queModel.answers.size() > 2 ? queModel.answers.get(2) : "");
				alertLayout.setVisibility(View.GONE);
	
				countdownTask = new CountdownTask();
				// A new Timer is needed for each question because a cancelled java.util.Timer
				// accepts no more tasks.
				timer = new Timer();
				timer.schedule(countdownTask, 1000, 1000);
				// The countdown's 15 ticks and its time-out tick, then the overlay's 3 s.
				AlertTimer task = new AlertTimer();
				timer.schedule(task, 19000);
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	 @Override
	    public void onBackPressed() 
		 	{

		 	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null)
		{
			timer.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Button btn = null;
		int isCorrect = 0;
		// The same question as the field, looked up again by nIndex.
		QuestionModel queModel = curModel.questions.get(nIndex);
		switch (id) {
		case R.id.btn1:		
			btn = btn1;
			// correctAnswer holds the correct button's position as a string, "1" to "3".
			if(queModel.correctAnswer.equals("1"))
			{
				nCorrectAnswer++;
				isCorrect = 1;
			}
			else
			{
				isCorrect = 0;
			}
			break;
		case R.id.btn2:		
			btn = btn2;
			if(queModel.correctAnswer.equals("2"))
			{
				nCorrectAnswer++;
				isCorrect = 1;
			}
			else
			{
				isCorrect = 0;
			}
			break;
		case R.id.btn3:
			btn = btn3;
			if(queModel.correctAnswer.equals("3"))
			{
				nCorrectAnswer++;
				isCorrect = 1;
			}
			else
			{
				isCorrect = 0;
			}
			break;
		default:
			break;
		}
		
		// Stops the countdown so the timeout overlay cannot appear. initQuestion then cancels the
		// whole timer.
		countdownTask.cancel();
		HyundaiApplication app = ((HyundaiApplication)getApplication());
		// The chosen answer's text is sent percent-encoded. For example, picking btn2 when
		// correctAnswer is "2" sends is_correct=1.
		String strURL = Const.WEB_API_URL + String.format("apiKey=1234&request=submit_quiz_answer&user_id=%s&question_id=%s&answer=%s&is_correct=%d", 
				app.strUserid, queModel.id, Uri.encode(btn.getText().toString()), isCorrect).replace(" ", "%20");
		// Sent without waiting for a reply, so the next question appears at once.
		new JSONParseSubmitQue(strURL).execute();	
		initQuestion();
	}
	
	/**
	 * Runs on the Timer's background thread. Ticks at 1 s to 15 s count 15 down to 0, and the next
	 * tick stops the task and shows the timeout overlay.
	 */
	class CountdownTask extends TimerTask
    {
    	@Override
    	public void run() 
    	{        
    		if(nCountNumber > 0)
    		{
    			nCountNumber--;
    			countdownHandler.sendEmptyMessage(0);
    		}
    		else
    		{
    			cancel();
    			alertHandler.sendEmptyMessage(0);
    		}
    	}
    }
	
	/**
	 * Message 0 comes from the countdown and shows the overlay. Message 1 comes from AlertTimer,
	 * hides the overlay and moves on.
	 */
	private Handler alertHandler = new Handler()
	{			  
		@Override
	   	 public void handleMessage(Message msg) 
	   	 {
			if(msg.what == 0)
			{
				alertLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				alertLayout.setVisibility(View.GONE);
				initQuestion();
			}
	   	}
	};
	
	private Handler countdownHandler = new Handler()
	{			  
		@Override
	   	 public void handleMessage(Message msg) 
	   	 {
	   		txtTime.setText(Integer.toString(nCountNumber));

	   	}
	};
	

	/**
	 * Sends one answer. Any exception leaves the result null, and the result is ignored.
	 */
	private class JSONParseSubmitQue extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;
		private String mURL;
		public JSONParseSubmitQue(String strURL)
		{
			mURL = strURL;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();
			JSONObject json = null;
			try 
			{
				json = jParser.getJSONFromUrl(mURL);
			}
			catch(Exception ex)
			{
			
			}
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			
		}
	}
	
	/**
	 * Fires once per question to end the timeout overlay and move on.
	 */
	class AlertTimer extends TimerTask
	{
		@Override
		public void run() 
    	{  
			alertHandler.sendEmptyMessage(1);
    	}
	}
}
