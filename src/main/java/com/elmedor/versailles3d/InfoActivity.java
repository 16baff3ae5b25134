/*
 * Shows one content page in a WebView and can read it aloud. The "id" extra picks a string
 * resource named "page" plus the id, whose value is the URL to load. That id, together with the
 * "force_local" preference, also names the asset that onInit parses into speech text. Menu items 1
 * and 2 step the font size between 8 and 32, and item 3 toggles speech. The size survives
 * recreation through the saved-state bundle. The TextToSpeech engine is created at the end of
 * onCreate, stopped in onPause and shut down in onDestroy.
 */
package com.elmedor.versailles3d;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class InfoActivity extends SherlockActivity implements TextToSpeech.OnInitListener{
	private WebView webView;
	private Spanned pageText;
	/**
	 * Mirrors the WebView's default font size so the menu steps and the saved state work on one
	 * value.
	 */
	private int fontSize = 0;
	private String pageId;
	private TextToSpeech tts;
	private String language;
	/**
	 * Starts true and is set by onInit from the result of choosing the voice language.
	 */
	private boolean ttsAvailable = true;
	/**
	 * Set when the menu starts speech; cleared on a second tap, on pause and on destroy.
	 */
	boolean speaking = false;

	private void speakPage() {
		// Strips apostrophes and guillemets before speaking, turns hyphens into spaces and
		// rewrites two regnal numerals, for example "Louis XIV" becomes "Louis 14".
		String text = pageText.toString().replace("\'", "").replace("’", "").replace("«", "").replace("»", "");
		text = text.replace("-", " ").replace("XIII", "13").replace("XIV", "14");
		// QUEUE_FLUSH drops anything still queued, so a new request replaces earlier speech
		// instead of following it.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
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
		setContentView(R.layout.activity_info);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_launcher);
		getSupportActionBar().setTitle(R.string.info_title);	
		
		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setDefaultFontSize(18);		
        // Read back after setting 18, so fontSize starts at 18.
        fontSize = webView.getSettings().getDefaultFontSize();
        
		
        webView.setScrollBarStyle( WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        webView.setWebViewClient(new InfoWebViewClient(this));
        webView.setOnLongClickListener(new InfoLongClickListener(this));
        
        pageId = getIntent().getExtras().getString("id");
        
        // Example: id "12" looks up the string resource page12 in this package, and its value is
        // loaded as the page URL.
        int resourceId = getResources().getIdentifier("page" + pageId,"string", "com.elmedor.versailles3d");
        
        webView.loadUrl(getString(resourceId));
        
        
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView()
	    	    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext().getApplicationContext());
		// This value is used both to name the speech asset and to choose the voice locale in
		// onInit.
		language = sharedPreferences.getString("force_local", "");
		
		// The engine starts asynchronously; pageText stays null until onInit runs, and the speech
		// toggle checks for that.
		tts = new TextToSpeech(this, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case 1:
			// Steps of 2 with a floor of 8: from 18, five taps give 16, 14, 12, 10 and 8, and
			// further taps stay at 8.
			fontSize = fontSize - 2;
            if (fontSize<8) {
            	fontSize=8;
            }
			webView.getSettings().setDefaultFontSize(fontSize);
			break;
		case 2:
			// Cap of 32: from 18, seven taps reach 32 and further taps stay there.
			fontSize = fontSize + 2;
            if (fontSize>32) {
            	fontSize=32;
            }
			webView.getSettings().setDefaultFontSize(fontSize);
			break;	
		case 3:
			// The flag tracks taps, not playback. After speech ends on its own, the next tap stops
			// instead of speaking. Before onInit has read the page there is nothing to speak.
			if (!speaking && pageText != null) {
        		speakPage();
        		speaking = true;
        	}else
        	{
        		tts.stop();
        		speaking = false;
        	}
			break;
		case android.R.id.home:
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
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.decrease)
		.setIcon(R.drawable.ic_action_fontsize_smaller)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    menu.add(Menu.NONE, 2, Menu.NONE, R.string.increase)
	    .setIcon(R.drawable.ic_action_fontsize_larger)
	    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    // The speech item is added only if the language preference contains "en" and ttsAvailable
	    // holds when the menu is built.
	    if (language.contains("en") && ttsAvailable) {
	    	menu.add(Menu.NONE, 3, Menu.NONE, R.string.speechText)
		    .setIcon(R.drawable.ic_menu_audio)
		    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}	    
		return true;
	}
	
	protected void onPause() {
	    super.onPause();
	    if (tts!=null) {
    		tts.stop();
    		// Cleared so that the first tap after returning starts speech again.
    		speaking = false;
		}	    
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	@Override
	public void onDestroy() {
		if (tts!=null) {
    		tts.stop();
    		tts.shutdown();
    		speaking = false;
		}		
	    super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Stored so the chosen size outlives recreation; onCreate alone would reset it to 18.
		savedInstanceState.putInt("currentFontSize", fontSize);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so it overrides the 18 set there.
		fontSize = savedInstanceState.getInt("currentFontSize");
		webView.getSettings().setDefaultFontSize(fontSize);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			StringBuilder contents = new StringBuilder();
			try {
				// Example: id "12" with language "fr" opens pages/12_fr.htm. If opening fails,
				// contents stays empty and pageText becomes an empty Spanned rather than null.
				InputStream inputStream = getAssets().open("pages/" + pageId + "_" + language + ".htm"); 
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				contents.append(new String(buffer));
			} catch (IOException e) {
				e.printStackTrace();
			}			
			// Parsing the HTML drops the tags, so only the visible text reaches speakPage.
			pageText = Html.fromHtml(contents.toString());
			
			tts.setPitch(1);
			tts.setSpeechRate(0.9f);
			// result comes from the US call, or from the France call if the language contains
			// "fr". The "en" branch sets US again without updating result.
			int result = tts.setLanguage(Locale.US);
			if (language.contains("fr")) {
				result = tts.setLanguage(Locale.FRANCE);
			}
			if (language.contains("en")) {
				tts.setLanguage(Locale.US);
			}
			if (result==TextToSpeech.LANG_MISSING_DATA ||
                    result==TextToSpeech.LANG_NOT_SUPPORTED) {
				ttsAvailable = false;
			}else
			{
				ttsAvailable = true;
			}
		}
	}
}
