/*
 * Shows a zoomable map image for one of four years, picked from an action bar drop-down, and hosts
 * the app's options menu. onCreate attaches a PhotoViewAttacher to the map view, fills the
 * drop-down from years and reselects the year stored in the "PrefYear" preferences. Each selection
 * fades in the matching drawable and writes the year back to those preferences, which onResume
 * reads again. The zoom scale is carried across recreation through the instance-state bundle. The
 * menu opens help, credits, info, video and share screens, or restarts the activity after a
 * language change.
 */
package com.elmedor.versailles3d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MainActivity extends SherlockActivity  implements ActionBar.OnNavigationListener{

	String selectedYear;
	private Context appContext;
	/**
	 * Zoom level that onRestoreInstanceState reapplies; it starts at 1.75 and onCreate lowers it
	 * to 1.25 whenever the orientation is not portrait.
	 */
	float mapScale = 1.75f;
	private ImageView mapView;
	PhotoViewAttacher mapZoomer; //The zoomer object handles all movement
    int centerX; //X position of center of the screen
    int centerY; //Y position of center of the screen
    Intent nodeDialogIntent;
    /**
     * Pixels taken off half the screen height to get centerY.
     */
    private int verticalOffset = 320;
    private String englishLanguage = "en";
    private String frenchLanguage = "fr";
    private Intent restartIntent;
    
	/**
	 * Drop-down position n shows years[n], and onNavigationItemSelected appends the entry to
	 * "versailles_with_nodes" to find the drawable, so order and spelling both matter.
	 */
	String[] years = {
			"1634","1668","1670","1715"
			};
	private  int savedYear;

	public void swapMapImage(final Context context, 
			final ImageView imageView,
			final Drawable newImage) { //Transition to new map: fade out, swap the image, fade back in
		// Only the fade-out starts here; the fade-in animation and the new image are handed to the
		// fade-out's listener, so the later steps are driven from that animation's callbacks.
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		fadeOutAnimation.setAnimationListener(
				new ImageFadeInListener(this, imageView, newImage, fadeInAnimation));
		imageView.startAnimation(fadeOutAnimation);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.appContext = getApplicationContext();

		//Actionbar setup
		getSupportActionBar().setLogo(R.drawable.ic_launcher); 
		getSupportActionBar().setTitle("");

		//Image zoomer setup
		mapView = (ImageView)findViewById(R.id.imageViewMap);
		// From here on the attacher handles pinch, drag and tap on the map; the save and restore
		// callbacks read and set its scale, so it must exist before they run.
		mapZoomer=new PhotoViewAttacher(mapView);
		mapZoomer.setOnMatrixChangeListener(new MainRectListener(this));
		mapZoomer.setOnPhotoTapListener(new MapTouchListener(this));

		//Performs an initial calculation of the screen size
		Display display = getWindowManager().getDefaultDisplay();
		Point screenSize = new Point();
		screenSize.y =display.getHeight();  //Screen height
		screenSize.x = display.getWidth();  //Screen width
		centerX = screenSize.x/2;  //Horizontal screen center
		// Example: a 720 x 1280 display gives centerX = 360 and centerY = 640 - 320 = 320.
		centerY = screenSize.y/2 - verticalOffset;  //Vertical screen center, with initial vertical offset

		//Populate actionbar
		ArrayAdapter<String> list = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		// The years go in in array order, so an adapter position is also an index into years.
		list.add(years[0]);list.add(years[1]);list.add(years[2]);list.add(years[3]);

		//Set-up spinner with years
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);

		//Pre-load the last  selected year,
		SharedPreferences settings = getSharedPreferences("PrefYear", MODE_PRIVATE);
		String s = settings.getString("currentYear", "1715");
		// The checks run in sequence and a later match overrides an earlier one; with nothing
		// stored, the default "1715" selects position 3.
		if (s.contains("1634"))	getSupportActionBar().setSelectedNavigationItem(0);
		if (s.contains("1668"))	getSupportActionBar().setSelectedNavigationItem(1);
		if (s.contains("1670"))	getSupportActionBar().setSelectedNavigationItem(2);
		if (s.contains("1715"))	getSupportActionBar().setSelectedNavigationItem(3);
		nodeDialogIntent = new Intent(this,NodeDialogActivity.class);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The low-profile flag dims the system bars and exists only from Honeycomb on, hence
			// the version check.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT){mapScale = 1.25f ;} //If the phone is in landscape, then zoom out a bit

	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1 to 7 here must match the cases in onOptionsItemSelected.
		menu.add(0, 6, 0,R.string.infoyear).setIcon(R.drawable.ic_action_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); //Info action bar icon

		SubMenu menu2 = menu.addSubMenu(R.string.about);
		menu2.add(0, 1, 0, R.string.help).setIcon(R.drawable.ic_menu_help);
		menu2.add(0, 2, 0, R.string.credit).setIcon(R.drawable.ic_menu_info_details);

		MenuItem item0 = menu2.getItem();
		item0.setIcon(R.drawable.ic_menu_help);

		SubMenu menu3 = menu.addSubMenu(R.string.language);
		menu3.add(0, 3, 0,"Français").setIcon(R.drawable.france_flag);
		menu3.add(0, 4, 0,"English").setIcon(R.drawable.uk_flag);

		MenuItem item = menu3.getItem();
		item.setIcon(R.drawable.ic_menu_myplaces);

		
		
		menu.add(0, 7, 0,R.string.videos).setIcon(R.drawable.ic_menu_video);
		menu.add(0, 5, 0,R.string.share).setIcon(R.drawable.ic_menu_share);

		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Example: position 1 gives "1668" and the resource name "versailles_with_nodes1668".
		selectedYear = years[itemPosition]; //Get the corresponding year based on its position in the array
		int resourceID = getResources().getIdentifier("versailles_with_nodes" + selectedYear, "drawable",   //Gets the image resource id using 'selectedYear' string
				"com.elmedor.versailles3d");
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws, so
		// every entry in years needs a matching drawable.
		Drawable newImage  = getResources().getDrawable(resourceID); 
		swapMapImage(this,mapView,newImage);  // Calls the transition that swaps the image while the map is being faded out
		// This runs right after the fade-out starts, not after the image swap carried out by the
		// animation listener.
		mapZoomer.update(); 
		SharedPreferences settings = getSharedPreferences("PrefYear", MODE_PRIVATE);  
		SharedPreferences.Editor editor = settings.edit(); //When an item is selected, this is saved to memory (for re-loading next time it is opened)
		editor.putString("currentYear", selectedYear);
		// commit writes synchronously, so the key is in place before onResume or the next onCreate
		// reads it.
		editor.commit();
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		// Ids: 1 help, 2 credits, 3 French, 4 English, 5 share, 6 year info, 7 videos.
		switch (item.getItemId()) {
		case 1:
			Intent intent1 = new Intent(this,HelpActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 2:
			Intent intent2 = new Intent(this,CreditsActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		case 3:
			Toast.makeText(appContext,"Français",Toast.LENGTH_SHORT).show();
			// After the locale call the activity finishes and starts a fresh instance, so its
			// layout and strings are built again.
			Versailles3DApplication.applyLocale(getApplicationContext(), frenchLanguage);
			restartIntent = new Intent(appContext, MainActivity.class);
			finish();
			startActivity(restartIntent);
			break;
		case 4:
			Toast.makeText(appContext,"English",Toast.LENGTH_SHORT).show();
			Versailles3DApplication.applyLocale(getApplicationContext(), englishLanguage);
			restartIntent = new Intent(appContext, MainActivity.class);
			finish();
			startActivity(restartIntent);
			break;
		case 5:
			Intent intent3 = new Intent(Intent.ACTION_SEND);
			intent3.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
			intent3.putExtra(Intent.EXTRA_SUBJECT, "Versailles 3D");
			intent3.setType("text/plain");
			// The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
			startActivity(Intent.createChooser(intent3, getString(R.string.share_title)));
			break;
		case 6:
			Intent intent4 = new Intent(getApplicationContext(),InfoActivity.class);
			// The id is the current year with "_0" appended, e.g. "1715_0".
			intent4.putExtra("id",selectedYear + "_0");
			startActivity(intent4);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
	case 7:
			Intent intent5 = new Intent(getApplicationContext(),YoutubeVideosActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			break;
		default:
			// Ids not handled here go to the superclass, and its result is returned instead of
			// true.
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reapplies the scale saved by onSaveInstanceState around the screen center from onCreate;
		// the false argument asks for no animation.
		mapScale = savedInstanceState.getFloat("currentScale");
		mapZoomer.setScale(mapScale, centerX, centerY, false); //Keeps the current scaling
		savedYear = savedInstanceState.getInt("currentYear");
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Re-select the last selected year
		SharedPreferences settings = getSharedPreferences("PrefYear", MODE_PRIVATE);
		String s = settings.getString("currentYear", "1715");
		// Same lookup as in onCreate, so returning to this screen shows the year most recently
		// written by onNavigationItemSelected.
		if (s.contains("1634"))	getSupportActionBar().setSelectedNavigationItem(0);
		if (s.contains("1668"))	getSupportActionBar().setSelectedNavigationItem(1);
		if (s.contains("1670"))	getSupportActionBar().setSelectedNavigationItem(2);
		if (s.contains("1715"))	getSupportActionBar().setSelectedNavigationItem(3);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the live zoom scale instead of mapScale, so any pinch zoom survives rotation.
		savedInstanceState.   putFloat("currentScale",mapZoomer.getScale());
		savedInstanceState.   putInt("currentYear",savedYear);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		com.google.a.a.a.n.a().a(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		com.google.a.a.a.n.a().b(this);
		
	}
}
