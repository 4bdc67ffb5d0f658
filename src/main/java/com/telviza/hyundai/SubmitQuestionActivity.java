/*
 * Lets the user type a question and send it to the web API. It carries the same section buttons as
 * the quiz list. btn1 sends the text, and btn2 goes back. A non-null reply shows a confirmation
 * dialog, and its OK button closes the screen. A failed send shows nothing and leaves the text in
 * place.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telviza.hyundai.model.Const;
import com.telviza.hyundai.model.JSONParser;

import org.json.JSONObject;

public class SubmitQuestionActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the question text that btn1 sends.
	 */
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.submitquestion);
		Button btn1 = (Button)findViewById(R.id.btn1);
		Button btn2 = (Button)findViewById(R.id.btn2);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
		ImageButton btnFaq = (ImageButton)findViewById(R.id.btnFaq);
		btnFaq.setOnClickListener(this);
		HyundaiApplication app = ((HyundaiApplication)getApplication());
		app.btnSurvey = (ImageButton)findViewById(R.id.btnSurvey);
		app.btnSurvey.setOnClickListener(this);
		// A closed survey shows the locked image. The click still reaches onClick, which then
		// shows a notice.
		if(!app.bIsSurvey)
		{
			app.btnSurvey.setImageResource(R.drawable.btnsurvey_lock);
		}
		ImageButton btnSubmit = (ImageButton)findViewById(R.id.btnSubmitQuestion);
		btnSubmit.setOnClickListener(this);
		ImageButton btnLink = (ImageButton)findViewById(R.id.btnLink);
		btnLink.setOnClickListener(this);
		ImageButton btnMain = (ImageButton)findViewById(R.id.btnQuiz);
		btnMain.setOnClickListener(this);
		tv = (TextView)findViewById(R.id.txtQuestion);
		
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fflg.ttf");  
		// The bold face is used for the two action buttons and the regular face for the text.
		Typeface boldTf = Typeface.createFromAsset(this.getAssets(), "ffbd.ttf");  
		
		btn1.setTypeface(boldTf);
		btn2.setTypeface(boldTf);
		tv.setTypeface(tf);
		
	}
	
	@Override
	public void onClick(View v) 
	{
		// Section buttons replace this screen. Unlike the quiz list, nothing here closes the
		// screen after the switch.
		switch (v.getId()) {
		case R.id.btnQuiz:
			Intent intent1 = new Intent(this,MainActivity.class);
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
		case R.id.btnSurvey:
			HyundaiApplication app = ((HyundaiApplication)getApplication());
			// The screen stays open under the "closed" notice.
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
			}
			else
			{
				intent1 = new Intent(this,SurveyActivity.class);
				startActivity(intent1);
				overridePendingTransition(0, 0);
				finish();
			}
			break;
			
		case R.id.btnSubmitQuestion:
			// Restarts this same screen, which clears the typed text.
			intent1 = new Intent(this,SubmitQuestionActivity.class);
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
		case R.id.btn1:
			app = ((HyundaiApplication)getApplication());
			// The question text is percent-encoded by Uri.encode before it goes into the query
			// string.
			String strURL = Const.WEB_API_URL + String.format("apiKey=1234&request=submit_question&user_id=%s&question=%s", 
					app.strUserid, Uri.encode(tv.getText().toString())).replace(" ", "%20").replace("\n", "%0d0a");
			// The screen stays open until the reply decides whether to confirm.
			new JSONParseSubmitQue(strURL).execute();
			break;
		case R.id.btn2:
			// This activity does not override back, so the default handling closes it.
			onBackPressed();
			break;
		default:	
			break;
		}
	}

/**
 * Sends the question off the main thread and confirms on success.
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
			JSONObject json = jParser.getJSONFromUrl(mURL);
			return json;
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			// A failed fetch gives null. No dialog appears and the typed text stays for another
			// try.
			if(json == null)
			{
				return;
			}
			AlertDialog.Builder builder1 = new AlertDialog.Builder(SubmitQuestionActivity.this);
			builder1.setMessage("Sumitted successfully.");
			builder1.setCancelable(true);
			builder1.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							// After the user accepts the confirmation, the screen closes.
							onBackPressed();
						}
					});

			AlertDialog alert11 = builder1.create();
			alert11.show();
		}
	}
}
