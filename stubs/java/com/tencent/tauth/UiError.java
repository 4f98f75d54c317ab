// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.UiError (not served by any registry):
// the error a QQ share reports through IUiListener.onError.
package com.tencent.tauth;

public class UiError {

    /**
     * Private here; the SDK's UiError exposes these three fields publicly.
     */
    private final int errorCode;
    private final String errorMessage;
    private final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError(" + errorCode + ", " + errorMessage + ", " + errorDetail + ")";
    }
}
