/*
 * Shows toasts through one shared static slot. Each show cancels the toast shown last before
 * making a new one, so rapid calls replace each other instead of queueing. Plain toasts come from
 * Toast.makeText. Custom toasts inflate the layout in toastLayoutId and write into the TextView
 * with id toastTextViewId, and callers must set both ids first.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Zero means unset, and showCustomToast then falls back to a plain toast.
     */
    public static int toastLayoutId = 0;
    public static int toastTextViewId = 0;

    private static Toast toast = null;

    public static void showShortText(Context context, String text) {

        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongText(Context context, String text) {

        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showShortRes(Context context, int strId) {

        showToast(context, context.getString(strId), Toast.LENGTH_SHORT);
    }

    public static void showLongRes(Context context, int strId) {

        showToast(context, context.getString(strId), Toast.LENGTH_LONG);
    }

    private static void showToast(Context context, String text, int duration) {

        ToastUtils.clear();

        Toast toast = Toast.makeText(context, text, duration);
        ToastUtils.toast = toast;
        toast.show();
    }

    /**
     * Cancels the last toast shown, if any, and keeps the reference in the field.
     */
    public static void clear() {

        if (toast != null) {

            toast.cancel();
        }
    }

    public static void showCustomRes(Context context, int resId, int length) {

        showCustomToast(context, context.getString(resId), length);
    }

    public static void showCustomShortRes(Context context, int resId) {
        showCustomToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showCustomLongRes(Context context, int resId) {
        showCustomToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showCustomLongText(Context context, CharSequence text) {

        showCustomToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showCustomShortText(Context context, CharSequence text) {

        showCustomToast(context, text, Toast.LENGTH_SHORT);
    }

    private static void showCustomToast(Context context, CharSequence text, int length) {

        ToastUtils.clear();

        // The fallback always uses the long duration, whatever length was asked for.
        if (toastTextViewId == 0 || toastLayoutId == 0) {

            ToastUtils.showLongText(context, text.toString());

            return;
        }

        Toast aToast = new Toast(context);
        View toastRoot = LayoutInflater.from(context).inflate(toastLayoutId, null);
        TextView toastTextView = (TextView) toastRoot.findViewById(toastTextViewId);
        toastTextView.setText(text);
        aToast.setView(toastRoot);
        aToast.setDuration(length);
        // Centres the custom toast on screen with no offset, unlike the plain toasts above.
        aToast.setGravity(Gravity.CENTER, 0, 0);
        toast = aToast;
        aToast.show();
    }

}
