/*
 * Shows a full-screen list of FAQ entries loaded from the web API, with a bar of buttons that lead
 * to the other screens. onCreate starts JSONParseFaq before the layout and list exist. The task's
 * onPostExecute runs on the main thread after onCreate has returned, copies the "result" array
 * into arrayFaq and signals the handler, which attaches a FaqAdapter. The survey button is stored
 * in the shared application object so its status updates can change the icon. Most buttons open
 * their screen and then finish this one, so only one screen stays open.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.telviza.hyundai.model.FaqAdapter;
import com.telviza.hyundai.model.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	ListView listview;
	/**
	 * Filled only by onPostExecute and never cleared, so each new instance starts empty and loads
	 * the list once.
	 */
	ArrayList<JSONObject> arrayFaq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
    	String strURL = "";
    	strURL += Const.WEB_API_URL;
    	strURL += "apiKey=1234&request=get_faqs";
    	
    	// Starting the task before arrayFaq and listview exist still works, because onPostExecute
    	// is delivered on the main thread only after onCreate has finished.
    	new JSONParseFaq(strURL).execute();

		setContentView(R.layout.faq);
		
		listview = (ListView) findViewById(R.id.listView1);
		listview.setOnItemClickListener(this);
		
		arrayFaq = new ArrayList<JSONObject>();
		
		HyundaiApplication app = (HyundaiApplication)getApplication();
		
		// Kept in the application so its survey-status handler can change this icon while the
		// screen is showing.
		app.btnSurvey = (ImageButton) findViewById(R.id.btnSurvey);
		app.btnSurvey.setOnClickListener(this);
		// Only the locked image is set here; when the survey is open, the image from the layout is
		// left in place.
		if(!app.bIsSurvey)
		{
			app.btnSurvey.setImageResource(R.drawable.btnsurvey_lock);
		}

		
		ImageButton btnSubmit = (ImageButton) findViewById(R.id.btnSubmitQuestion);
		btnSubmit.setOnClickListener(this);
		
		ImageButton btnLink = (ImageButton) findViewById(R.id.btnLink);
		btnLink.setOnClickListener(this);
		
		ImageButton btnMain = (ImageButton) findViewById(R.id.btnQuiz);
		btnMain.setOnClickListener(this);
	}

	/**
	 * The body is empty and does not call super, so Back does nothing; this screen is left only
	 * through its buttons.
	 */
	@Override
	public void onBackPressed() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
            // A new adapter is built over the filled list on each message; it is sent once per
            // successful load.
            FaqAdapter adapter = new FaqAdapter(FaqActivity.this, arrayFaq);
            listview.setAdapter(adapter);
        }
    };
    private class JSONParseFaq extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String mURL;
      
        public JSONParseFaq(String strURL)
        {
        	mURL = strURL;
        }
        
        @Override 
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(FaqActivity.this);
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
            // Dismissed before parsing, so the dialog closes even when the response is null or
            // parsing throws.
            pDialog.dismiss();
            try {
            	// A null response means the request failed; the list stays empty and no message is
            	// shown.
            	if(json != null)
            	{
                    // Expects {"result":[{...},...]}, and every element must be a JSON object for
                    // the cast.
                    JSONArray array = json.getJSONArray("result");
                    for(int i = 0 ; i < array.length() ; i++)
                    {
                    	JSONObject obj = (JSONObject)array.get(i);
                    	arrayFaq.add(obj);
                    }
                    
                    // Reached only after the whole array is copied; a JSONException part way
                    // through skips it, so no adapter is attached.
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
	public void onClick(View v) 
	{
		// Each case starts its target, then falls through to the shared finish at the end. The one
		// exception is a closed survey, which returns early.
		switch (v.getId()) 
		{
			case R.id.btnSubmitQuestion:
				Intent intent1 = new Intent(FaqActivity.this, SubmitQuestionActivity.class);
				startActivity(intent1);
				break;
			case R.id.btnFaq:
				Intent intent5 = new Intent(FaqActivity.this, FaqActivity.class);
				startActivity(intent5);
				break;
			case R.id.btnLink:
				Intent intent2 = new Intent(FaqActivity.this, LinkActivity.class);
				startActivity(intent2);
				break;
			case R.id.btnSurvey:
				HyundaiApplication app = (HyundaiApplication)getApplication();
				if(!app.bIsSurvey)
				{
					AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
					builder1.setMessage("Thank you for your interest. This survey is currently closed..");
					builder1.setCancelable(true);
					
					builder1.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			    	});
					
					AlertDialog alert11 = builder1.create();
					alert11.show();
					// Returning skips the finish below, so the user stays on this screen after
					// closing the dialog.
					return;
				}
				Intent intent3 = new Intent(FaqActivity.this, SurveyActivity.class);
				startActivity(intent3);
				break;
			case R.id.btnQuiz:
				Intent intent4 = new Intent(FaqActivity.this, MainActivity.class);
				startActivity(intent4);
				break;
			default:
				break;
		}
		// The transition animation is turned off so screen changes look like tab switches, and
		// this activity is closed.
		overridePendingTransition(0,0);
		finish();
	}
}
