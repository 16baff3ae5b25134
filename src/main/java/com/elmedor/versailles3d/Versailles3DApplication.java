/*
 * Applies a UI language at startup and after each configuration change, keeping the chosen code in
 * the default shared preferences under force_local.
 */
package com.elmedor.versailles3d;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

public class Versailles3DApplication extends Application
{
    public static void applyLocale(Context aContext, String aLanguage)
    {
        Configuration config = new Configuration();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
        String sharedLocal = preferences.getString("force_local", "");
        // With no stored and no given language, the device locale is used and its first two
        // characters are saved, e.g. fr_FR gives fr.
        if (TextUtils.isEmpty(sharedLocal) && aLanguage == null)
        {
            config.locale = Locale.getDefault();
            SharedPreferences.Editor edit = preferences.edit();
            String deviceLanguage = config.locale.toString().substring(0, 2);
            edit.putString("force_local", deviceLanguage);
            edit.commit();
        }
        else if (aLanguage != null)
        {
            config.locale = new Locale(aLanguage);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("force_local", aLanguage);
            edit.commit();
        }
        else if (!TextUtils.isEmpty(sharedLocal))
        {
            config.locale = new Locale(sharedLocal);
        }
        // The fresh Configuration carries only the locale, and null display metrics keep the
        // current ones.
        aContext.getResources().updateConfiguration(config, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext().getApplicationContext());
        // The stored code is passed as a non-null language, so applyLocale takes the explicit
        // branch and applies it again after the system changed the configuration.
        final String language = sharedPrefs.getString("force_local", "");
        super.onConfigurationChanged(newConfig);
        applyLocale(this, language);
    }

    @Override
    public void onCreate()
    {
        // Passing null lets applyLocale choose the stored or the device language.
        applyLocale(this, null);
        super.onCreate();
    }
}
