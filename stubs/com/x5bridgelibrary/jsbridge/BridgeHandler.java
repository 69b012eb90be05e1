/* Stand-in for the X5 JS bridge library (not served by any registry): a page's handler. */
package com.x5bridgelibrary.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
