/*
 * Shows the bundled licenses.html asset in a WebView, reusing the info page layout. The up arrow
 * and the back key both exit through onBackPressed, which finishes and plays the dehold and defade
 * transition.
 */
package com.elmedor.versailles3d;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class LicensesActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as InfoActivity; only its webView is used here.
		setContentView(R.layout.activity_info);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		WebView webView = (WebView)findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/licenses.html");
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:			
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.dehold, R.anim.defade);
	}

}
