/*
 * Shows the help screen. It has HTML help text and buttons wired to street-view, Earth-search and
 * back listeners, and four thumbnails whose listeners each get this activity and one shared Intent
 * for InfoActivity. Two package-visible methods build yes/no dialogs offering to install Google
 * Earth or Google Maps, so code holding this activity can show them. All text views and buttons
 * share one Roboto Light typeface loaded from assets. Closing runs finish and then the dehold and
 * defade transition, both from the back key and from the up arrow.
 */
package com.elmedor.versailles3d;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class HelpActivity extends SherlockActivity {
	
	/**
	 * Builds and shows a yes/no dialog with the Earth install strings. Yes goes to
	 * EarthInstallYesListener and no to HelpCancelListener, each constructed with this activity.
	 * Strings are resolved when the dialog is built, so the current locale applies.
	 */
	final void showEarthInstallDialog() {
		AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getResources().getString(R.string.install_google_earth_title));			
		dialogBuilder.setMessage(getResources().getString(R.string.install_google_earth_msg));
		dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new EarthInstallYesListener(HelpActivity.this));
		dialogBuilder.setNegativeButton(getResources().getString(R.string.no),new HelpCancelListener(HelpActivity.this));
		dialogBuilder.show();
	}
	
	/**
	 * Same shape as the Earth dialog but with the Maps strings; yes goes to
	 * MapsMarketClickListener and no to a different listener class, HelpDismissListener.
	 */
	final void showMapsInstallDialog() {		
		AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle(getResources().getString(R.string.install_google_maps_title));			
		dialogBuilder.setMessage(getResources().getString(R.string.install_google_maps_msg));
		dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new MapsMarketClickListener(HelpActivity.this));
		dialogBuilder.setNegativeButton(getResources().getString(R.string.no),new HelpDismissListener(HelpActivity.this));
		dialogBuilder.show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.dehold, R.anim.defade);
	}
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_help);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		getSupportActionBar().setTitle(R.string.help_title);	
		
		Button streetViewButton = (Button)findViewById(R.id.buttonStreetView);
		streetViewButton.setOnClickListener(new StreetViewClickListener(this));
		Button earthButton = (Button)findViewById(R.id.buttonEarth);
		earthButton.setOnClickListener(new EarthSearchClickListener(this) );
		
		Button backButton = (Button)findViewById(R.id.buttonHelp);
		backButton.setOnClickListener(new BackClickListener(this));		
		
		TextView ct = (TextView)findViewById(R.id.textViewHelp);
		// Makes the links in the HTML help text respond to taps.
		ct.setMovementMethod(LinkMovementMethod.getInstance());
		ct.setText(Html.fromHtml(getResources().getString(R.string.help_text)));
		// A single typeface object is applied to all eight views below rather than loading the
		// asset once per view.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		ct.setTypeface(tf);
		
		TextView textViewHelp1634 = (TextView)findViewById(R.id.TextViewHelp1634);
		TextView textViewHelp1668 = (TextView)findViewById(R.id.TextViewHelp1668);
		TextView textViewHelp1670 = (TextView)findViewById(R.id.TextViewHelp1670);
		TextView textViewHelp1715 = (TextView)findViewById(R.id.TextViewHelp1715);
		textViewHelp1634.setTypeface(tf);
		textViewHelp1668.setTypeface(tf);
		textViewHelp1670.setTypeface(tf);
		textViewHelp1715.setTypeface(tf);
		backButton.setTypeface(tf);
		streetViewButton.setTypeface(tf);
		earthButton.setTypeface(tf);

		final ImageView imageView1634 = (ImageView)findViewById(R.id.imageView1634);
		final ImageView imageView1668 = (ImageView)findViewById(R.id.imageView1668);
		final ImageView imageView1670 = (ImageView)findViewById(R.id.imageView1670);
		final ImageView imageView1715 = (ImageView)findViewById(R.id.imageView1715);

		// One Intent, built with the application context, is passed to all four photo listeners,
		// so each receives the same object.
		final Intent infoIntent = new Intent(getApplicationContext(), InfoActivity.class);
		
		imageView1634.setOnClickListener(new Photo1634ClickListener(this, infoIntent));
		imageView1668.setOnClickListener(new Photo1668ClickListener(this, infoIntent));
		imageView1670.setOnClickListener(new Photo1670ClickListener(this, infoIntent));
		imageView1715.setOnClickListener(new Photo1715ClickListener(this, infoIntent));
		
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
			// Finishes and animates directly instead of calling onBackPressed; the visible result
			// is the same exit animation.
			finish();
			overridePendingTransition(R.anim.dehold, R.anim.defade);
			break;
		default:
			retVal = super.onOptionsItemSelected(item);			
            break;      
		}
		return retVal;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the action bar shows only the up arrow and logo.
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
