/*
 * Shows a fullscreen result built from two counters kept on the application object, then goes back
 * to the quiz list through its one button.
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
 * Opened by the quiz screen after the last question: shows how many of the quiz's questions
 * were answered correctly and leads back to the quiz list.
 */
public class QuizResultActivity extends Activity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView; Android throws if this call
		// comes after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.quizresult);
		
		TextView txtResult = (TextView) findViewById(R.id.txtResult);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		// Both faces load from the app's assets each time the screen is created, and
		// createFromAsset throws if a font file is missing.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fflg.ttf");
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "ffbd.ttf");
		txtResult.setTypeface(tf1);
		btnBack.setTypeface(tf);
		
		HyundaiApplication app = (HyundaiApplication)getApplication();
		// With 1 right out of 3, as the quiz test plays it, this reads "You answered 1 of 3
		// questions correctly.". Both counters are shown as they stand, with no check that the
		// total is above zero.
		txtResult.setText(String.format("You answered %d of %d questions correctly.", app.nCorrectAnswer, app.nTotalQue));
	}

	/**
	 * Leads back to the quiz list, closing this screen.
	 */
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
