/*
 * Converts dp to pixels through YHUtils.dip2px, which rounds to nearest.
 */
package com.welsarex.zen.ad;

import android.content.Context;

import com.welsarex.zen.framework.utils.YHUtils;

public class PxUtils {
    public static int dpToPx(Context context, int dp) {
        return YHUtils.dip2px(context, dp);
    }
}
