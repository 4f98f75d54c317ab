// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (not served by any registry): a plain
// share client with the members the app calls. It hands the share's bundle to the QQ (or QZone) app as an
// ACTION_SEND intent; when no such app is installed it reports the error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        // The context is ignored here.
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, QQ_PACKAGE, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, QZONE_PACKAGE, params, listener);
    }

    private void share(Activity activity, String pkg, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain")
                .putExtras(params).putExtra("appId", appId);
        try {
            // Unlike the SDK, onComplete and onCancel are never called here; only a missing QQ or
            // QZone app reaches the listener.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, pkg + " is not installed", e.getMessage()));
        }
    }
}
