/*
 * Shows the given text as a short toast on the supplied context.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showAnToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
