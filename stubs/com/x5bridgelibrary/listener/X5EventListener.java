/* Stand-in for the X5 JS bridge library (not served by any registry): what the activity gives the bridge. */
package com.x5bridgelibrary.listener;

import android.graphics.Bitmap;

public interface X5EventListener {

    /** The id of the activity's WebView. */
    int obtainLayoutId();

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);
}
