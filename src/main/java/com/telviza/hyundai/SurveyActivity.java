/*
 * Shows a survey loaded from the server one question at a time, with two answer buttons and a
 * bottom bar that switches to other screens. onCreate starts JSONParseGetSurvey. Its onPostExecute
 * fills arraySurvey with the "result" objects and posts to handler. The handler reveals the
 * question views, resets nIndex and calls initSurvey to show the first question. Each answer click
 * calls initSurvey again to advance, and once the list runs out it opens SurveyComplete.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telviza.hyundai.model.Const;
import com.telviza.hyundai.model.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyActivity  extends Activity implements View.OnClickListener
{
	Button		btn1, btn2;
	TextView	txtTitle;
	
	/**
	 * Survey question objects in server order; each needs a "question" string and an "answers"
	 * array with at least two strings.
	 */
	ArrayList<JSONObject> arraySurvey;
	/**
	 * Position of the question on screen; it is -1 before the first one is shown, so initSurvey's
	 * increment lands on 0.
	 */
	int		nIndex = -1;

	/**
	 * Created on the main thread, so handleMessage runs there; onPostExecute posts here instead of
	 * drawing the first question itself.
	 */
	private Handler handler = new Handler() {
	    public void handleMessage(Message msg) {
	                 
	        try {
	        	btn1.setVisibility(View.VISIBLE);
	        	btn2.setVisibility(View.VISIBLE);
	        	txtTitle.setVisibility(View.VISIBLE);
	        	// The reset makes initSurvey's increment show entry 0; with an empty result list
	        	// it opens SurveyComplete at once.
	        	nIndex = -1;
				initSurvey();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.survey);

		// Query parameters go straight onto the base URL; the task fetches on a worker thread
		// while the rest of onCreate wires up the views.
		String strURL = Const.WEB_API_URL  + "apiKey=1234&request=survey_questions";
		new JSONParseGetSurvey(strURL).execute();

		
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		txtTitle = (TextView)findViewById(R.id.txtQuestion);

		// Assigned after the task starts, yet it is in place before onPostExecute uses it, because
		// onPostExecute runs on the main thread only after onCreate returns.
		arraySurvey = new ArrayList<JSONObject>();

		ImageButton btnFaq = (ImageButton) findViewById(R.id.btnFaq);
		btnFaq.setOnClickListener(this);
		
		
		// Survey icon Initialize
		HyundaiApplication app = (HyundaiApplication)getApplication();
		// The survey button is stored on the application object, so the reference is shared beyond
		// this activity.
		app.btnSurvey = (ImageButton)findViewById(R.id.btnSurvey);
		app.btnSurvey.setOnClickListener(this);
		
		ImageButton btnSubmit = (ImageButton) findViewById(R.id.btnSubmitQuestion);
		btnSubmit.setOnClickListener(this);
		
		ImageButton btnLink = (ImageButton) findViewById(R.id.btnLink);
		btnLink.setOnClickListener(this);
		
		ImageButton btnMain = (ImageButton) findViewById(R.id.btnQuiz);
		btnMain.setOnClickListener(this);
		
		
		// Both fonts come from app assets; the bold one goes on the answer buttons and the light
		// one on the question.
		Typeface tf=Typeface.createFromAsset(getAssets(), "fflg.ttf");
		Typeface tf1=Typeface.createFromAsset(getAssets(), "ffbd.ttf");
		
		btn1.setTypeface(tf1);
		btn2.setTypeface(tf1);
		txtTitle.setTypeface(tf);
	}	

	/**
	 * Moves to the next question or, past the last one, opens SurveyComplete without finishing
	 * this activity. With 3 questions, nIndex 2 gives 3 < 3 false, so the completion screen
	 * starts. A missing key or fewer than two answers throws JSONException, which the callers
	 * print.
	 */
	public void initSurvey() throws JSONException
	{
		if(nIndex + 1 < arraySurvey.size())
		{
			nIndex ++;
			JSONObject obj = arraySurvey.get(nIndex);
						
			txtTitle.setText(obj.getString("question"));
			
			JSONArray array = obj.getJSONArray("answers");
			
			btn1.setText(array.getString(0));
			btn2.setText(array.getString(1));
		}
		else
		{
			Intent intent = new Intent(this, SurveyComplete.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) 
	{

		switch(v.getId())
		{
		// Both answers lead to the same step: the next question.
		case R.id.btn1:
		case R.id.btn2:
			try {
				initSurvey();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Navigation buttons start the target screen with no animation and finish this one, so the
		// back stack does not grow.
		case R.id.btnFaq:
			{
			Intent intent2 = new Intent(this, FaqActivity.class);
			startActivity(intent2);

			overridePendingTransition(0, 0);
			finish();
			break;
			}
		case R.id.btnSubmitQuestion:
		{
			Intent intent2 = new Intent(this, SubmitQuestionActivity.class);
			startActivity(intent2);

			overridePendingTransition(0, 0);
			finish();
			break;
		}
		case R.id.btnLink:
		{
			Intent intent2 = new Intent(this, LinkActivity.class);
			startActivity(intent2);

			overridePendingTransition(0, 0);
			finish();
			break;
		}
		// When app.bIsSurvey is false, only a dismissible notice is shown. Otherwise this activity
		// restarts from scratch and fetches the questions again.
		case R.id.btnSurvey:
		{
			HyundaiApplication app = (HyundaiApplication)getApplication();
			
			if(!app.bIsSurvey)
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
				builder1.setMessage("Thank you for your interest. This survey is currently closed..");
				builder1.setCancelable(true);

				builder1.setPositiveButton(
				    "OK",
				    new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int id) {
				        	dialog.cancel();
				        }
				    });

				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
			else
			{
				Intent intent2 = new Intent(this, SurveyActivity.class);
				startActivity(intent2);

				overridePendingTransition(0, 0);
				finish();
			}					
			break;
		}
		case R.id.btnQuiz:
		{
			Intent intent2 = new Intent(this, MainActivity.class);
			startActivity(intent2);

			overridePendingTransition(0, 0);
			finish();
			break;
		}
		default:
			break;
		}
	}
	
	
	// async task to load json
	private class JSONParseGetSurvey extends AsyncTask<String, String, JSONObject> {
		  private ProgressDialog pDialog;
		 
		  private String mURL;
		  public JSONParseGetSurvey(String strURL)
		  {
			  mURL = strURL;
		  }
		  
		  @Override
		  protected void onPreExecute() {
		  super.onPreExecute();
		  pDialog = new ProgressDialog(SurveyActivity.this);
		  pDialog.setMessage("Loading...");
		  pDialog.setIndeterminate(false);
		  pDialog.setCancelable(true);
		  pDialog.show();
	  }

	  @Override
	  protected JSONObject doInBackground(String... args) {
			
	      JSONParser jParser = new JSONParser();
	      JSONObject json = jParser.getJSONFromUrl(mURL);
	      return json;
	  }
	 
	  @Override
	  protected void onPostExecute(JSONObject json) {
		  // Dismissed first so the dialog closes on both the success path and the null path.
		  pDialog.dismiss();
		  try {
			  // On null nothing is added and the handler is not signalled, so the question views
			  // stay as the layout left them.
			  if(json != null)
			  {
				JSONArray array = json.getJSONArray("result");

				for(int i=0;i<array.length();i++)
				{
					JSONObject obj = (JSONObject)array.get(i);
					
					arraySurvey.add(obj);
				}
				
				// An empty "result" array still sends the message, which then goes straight to
				// SurveyComplete.
				handler.sendEmptyMessage(0);
			  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Left empty so the back key does nothing; the user leaves only through the navigation
	 * buttons.
	 */
	@Override
	public void onBackPressed() 
	{
		
	}

}
