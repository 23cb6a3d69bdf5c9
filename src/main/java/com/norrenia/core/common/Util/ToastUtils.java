/*
 * Shows short toast messages. The ApiException form shows the exception's message, and a null
 * context makes either call do nothing.
 */
package com.norrenia.core.common.Util;

import android.content.Context;
import android.widget.Toast;

import com.norrenia.core.exception.ApiException;

public class ToastUtils {

    public static void toastApiexceFunction(Context context, ApiException e) {
        toastMsgFunction(context, e.getMessage());
    }

    public static void toastMsgFunction(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
