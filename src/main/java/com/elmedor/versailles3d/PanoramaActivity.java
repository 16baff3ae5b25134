/*
 * Shows a panorama room in an OpenGL ES 2.0 surface and lets the user change year, view direction,
 * zoom, compass mode and overlay. onCreate reads the year and room number from the intent, builds
 * the view, loads the config and starts the background auto-rotation. loadPanorama then fills the
 * year spinner, briefly locks orientation and restarts the renderer on a separate thread. The
 * helper tasks share state with the activity through package fields such as autoRotating,
 * fullScreen and autoRotateTimeout, and through the static panoramaView and config. Trackball
 * moves, touches passed to the gesture detectors, and, in compass mode, the rotation vector sensor
 * all write renderer angles and request a redraw.
 */
package com.elmedor.versailles3d;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PanoramaActivity extends SherlockActivity implements ActionBar.OnNavigationListener, SensorEventListener {

    // Panorama data
    public static PanoramaConfig config;
    /**
     * Static so the helper tasks reach the current view; it is replaced each time onCreate builds
     * a new one.
     */
    public static PanoramaSurfaceView panoramaView;
    final float aspectRatio = 0.5625f;
    /**
     * Multiplier for trackball deltas in onTrackballEvent.
     */
    final float rotationSpeed = 36f;
    /**
     * Radius s used by projectOnSphere.
     */
    final float sphereRadius = .8f;
    private Sensor rotationSensor;
    private SensorManager sensorManager;
    private WindowManager windowManager;
    public Display display;


    // Activity data
    public static float zoomScale;
    /**
     * Room id built from the intent extras, used when the config names no start room.
     */
    String panoramaId;
    int year, number;

    // Gestures
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    float flingProgress, flingStepX, flingStepY;
    /**
     * fullScreen mirrors whether the bars are hidden; the hide task, toggleFullScreen and the
     * saved state all read and write it.
     */
    boolean fullScreen = false, zoomed = false;

    // Loading panorama
    Boolean loading = false;
    public static ProgressDialog loadingDialog;

    // Navigation
    ArrayAdapter navAdapter;
    String pendingId = null;
    /**
     * Year of the room shown, set by the spinner callback and saved to preferences on back.
     */
    public String currentYear;



    /**
     * Year labels indexed 0 to 3; the spinner position of a year depends on which of these a room
     * lists.
     */
    String[] panoramaIds = {"1634", "1668", "1670", "1715"};
    /**
     * Starts true so that the first spinner callback for the room already shown does not reload
     * it.
     */
    boolean skipNavigation = true;

    // Auto rotation
    boolean autoRotating = true;
    /**
     * In milliseconds; bounds both the auto-rotation loop and the delay before
     * OrientationResetTask runs.
     */
    int autoRotateTimeout = 5000;
    /**
     * Built during construction with this activity and started at the end of onCreate; a Thread
     * can be started only once.
     */
    Thread rotationThread = new Thread(new AutoRotateTask(this));


    // UI
    Handler hiderHandler = new Handler();
    Runnable hideBarsTask = new HideBarsTask(this);
    int systemUiFlags;
    View decorView;

    /**
     * Removing the pending task first keeps only the latest delay: a 5000 ms call followed by a
     * 2000 ms call hides the bars after 2000 ms.
     */
    private void scheduleHideBars(int millis)
    {
        hiderHandler.removeCallbacks(hideBarsTask);
        hiderHandler.postDelayed(hideBarsTask, millis);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The year is stored under currentYear in the PrefYear file; commit writes it before the
        // activity closes.
        SharedPreferences settings = getSharedPreferences("PrefYear", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("currentYear", currentYear);
        editor.commit();
        finish();
        // Reverse animation pair for leaving this screen.
        overridePendingTransition(R.anim.dehold,R.anim.defade);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // May be null on devices without the sensor; onCreateOptionsMenu then leaves out the
        // compass item.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();


        Bundle extras = getIntent().getExtras();
        // Keys year and numero form the room id, e.g. year 1668 and numero 2 give 1668_2.
        year = extras.getInt("year");
        number = extras.getInt("numero");
        panoramaId = year + "_" + number;

        // Initialise la Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("");

        navAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item);
        navAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(navAdapter, this);

        decorView = getWindow().getDecorView();
        // Flags combined here are applied again on each touch and each load, so the bars stay
        // dimmed and the layout stable.
        systemUiFlags = 0;
        systemUiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        systemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        systemUiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Without OpenGL ES 2.0 the activity finishes and returns early, so config loading and the
        // rotation thread are skipped.
        if (supportsOpenGlEs2())
        {
            panoramaView = new PanoramaSurfaceView(this);
            LinearLayout layout = (LinearLayout) findViewById(R.id.view_opengl);
            layout.addView(panoramaView);
            panoramaView.setOnTouchListener(touchListener);
        }
        else
        {
            finish();
            Toast.makeText(this, "No OpenGL ES 2.0", Toast.LENGTH_SHORT).show();
            return;
        }

        // Starting yaw, overridden for rooms 6 and 7.
        panoramaView.renderer.yawAngle = 238f;
        
        if (number == 6)
            panoramaView.renderer.yawAngle = 75f;

        if (number == 7)
            panoramaView.renderer.yawAngle = 0f;

        gestureDetector = new GestureDetector(this, new PanoramaGestureListener(this));
        scaleDetector = new ScaleGestureDetector(this, new PanoramaScaleListener(this));
        PanoramaActivity.zoomScale = 1;

        // Charge la configuration et le panorama de départ
        try
        {
            // Parses the config and loads the first room; a read failure is only printed and the
            // rest of onCreate still runs.
            loadConfig();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Planifie le masquage de l'interface
        if (!fullScreen)
            scheduleHideBars(5000);

        // Runs AutoRotateTask until its timeout or the first touch.
        rotationThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.info).setIcon(R.drawable.ic_menu_info_details).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (rotationSensor != null)
            menu.add(0, 1, 0, R.string.compass).setIcon(R.drawable.ic_menu_compass).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 2, 0, R.string.displayOverlay).setIcon(R.drawable.ic_menu_view).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id)
    {
        // Maps the spinner position to a year using the current room suffix, in the same order
        // updateNavigationItems adds the years, then loads year plus suffix. Example: in room
        // 1670_2, position 2 gives 1715 and destId 1715_2.
        String destId = config.startCrosspointId;
        String salle = null;
        if (destId.contains("_1"))
		{
			salle = "_1";
			if(position==0)	{currentYear = "1670";}
			if(position==1)	{currentYear = "1715";}
		}
        if (destId.contains("_2"))
		{
			salle = "_2";
			if(position==0)	{currentYear = "1668";}
			if(position==1)	{currentYear = "1670";}
			if(position==2)	{currentYear = "1715";}
		}
        if (destId.contains("_3"))
		{
			salle = "_3";
			currentYear = "1668";
		}
        if (destId.contains("_4"))
		{
			salle = "_4";
			if(position==0)	{currentYear = "1634";}
			if(position==1)	{currentYear = "1668";}
		}
        if (destId.contains("_5"))
		{
			salle = "_5";
			currentYear = "1670";
		}
        if (destId.contains("_6"))
		{
			salle = "_6";
			if(position==0)	{currentYear = "1634";}
			if(position==1)	{currentYear = "1668";}
			if(position==2)	{currentYear = "1670";}
			if(position==3)	{currentYear = "1715";}
		}
        if (destId.contains("_7"))
		{
			salle = "_7";
			currentYear = "1668";
		}
		destId = currentYear + salle;
        // Picking a different room clears skipNavigation, so only a callback for the room already
        // shown is swallowed, and only once.
        if (!destId.contentEquals(config.startCrosspointId))
            skipNavigation = false;

        if (skipNavigation)
        {
            skipNavigation = false;
            return true;
        }

        Boolean loading = false;
        if (!loading)
        {
            loading = true;
            loadPanorama(destId);
            loading = false;
            skipNavigation = false;
        }

        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up is handled like back, so the year is saved the same way.
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                // The info screen receives the current room id.
                Intent imageIntent = new Intent(this.getApplicationContext(), InfoActivity.class);
                imageIntent.putExtra("id", config.startCrosspointId);
                startActivity(imageIntent);
                // Change l'animation de transition entre activités
                overridePendingTransition(R.anim.fade,R.anim.hold);
                return true;
            case 1:
                // Compass mode toggle: turning it off unregisters the sensor and unlocks
                // orientation; turning it on locks to the sensor variant of the current
                // orientation, registers the sensor and hides the bars after 2 s.
                if (panoramaView.renderer.lookingDown)
                {
                    // Section de code appelée quand on désactive la boussole
                    panoramaView.renderer.lookingDown = false;

                    item.setIcon(R.drawable.ic_menu_compass);
                    sensorManager.unregisterListener(this);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    panoramaView.requestRender();
                    return true;
                }
                else
                {
                    // Section de code appelée quand on active la boussole
                    panoramaView.renderer.lookingDown = true;
                    // Locking to the sensor variant of the current orientation keeps portrait or
                    // landscape fixed while the device is moved, allowing only the flip within
                    // that family.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    else
                    {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }

                    item.setIcon(R.drawable.ic_menu_compass_white);
                    // Requested sampling period of 10000 µs.
                    sensorManager.registerListener(this, rotationSensor, 10000);
                    scheduleHideBars(2000);

                    return true;
                }
            case 2:
                // Toggles the overlay drawn by the renderer; the icon shows which state is active.
                if (panoramaView.renderer.renderEnabled)
                {
                    // Section de code appelée lorsqu'on masque la surcouche

                    panoramaView.renderer.renderEnabled = false;
                    panoramaView.requestRender();

                    item.setIcon(R.drawable.ic_menu_view_white);
                    return true;
                }
                else
                {
                    // Section de code appelée lorsqu'on affiche la surcouche

                    panoramaView.renderer.renderEnabled = true;
                    panoramaView.requestRender();

                    item.setIcon(R.drawable.ic_menu_view);
                    return true;
                }
            default:
                // Section de code appelée si l'item est non détecté
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match those written in onSaveInstanceState; this runs after onCreate, so it
        // overrides the start yaw and the stored room id.
        panoramaView.renderer.yawAngle = savedInstanceState.getFloat("AngleX");
        panoramaView.renderer.pitchAngle = savedInstanceState.getFloat("AngleY");
        PanoramaActivity.zoomScale = savedInstanceState.getFloat("Scale");
        zoomed = savedInstanceState.getBoolean("isZoomed");

        fullScreen = savedInstanceState.getBoolean("FullScreen");
        // Full screen is applied directly rather than through toggleFullScreen, since fullScreen
        // already holds the restored value.
        if (fullScreen)
        {
            getSupportActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();
        }

        panoramaView.renderer.lookingDown = savedInstanceState.getBoolean("modeBoussole");
        config.startCrosspointId = savedInstanceState.getString("currentID");
        // Rebuilds the spinner for the restored room.
        updateNavigationItems(config.startCrosspointId);

        panoramaView.renderer.renderEnabled = savedInstanceState.getBoolean("displayOverlay");
    }

    @Override
    protected void onPause()
    {
        // Clearing autoRotating ends the rotation thread's loop, and nothing shown restarts it on
        // resume.
        sensorManager.unregisterListener(this);
        autoRotating = false;

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Events arrive even outside compass mode; onSensorChanged ignores them unless lookingDown
        // is set.
        sensorManager.registerListener(this, rotationSensor, 10000);
        
        super.onResume();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Angles, zoom, screen mode, compass mode, room id and overlay state, read back in
        // onRestoreInstanceState.
        savedInstanceState.putFloat("AngleX", panoramaView.renderer.yawAngle);
        savedInstanceState.putFloat("AngleY", panoramaView.renderer.pitchAngle);
        savedInstanceState.putFloat("Scale", PanoramaActivity.zoomScale);
        savedInstanceState.putBoolean("isZoomed", zoomed);

        savedInstanceState.putBoolean("FullScreen", fullScreen);

        savedInstanceState.putBoolean("modeBoussole", panoramaView.renderer.lookingDown);
        savedInstanceState.putString("currentID", config.startCrosspointId);
        savedInstanceState.putBoolean("displayOverlay", panoramaView.renderer.renderEnabled);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Only compass mode turns the device orientation into the view transform.
        if(panoramaView.renderer.lookingDown == true){

            // Determine sensor type
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
            {
                // Calculate rotation matrix from this sensor only
                float[] rotationVector = new float[3];

                // Adjust for screen rotation
                switch (display.getRotation())
                {
                    // The x and y components are turned to match the screen rotation; at 90°, x
                    // becomes -y and y becomes x, and renderer.rotation records the angle in
                    // degrees.
                    case Surface.ROTATION_0:
                        panoramaView.renderer.rotation = 0;
                        rotationVector[0] = event.values[0];
                        rotationVector[1] = event.values[1];
                        break;
                    case Surface.ROTATION_90:
                        panoramaView.renderer.rotation = 90;
                        rotationVector[0] = -event.values[1];
                        rotationVector[1] = event.values[0];
                        break;
                    case Surface.ROTATION_180:
                        panoramaView.renderer.rotation = 180;
                        rotationVector[0] = -event.values[0];
                        rotationVector[1] = -event.values[1];
                        break;
                    case Surface.ROTATION_270:
                        panoramaView.renderer.rotation = 270;
                        rotationVector[0] = event.values[1];
                        rotationVector[1] = -event.values[0];
                        break;
                }
                // z does not change with screen rotation; the three components fill userTransform
                // as a rotation matrix.
                rotationVector[2] = event.values[2];
                SensorManager.getRotationMatrixFromVector(panoramaView.renderer.userTransform, rotationVector);

                // Refresh display
                panoramaView.requestRender();
            }
            else
                Toast.makeText(getApplicationContext(), "Sensor not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        if (!panoramaView.renderer.lookingDown)
        {
            // Trackball deltas are scaled by 36, e.g. a getX of 0.5 adds 18 to yaw; they are
            // ignored in compass mode, where the sensor drives the view.
            panoramaView.renderer.yawAngle += (rotationSpeed * event.getX());
            panoramaView.renderer.pitchAngle += (rotationSpeed * event.getY());
            panoramaView.requestRender();
        }
        return true;
    }

    private boolean supportsOpenGlEs2()
    {
        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * Returns an offset pz with the same sign as px, or 0. With s 0.8, px 0.4 and py 0.4,
     * (s-py)/s·px is 0.2, a is sqrt(0.16-0.04) ≈ 0.346 and pz ≈ 0.054. At py 0 pz equals px, and
     * at py equal to s it is 0.
     */
    float projectOnSphere(float px, float py)
    {
        float s = sphereRadius;

        float a = (float) (Math.pow(px, 2) - Math.pow((s - py) / s * px, 2));
        // Clamped so that a negative difference cannot make sqrt return NaN.
        if (a <= 0)
            a = 0;
        a = (float) Math.sqrt(a);
        // Giving the root the sign of px makes pz = px - a lie between 0 and px.
        if (px < 0)
            a = -a;
        float pz = px - a;

        // Zero or opposite sign => no projection
        if (pz * px <= 0)
            pz = 0;

        return pz;
    }

    
    /**
     * Switches between hidden bars with full-screen window flags and visible bars with the
     * opposite flags, keeping fullScreen in step.
     */
    public void toggleFullScreen()
    {
        if (!fullScreen)
        {
            getSupportActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            fullScreen = true;

        }
        else
        {
            getSupportActionBar().show();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreen = false;
        }
    }

    /** Ajoute les éléments de navigation correspondant à la panoramaid */
    void updateNavigationItems(String panoramaId)
    {
        // Cleared first so repeated calls do not stack items. Years are then added in ascending
        // order for the room suffix, and the entry matching the id's year is selected, e.g. 1670_2
        // lists 1668, 1670 and 1715 and selects 1.
        navAdapter.clear();
        if (panoramaId.contains("_1")) 
        {
            navAdapter.add(panoramaIds[2]);
            navAdapter.add(panoramaIds[3]);
        }

        if (panoramaId.contains("_2"))
        {
            navAdapter.add(panoramaIds[1]);
            navAdapter.add(panoramaIds[2]);
            navAdapter.add(panoramaIds[3]);
        }

        if (panoramaId.contains("_3"))
        {
            navAdapter.add(panoramaIds[1]);
        } 

        if (panoramaId.contains("_4")) 
        {
            navAdapter.add(panoramaIds[0]);
            navAdapter.add(panoramaIds[1]);
        }

        if (panoramaId.contains("_5")) 
        {
            navAdapter.add(panoramaIds[2]);
        }

        if (panoramaId.contains("_6")) 
        {
            navAdapter.add(panoramaIds[0]);
            navAdapter.add(panoramaIds[1]);
            navAdapter.add(panoramaIds[2]);
            navAdapter.add(panoramaIds[3]);
        }

        if (panoramaId.contains("_7")) 
        {
            navAdapter.add(panoramaIds[1]);
        }

        // Update le spinner selon la panoramaId
        if(panoramaId.contains("_1"))
        {
			if(panoramaId.contains("1670"))
            {
				getSupportActionBar().setSelectedNavigationItem(0);
			}
			if(panoramaId.contains("1715"))
            {
				getSupportActionBar().setSelectedNavigationItem(1);
			}
		}
        if(panoramaId.contains("_2"))
        {
			if(panoramaId.contains("1668"))
            {
				getSupportActionBar().setSelectedNavigationItem(0);
			}
			if(panoramaId.contains("1670"))
            {
				getSupportActionBar().setSelectedNavigationItem(1);
			}
			if(panoramaId.contains("1715"))
            {
				getSupportActionBar().setSelectedNavigationItem(2);
			}
		}
        if(panoramaId.contains("_3"))
        {
			getSupportActionBar().setSelectedNavigationItem(0);
		}
        if(panoramaId.contains("_4"))
        {
			if(panoramaId.contains("1634"))
            {
				getSupportActionBar().setSelectedNavigationItem(0);
			}
			if(panoramaId.contains("1668"))
            {
				getSupportActionBar().setSelectedNavigationItem(1);
			}
		}
        if(panoramaId.contains("_5"))
        {
			getSupportActionBar().setSelectedNavigationItem(0);
		}
        if(panoramaId.contains("_6"))
        {
			if(panoramaId.contains("1634"))
            {
				getSupportActionBar().setSelectedNavigationItem(0);
			}
			if(panoramaId.contains("1668"))
            {
				getSupportActionBar().setSelectedNavigationItem(1);
			}
			if(panoramaId.contains("1670"))
            {
				getSupportActionBar().setSelectedNavigationItem(2);
			}
			if(panoramaId.contains("1715"))
            {
				getSupportActionBar().setSelectedNavigationItem(3);
			}
		}
        if(panoramaId.contains("_7"))
        {
			getSupportActionBar().setSelectedNavigationItem(0);
		}
	}

    /**
     * Created at construction with this activity and attached to the panorama view in onCreate.
     */
    View.OnTouchListener touchListener = new TouchHandler(this);

    void loadConfig() throws IOException
    {
        ConfigParser xmlParser = new ConfigParser();
        InputStream inputStream = getAssets().open("panorama1024/data/assets/promenadd.xml");
        config = xmlParser.parseConfig(inputStream);
        inputStream.close();
        // When the config names no start room, the room from the intent is used.
        if (config.startCrosspointId == null)
            config.startCrosspointId = panoramaId;

        loadPanorama(config.startCrosspointId);
    }

    /**
     * Refreshes the spinner, locks orientation for autoRotateTimeout ms, shows a loading dialog,
     * stores the room id and restarts the renderer on a new thread.
     */
    void loadPanorama(String roomId)
    {
        updateNavigationItems(roomId);
        // Bloque temporairement l'orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The Handler is bound to the calling thread's looper, so the reset runs there after the
        // delay.
        Handler h = new Handler();
        h.postDelayed(new OrientationResetTask(this), autoRotateTimeout);

        if (!loading)
        {
            loading = true;

            // Affiche la boite de dialogue de chargement
            loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
            loadingDialog.show();

            // Stored as the current room before the restart thread starts; saving state,
            // navigation and the info screen all read this id.
            config.startCrosspointId = roomId;
            Thread renderReloader = new Thread(new RendererRestartTask(this));
            renderReloader.start();
            // setSystemUiVisibility exists from API 11 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                decorView.setSystemUiVisibility(systemUiFlags);
            loading = false;
        }
    }
}
