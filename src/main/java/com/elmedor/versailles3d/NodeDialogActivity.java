/*
 * Shows a small screen for one tapped map node, started with an Intent whose extras must hold
 * "numeroNode" and "year". The node number picks one of seven title strings, drawn in a bold
 * condensed font loaded from assets. The info and go buttons get listeners that carry the same
 * year and node number.
 */
package com.elmedor.versailles3d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class NodeDialogActivity extends Activity{
	ImageButton infoButton;
	ImageButton goButton;
	TextView titleView;

	
	@SuppressLint("NewApi")
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nodedialog);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		titleView = (TextView) findViewById(R.id.textViewTitleNode);
		infoButton = (ImageButton)findViewById(R.id.buttonInfoNode);
		goButton = (ImageButton)findViewById(R.id.buttonGoNode);

		Bundle extras = getIntent().getExtras();
		// getInt returns 0 for a missing key, which falls to the default case below.
		int numeroNode = extras.getInt("numeroNode");
		int year = extras.getInt("year");
		
		// The font file is read from assets on every onCreate, and the title is then styled with
		// it.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldCondensed.ttf"); 
		titleView.setTypeface(font);

		// Numbers outside 1 to 7 leave the title text from the layout unchanged.
		switch(numeroNode){  //Sets the title from the number of the selected node
		case 1 :
			titleView.setText(R.string.Node1Title);
			break;
		case 2 : 
			titleView.setText(R.string.Node2Title);
			break;
		case 3 :
			titleView.setText(R.string.Node3Title);
			break;
		case 4 : 
			titleView.setText(R.string.Node4Title);
			break;
		case 5 :
			titleView.setText(R.string.Node5Title);
			break;
		case 6 : 
			titleView.setText(R.string.Node6Title);
			break;
		case 7 :
			titleView.setText(R.string.Node7Title);
			break;
		default :
			// Nothing
		}
		// Both listeners receive this activity plus the year and node number read from the extras.
		infoButton.setOnClickListener(new NodeInfoClickListener(this, year, numeroNode));
		goButton.setOnClickListener(new NodeGoClickListener(this, year, numeroNode));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

}
