/* Stand-in for the X5 JS bridge library (not served by any registry): a handler's answer to the page. */
package com.x5bridgelibrary.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
