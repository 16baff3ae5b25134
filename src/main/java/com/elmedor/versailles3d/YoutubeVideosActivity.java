/*
 * Shows four video entries under an action bar with an up button, each row handled by its own
 * listener class, and leaves with a reverse transition on back or up.
 */
package com.elmedor.versailles3d;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class YoutubeVideosActivity extends SherlockActivity
{
	@Override
	public void onBackPressed()
	{
		// The default back handling already finishes the activity; the explicit finish and the
		// transition override give the same exit as the up button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.dehold,R.anim.defade);
	}

	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_youtubevideos);

	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setLogo(R.drawable.ic_launcher);
	    getSupportActionBar().setTitle(R.string.videos);

	    // Each row is made clickable and gets a listener built with this activity, one listener
	    // class per video.
	    LinearLayout video1l = (LinearLayout) this.findViewById(R.id.video1);
	    video1l.setClickable(true);
	    video1l.setOnClickListener(new Video1ClickListener(this));
	    LinearLayout video2l = (LinearLayout) this.findViewById(R.id.video2);
	    video2l.setClickable(true);
	    video2l.setOnClickListener(new Video2ClickListener(this));
	    LinearLayout video3l = (LinearLayout) this.findViewById(R.id.video3);
	    video3l.setClickable(true);
	    video3l.setOnClickListener(new Video3ClickListener(this));
	    LinearLayout video4l = (LinearLayout) this.findViewById(R.id.video4);
	    video4l.setClickable(true);
	    video4l.setOnClickListener(new Video4ClickListener(this));

	    // One typeface is loaded from assets and shared by the four labels instead of being loaded
	    // once per view.
	    Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");
	    TextView texte1 = (TextView) findViewById(R.id.textView1);
		TextView texte2 = (TextView) findViewById(R.id.textView2);
		TextView texte3 = (TextView) findViewById(R.id.textView3);
		TextView texte4 = (TextView) findViewById(R.id.textView4);
	    texte1.setTypeface(font);
	    texte2.setTypeface(font);
	    texte3.setTypeface(font);
	    texte4.setTypeface(font);
	    
	    // API 11+
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	@Override
	protected void onPause()
	{

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
        // Up closes the screen directly, with the same animation pair as back.
        case android.R.id.home:
        	finish();
        	overridePendingTransition(R.anim.dehold,R.anim.defade);
        	return true;
	        default :
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No items are added; returning true still tells the framework the menu was handled.
		return true;
	}
	
}
