/*
 * Depth-first search of a view tree for the first view of a class, and an adapter's items listed
 * as a string such as "[1634, 1668]".
 */
package com.elmedor.versailles3d;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.List;

/** Finds views the app does not look up itself, such as the action bar's year list. */
final class TestViews {
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		// Null tells the calling loop to search the next sibling.
		return null;
	}

	static String items(Adapter adapter) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i));
		return items.toString();
	}
}
