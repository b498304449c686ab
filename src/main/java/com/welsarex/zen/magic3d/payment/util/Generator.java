package com.welsarex.zen.magic3d.payment.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Order ids for the pay dialog: the time to the second, then six random digits.
 */
public class Generator {

    public static String generateOrderId(Context context) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%06d", new Random().nextInt(1000000));
    }
}
