/*
 * Sends every link tapped in the info web page to ImageDetailActivity, passing the url as an extra
 * and using the fade transition.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {
    final InfoActivity activity;

    InfoWebViewClient(InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(activity.getApplicationContext(), ImageDetailActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);

        // Returning true stops the WebView from loading the url itself.
        return true;
    }
}
