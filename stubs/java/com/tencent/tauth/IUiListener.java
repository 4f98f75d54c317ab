// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.IUiListener (not served by any registry):
// the result callbacks of a QQ share, with only the members the app implements.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
