/*
 * Shows the login form, sends the entered last name and last four characters with the device token
 * to the web API, and opens the welcome screen when login succeeds. onClick builds the request
 * URL, disables the tapped button, and starts JSONParse. The task passes the application object
 * and URL to JSONParser.LoginParse. It turns the boolean result into a non-null marker or null.
 * onPostExecute re-enables the button either way and moves on only on success; a failure shows
 * nothing.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telviza.hyundai.model.Const;
import com.telviza.hyundai.model.JSONParser;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener
{
	EditText txtPassword;
	EditText txtUserName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		
		Button btnLogin = (Button) findViewById(R.id.LOGIN);
		btnLogin.setOnClickListener(this);
		
		TextView txtDesc = (TextView) findViewById(R.id.txtDesc);
		
		txtUserName = (EditText) findViewById(R.id.editText1);
		txtPassword = (EditText) findViewById(R.id.editText2);
		
		// Both font files must exist in the app's assets folder; createFromAsset throws when a
		// file is missing.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fflg.ttf");
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "ffbd.ttf");
		
		txtUserName.setTypeface(tf);
		txtPassword.setTypeface(tf);
		btnLogin.setTypeface(tf1);
		txtDesc.setTypeface(tf1);
	}

	@Override
	public void onClick(View v) 
	{
		String strURL = "";
		
		HyundaiApplication app = (HyundaiApplication)getApplication();
		
    	// Only the typed values are encoded; for example, "O Brien" becomes "O%20Brien". The
    	// device token is inserted as is, and a null token becomes the text "null".
    	strURL += Const.WEB_API_URL;
    	// User input is encoded so it cannot break or add query parameters
    	strURL += String.format("apiKey=1234&request=valid_user&last_name=%s&last_four=%s&device_token=%s", Uri.encode(txtUserName.getText().toString())
    			, Uri.encode(txtPassword.getText().toString()), app.strDeviceToken);
    	
		// The button stays off until the request has come back, so one tap runs one login.
		v.setEnabled(false);
		new JSONParse(strURL).execute();
	}
	
    private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        private String mURL;
      
        public JSONParse(String strURL)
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
            HyundaiApplication app = (HyundaiApplication)getApplication();

            // The application object is passed along with the URL so LoginParse can work with the
            // shared state.
            boolean logged = jParser.LoginParse(app, mURL);
            
            // An empty JSONObject serves only as a non-null success marker for onPostExecute.
            return logged ? new JSONObject() : null;
        }
      
        @Override
        protected void onPostExecute(JSONObject json) {
        	// The button is found again by id because the tapped view is not kept; re-enabling it
        	// on both outcomes lets a failed login be retried.
        	findViewById(R.id.LOGIN).setEnabled(true);
            if(json != null)
            {
            	// The login screen is not finished, so Back from the welcome screen returns here.
            	Intent intent = new Intent(LoginActivity.this, WelcomeActivity.class);
            	startActivity(intent);
            }
        }
    }
}
