/* Stand-in for the QQ sign-in SDK (not served by any registry): the sign-in's outcome. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
