package com.elmedor.versailles3d;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailActivity extends SherlockActivity {
	private ImageView imageView;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.dehold, R.anim.defade);
	}
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_detail);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		getSupportActionBar().setTitle(R.string.detail);	
		

		String url = getIntent().getExtras().getString("url");
		url = url.replace("file:///android_asset/", "");
		

		imageView = (ImageView)findViewById(R.id.imageViewDetail);
		InputStream ims;
		// Stays null when the asset cannot be opened or decoded, and the view is then set with no
		// image.
		Drawable d = null;
		try {
		    ims = getAssets().open(url);
			d = Drawable.createFromStream(ims, null);
			ims.close();
		}
		catch(IOException ex) {
		    ex.printStackTrace();
		}		
		
		imageView.setImageDrawable(d);
		
		// Adds pinch-zoom handling to the image
		PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
		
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
			// Finishes and animates directly, matching what onBackPressed does.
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
