/*
 * Shows the app's credits screen: an HTML credit string in a TextView whose links respond to taps,
 * plus three tappable lines. The rate-app and feedback lines get listener objects that are handed
 * this activity. The licenses line gets a listener holding an explicit Intent for
 * LicensesActivity. Both the back key and the action bar's up arrow leave through onBackPressed,
 * so they share the same closing animation.
 */
package com.elmedor.versailles3d;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class CreditsActivity extends SherlockActivity {
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes and then overrides the pending transition so the exit plays the dehold and
		// defade animations instead of the platform default; the override has to follow finish
		// directly to apply to this exit.
		finish();
		overridePendingTransition(R.anim.dehold, R.anim.defade);
	}
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_credits);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		getSupportActionBar().setTitle(R.string.credit);	
		
		TextView ct = (TextView)findViewById(R.id.creditsTextView);	
		// Without this movement method the links inside the HTML are drawn but do not react to
		// taps.
		ct.setMovementMethod(LinkMovementMethod.getInstance());		
		ct.setText(Html.fromHtml(getResources().getString(R.string.credit_text)));

		// One typeface loaded from assets and reused for the credit text and the three tappable
		// lines below.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		ct.setTypeface(tf);
		
		TextView rateApp = (TextView)findViewById(R.id.textViewRateApp);
		rateApp.setOnClickListener(new RateAppClickListener(this));
		
		TextView sendFeedback = (TextView)findViewById(R.id.textViewSendFeedback);
		sendFeedback.setOnClickListener(new FeedbackMailListener(this));
		
		TextView openSourceLicenses = (TextView)findViewById(R.id.textViewLicenses);
		Intent licensesIntent = new Intent(this, LicensesActivity.class);
		openSourceLicenses.setOnClickListener(new LaunchIntentListener(this, licensesIntent));
		
		rateApp.setTypeface(tf);
		sendFeedback.setTypeface(tf);
		openSourceLicenses.setTypeface(tf);
		
		// The call is skipped on releases before Honeycomb; the NewApi suppression on onCreate
		// covers this branch for lint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView()
	    	    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow reuses the back path, so it gets the same finish and animation.
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the action bar shows only the up arrow and logo.
		return true;
	}
	
	protected void onPause() {
	    super.onPause();
	    
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}
}
