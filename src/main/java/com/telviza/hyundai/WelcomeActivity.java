/*
 * Sets up a fullscreen greeting whose button opens the quiz list and closes this screen. Creating
 * this screen is also what starts the application's survey-status polling.
 */
package com.telviza.hyundai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Opened by a good login: greets the user and leads on to the quiz list. It starts the
 * application's survey-status polling, once per login (not again when the screen is recreated).
 */
public class WelcomeActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.welcome);
		
		TextView txtWelcome = (TextView) findViewById(R.id.txtWelcome);
		Button btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fflg.ttf");
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "ffbd.ttf");
		txtWelcome.setTypeface(tf1);
		btnStart.setTypeface(tf);
		
		// The Bundle is null only on a first creation. When Android rebuilds the activity, for
		// example after a rotation, it passes the saved state, so the polling is skipped then.
		if(savedInstanceState == null)
		{
			((HyundaiApplication)getApplication()).startGetSurveyStatus();
		}
	}

	/**
	 * Leads back to the quiz list, closing this screen.
	 */
	@Override
	public void onClick(View v) 
	{
		// The list is started fresh and this screen is finished, so Back from the list does not
		// come back to the greeting.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
