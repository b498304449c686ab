/*
 * Three static methods that each take a tag and a message, ignore both, and return 0.
 */
package com.dradanex;

public class LogUtil {
    static int i(String tag, String message)
    {
        return 0;
    }

    static int e(String tag, String message)
    {
        return 0;
    }

    static int w(String tag, String message)
    {
        return 0;
    }
}
