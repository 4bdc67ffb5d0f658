/*
 * Shows the list of quizzes downloaded from the web API and opens the tapped one. The list is
 * fetched once on start, then fetched again every five seconds by a Timer. JSONParseQuiz parses
 * each reply on the main thread and posts to the handler. The first reply builds the adapter and
 * starts the timer; later replies only swap the data. The shared bFromTime flag tells the two
 * paths apart. Quizzes already taken, or not marked available, cannot be opened. The image buttons
 * replace this screen with the other sections.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telviza.hyundai.model.Const;
import com.telviza.hyundai.model.JSONParser;
import com.telviza.hyundai.model.QuizAdapter;
import com.telviza.hyundai.model.QuizModel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	ListView listview;
	/**
	 * Replaced whole by each successful download. onItemClick indexes it by list position, so it
	 * must match what the adapter shows.
	 */
	ArrayList<QuizModel> arrayQuiz;
	QuizAdapter adapter;
	ImageButton btnFaq;
	/**
	 * False until the first refresh tick. While false, a download shows a progress dialog and its
	 * result builds the adapter. Once true, downloads run silently and only update the existing
	 * adapter.
	 */
	boolean bFromTime;
	/**
	 * Drives RefreshTask until onDestroy cancels it.
	 */
	Timer timer = new Timer();
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// onPostExecute runs on the main thread only after onCreate returns, so the views and
		// listener set below are ready when the result comes in. The empty list created below is
		// replaced, not filled.
		String strURL = Const.WEB_API_URL + "apiKey=1234&request=quiz_questions";
		new JSONParseQuiz(strURL).execute();	
		setContentView(R.layout.main);
		listview = (ListView)findViewById(R.id.listView1);
		listview.setOnItemClickListener(this);
		arrayQuiz = new ArrayList<QuizModel>();
		btnFaq = (ImageButton)findViewById(R.id.btnFaq);
		btnFaq.setOnClickListener(this);
		HyundaiApplication app = ((HyundaiApplication)getApplication());
		app.btnSurvey = (ImageButton)findViewById(R.id.btnSurvey);
		app.btnSurvey.setOnClickListener(this);
		// The survey flag lives on the application object. When the survey is closed the button
		// shows the locked image but stays clickable, and onClick shows a notice instead.
		if(!app.bIsSurvey)
		{
			app.btnSurvey.setImageResource(R.drawable.btnsurvey_lock);
		}
		ImageButton btnSubmit = (ImageButton)findViewById(R.id.btnSubmitQuestion);
		btnSubmit.setOnClickListener(this);
		ImageButton btnLink = (ImageButton)findViewById(R.id.btnLink);
		btnLink.setOnClickListener(this);
		bFromTime = false;
	}
	
	/**
	 * Runs on the main thread after each parsed download, with arrayQuiz already replaced.
	 */
	private Handler handler = new Handler()
	{			  
		@Override
	   	 public void handleMessage(Message msg) 
	   	 {
			HyundaiApplication app = ((HyundaiApplication)getApplication());
	   		if(!bFromTime)
	   		{
	   			SharedPreferences pref = getSharedPreferences("Hundai" + app.strUserid, MODE_PRIVATE);
	   			String strIDs = pref.getString("ids", "");
		   		// The per-user id list marks quizzes already taken, and the adapter gets it along
		   		// with the quizzes.
		   		adapter = new QuizAdapter(MainActivity.this,arrayQuiz,strIDs);
		   		listview.setAdapter(adapter);
		   		
		   		RefreshTask task = new RefreshTask();
		   		// The first refresh comes after 5 s, then one every 5 s until the timer is
		   		// cancelled.
		   		timer.schedule(task, 5000, 5000);
	   		}
	   		else
	   		{
	   			// Refresh path: the adapter keeps its taken-ids string and only gets the new list.
	   			adapter.mQuizArray = arrayQuiz;
	   			adapter.notifyDataSetChanged();
	   		}
	   	}
	};

	/**
	 * Fetches the quiz list off the main thread and turns the "result" array into QuizModel
	 * objects.
	 */
	private class JSONParseQuiz extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;
		private String mURL;
		public JSONParseQuiz(String strURL)
		{
			mURL = strURL;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!bFromTime)
			{
				// Creating ProgressDialog
				pDialog = new ProgressDialog(MainActivity.this); 
				pDialog.setMessage("Loading...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(true);
				pDialog.show();
			}
		}

		@Override
		protected JSONObject doInBackground(String... args) {

			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(mURL);
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if(!bFromTime)
			{
				// The dialog exists only when it was created in onPreExecute, which is the same
				// non-refresh case.
				pDialog.dismiss();
			}
			try {
				// A failed fetch gives null, which keeps the current list and sends no message.
				if (json != null) 
				{				
					ArrayList<QuizModel> quizzes = new ArrayList<QuizModel>();
					JSONArray array = json.getJSONArray("result");
					for(int i=0; i<array.length();i++)
					{
						JSONObject obj = (JSONObject) array.get(i);
						QuizModel model = new QuizModel();
						model.getQuizFromJson(obj);
						quizzes.add(model);
					}
					// Building into a local list first means a JSONException partway through
					// leaves the previous list untouched.
					arrayQuiz = quizzes;
					handler.sendEmptyMessage(0);
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();

			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		HyundaiApplication app = ((HyundaiApplication)getApplication());
	
		SharedPreferences pref = getSharedPreferences("Hundai" + app.strUserid, MODE_PRIVATE);
		String strIDs = pref.getString("ids", "");		
		QuizModel model = arrayQuiz.get(position);
		// The leading comma lets every stored id be matched with commas on both sides. For
		// example, stored "3,12," becomes ",3,12,", which contains ",12," but not ",2,". An
		// already-taken or unavailable quiz gets no response to the tap.
		if(("," + strIDs).contains("," + model.strId + ",") || !model.available.equals("1"))
		{
			
		}
		else
		{
			// The detail screen reads its quiz from the application object, not from the intent.
			app.currentQuizModel = model;
			Intent intent = new Intent(MainActivity.this,QuizDetailActivity.class);
			startActivity(intent);				
		}
	}
	
	 /**
	  * Back is swallowed, so the screen is left only through its buttons.
	  */
	 @Override
	    public void onBackPressed() 
		 	{

		 	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the five-second refresh so no more fetches start after the screen is gone.
		timer.cancel();
	}
	
	class RefreshTask extends TimerTask
    {
    	@Override
    	public void run() 
    	{        
      		 // Set before the fetch starts, so this download skips the progress dialog and the
      		 // handler takes its update path.
      		 bFromTime = true;
      		String strURL = Const.WEB_API_URL + "apiKey=1234&request=quiz_questions";
    		new JSONParseQuiz(strURL).execute();	
     	}
    }

	@Override
	public void onClick(View v) 
	{
		// Each section opens with no transition animation and replaces this screen.
		switch (v.getId()) {
		case R.id.btnSurvey:
			
			HyundaiApplication app = ((HyundaiApplication)getApplication());
			if(!app.bIsSurvey)
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage("Thank you for your interest. This survey is currently closed..");
				builder1.setCancelable(true);
				builder1.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert11 = builder1.create();
				alert11.show();
				// Returning skips the final finish, so this screen stays under the "closed"
				// notice.
				return;
			}
			else
			{
				Intent intent = new Intent(this,SurveyActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);	
				finish();
			}
			break;
		case R.id.btnSubmitQuestion:
			Intent intent1 = new Intent(this,SubmitQuestionActivity.class);
			startActivity(intent1);
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.btnFaq:
			intent1 = new Intent(this,FaqActivity.class);
			startActivity(intent1);
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.btnLink:
			intent1 = new Intent(this,LinkActivity.class);
			startActivity(intent1);
			overridePendingTransition(0, 0);
			finish();
			break;
		default:			
			break;
		}
		// Reached after every case except the closed survey, including unknown view ids.
		finish();
	}
}
