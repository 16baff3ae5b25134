/*
 * Plain stand-in for the analytics tracker that MainActivity starts and stops with the activity.
 * It sends nothing anywhere.
 */
package com.google.a.a.a;

import android.app.Activity;

public class n {
	private static final n instance = new n();

	public static n a() {
		return instance;
	}

	public void a(Activity activity) {
	}

	public void b(Activity activity) {
	}
}
