/*
 * Holds state shared by the activities: quiz counters, user id, device token, current quiz, the
 * survey-available flag and the survey button of the screen now showing. On start it asks the web
 * API whether the survey is open and registers the device with GCM. JSONParseSurvey sets bIsSurvey
 * from the "result" string and signals the handler, which swaps the icon of whichever button was
 * last stored in btnSurvey. startGetSurveyStatus begins polling: the first check comes after 10 s,
 * and each check schedules the next 5 s later.
 */
package com.telviza.hyundai;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageButton;

import com.google.android.gcm.GCMRegistrar;
import com.telviza.hyundai.model.Const;
import com.telviza.hyundai.model.JSONParser;
import com.telviza.hyundai.model.QuizModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HyundaiApplication extends Application
{
	public int nTotalQue;
	public int nCorrectAnswer;
	/**
	 * False until the first response arrives; "0" maps to false and any other string to true.
	 */
	public boolean bIsSurvey;
	public String strUserid;
	public String strDeviceToken;
	
	public QuizModel currentQuizModel;
	/**
	 * Each screen overwrites this in onCreate, so only the most recently created screen's button
	 * is updated; it is null before any screen has set it.
	 */
	public ImageButton btnSurvey;
	
	@Override
	public void onCreate() {
		super.onCreate();
	
    	String strURL = "";
    	strURL += Const.WEB_API_URL;
    	strURL += "apiKey=1234&request=survey_available";

    	new JSONParseSurvey(strURL).execute();
		
    	GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        final String regId = GCMRegistrar.getRegistrationId(this);
		Log.v("MyString", "Run GCMRegistrar.getRegistrationId(), regId=" + regId);
        
    	// An empty id means no registration is stored for this app.
    	if (regId.equals("")) {
    		register();
    	} else {
    		// Device is already registered on GCM: unregister, then register again
			Log.v("MyString", "Already registered, try to unregister");
			GCMRegistrar.unregister(this);
			register();
    	}
	}
    
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			// The null checks cover a response that arrives before any screen has stored its
			// button.
			if(!bIsSurvey && btnSurvey != null)
			{
				btnSurvey.setImageResource(R.drawable.btnsurvey_lock);
			}
			else if(bIsSurvey && btnSurvey != null)
			{
				btnSurvey.setImageResource(R.drawable.btnsurvey);
			}
		}
	};

    private class JSONParseSurvey extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String mURL;
      
        public JSONParseSurvey(String strURL)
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
       	
            try {
            	if(json != null)
            	{
	                String value = json.getString("result");

	                // For example, "0" gives the locked icon, while "1" or "yes" gives the open
	                // one.
	                if(value.equals("0"))
	                	bIsSurvey = false;
	                else
	                	bIsSurvey = true;

	                handler.sendEmptyMessage(0);
            	}
            }
            catch (JSONException e) {
                e.printStackTrace();
            } 
        }
    }
    
    // Start to get survey status
    public void startGetSurveyStatus() {
    	SurveyStatusTask task = new SurveyStatusTask();
    	
    	// This is a one-shot 10000 ms delay; the repeating comes from run() rescheduling itself.
    	new Timer().schedule(task, 10000);
    }
    
    // Timer task to get survey status
    class SurveyStatusTask extends TimerTask {

		@Override
		public void run() {
			
			// Set Repeat
			SurveyStatusTask task = new SurveyStatusTask();
			// The next run is scheduled before the request, so polling continues even when a
			// request fails; each cycle uses a new Timer.
			new Timer().schedule(task, 5000);
			
	    	String strURL = "";
	    	strURL += Const.WEB_API_URL;
	    	strURL += "apiKey=1234&request=survey_available";
	    	
	    	new JSONParseSurvey(strURL).execute();
			
		}
    	
    };
    
	private void register() {
		// Register with GCM
		Log.v("MyString", "Run GCMRegistrar.register(), SENDER_ID=" + Config.SENDER_ID);
		GCMRegistrar.register(this, Config.SENDER_ID);
	}
}
