/*
 * Shows external links loaded from the web API and opens a link's location in a browser when it is
 * tapped. The first load shows a progress dialog, builds a LinkAdapter with the "ids" string saved
 * for the current user, and starts a timer that reloads the list every 5 s. Timer reloads set
 * bFromTime, which skips the dialog and only notifies the existing adapter. The timer is cancelled
 * in onDestroy. The buttons open other screens and close this one; the Links button does nothing
 * here.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.telviza.hyundai.model.LinkAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	ListView listview;
	ArrayList<JSONObject> arrayLinks;
	/**
	 * False for the first load; the first timer tick sets it to true and nothing resets it. It
	 * selects between the first-load path and the refresh path in the task and the handler.
	 */
	boolean bFromTime;
	/**
	 * Created on the first load only; refreshes reuse it, because they refill the same arrayLinks
	 * list it was built with.
	 */
	LinkAdapter adapter;
	ImageButton btnFaq;
	/**
	 * One timer per activity, scheduled once by the handler and cancelled in onDestroy.
	 */
	Timer timer = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
    	String strURL = "";
    	strURL += Const.WEB_API_URL;
    	strURL += "apiKey=1234&request=get_external_links";
    	
    	// The task can start before arrayLinks exists, because onPostExecute runs on the main
    	// thread only after onCreate has returned.
    	new JSONParseLink(strURL).execute();

		setContentView(R.layout.link);
		
		listview = (ListView) findViewById(R.id.listView1);
		listview.setOnItemClickListener(this);

		arrayLinks = new ArrayList<JSONObject>();
		
		ImageButton btnFaq = (ImageButton) findViewById(R.id.btnFaq);
		btnFaq.setOnClickListener(this);
		
		HyundaiApplication app = (HyundaiApplication)getApplication();
		
		app.btnSurvey = (ImageButton) findViewById(R.id.btnSurvey);
		app.btnSurvey.setOnClickListener(this);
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
		
		bFromTime = false;
	}

	@Override
	public void onBackPressed() {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the 5 s reloads would keep running after the screen is gone.
		timer.cancel();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes arrayLinks directly, which matches the rows because the adapter
		// shows that same list.
		JSONObject model = arrayLinks.get(position);
		
		try {
			// Each item needs a "location" string; if it is missing, the exception is printed and
			// nothing opens.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getString("location")));
			startActivity(browserIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
        	if(!bFromTime)
        	{
        		HyundaiApplication app = (HyundaiApplication)getApplication();
        		
        		// The file name is a fixed prefix plus the user id, so each user keeps their own
        		// "ids" string; it is "" when nothing has been saved.
        		SharedPreferences pref = getSharedPreferences("Hundai" + app.strUserid, MODE_PRIVATE);
        		String strIDs = pref.getString("ids", "");
        		
	        	adapter = new LinkAdapter(LinkActivity.this, arrayLinks, strIDs);
	            listview.setAdapter(adapter);
	            
	        	RefreshTask task = new RefreshTask();
	        	
	        	// Only the first load schedules the timer, to repeat every 5 s until onDestroy
	        	// cancels it.
	        	timer.schedule(task, 5000, 5000);
        	}
        	else
        	{
        		// Refreshes replace the contents of the list the adapter already holds, so
        		// notifying it is enough to redraw.
        		adapter.notifyDataSetChanged();
        	}
        }
    };
    private class JSONParseLink extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String mURL;

      
        public JSONParseLink(String strURL)
        {
        	mURL = strURL;
        }
        
        @Override 
        protected void onPreExecute() {
            super.onPreExecute();

            // The first load always sees false here and in onPostExecute, because the timer that
            // sets the flag is only scheduled after that load completes.
            if(!bFromTime)
            {
	            pDialog = new ProgressDialog(LinkActivity.this);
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
        		pDialog.dismiss();
        	}
            try {
            	if(json != null)
            	{
            		// Clearing before refilling makes each reload replace the list rather than add
            		// to it; a null response keeps the previous links.
            		arrayLinks.clear();
            		
                    JSONArray array = json.getJSONArray("result");

                    for(int i = 0 ; i < array.length() ; i++)
                    {
                    	JSONObject obj = (JSONObject)array.get(i);
                    	arrayLinks.add(obj);
                    }
                    
                    handler.sendEmptyMessage(0);
            	}
            }
            catch (JSONException e) {
                e.printStackTrace();
            } 
        }
    }
    
    // Timer task to refresh the external links
    class RefreshTask extends TimerTask {

		@Override
		public void run() {
			
			// Set before the task starts, so its onPreExecute skips the dialog and the handler
			// takes the refresh path.
			bFromTime = true;
			
			String strURL = "";
			strURL += Const.WEB_API_URL;
			strURL += "apiKey=1234&request=get_external_links";
			
			new JSONParseLink(strURL).execute();
			
		}
    	
    };
    
	@Override
	public void onClick(View v) 
	{
		// Unlike the other screens, each case finishes on its own, so the Links button, the
		// default case and a closed survey all leave this screen open.
		switch (v.getId()) 
		{
			case R.id.btnSubmitQuestion:
				Intent intent1 = new Intent(LinkActivity.this, SubmitQuestionActivity.class);
				startActivity(intent1);
				overridePendingTransition(0,0);
				finish();
				break;
			case R.id.btnFaq:
				Intent intent2 = new Intent(LinkActivity.this, FaqActivity.class);
				startActivity(intent2);
				overridePendingTransition(0,0);
				finish();
				break;
			case R.id.btnLink:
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
					return;
				}
				Intent intent3 = new Intent(LinkActivity.this, SurveyActivity.class);
				startActivity(intent3);
				overridePendingTransition(0,0);
				finish();
				break;
			case R.id.btnQuiz:
				Intent intent4 = new Intent(LinkActivity.this, MainActivity.class);
				startActivity(intent4);
				overridePendingTransition(0,0);
				finish();
				break;
			default:
				break;
		}
	}
}
