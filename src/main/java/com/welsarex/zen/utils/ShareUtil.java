/*
 * Fetches a URL's body into memory over HttpURLConnection, returning null on a non-200 status or
 * on any exception.
 */
package com.welsarex.zen.utils;

import com.welsarex.zen.framework.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareUtil {

    /**
     * The body of a GET on url, or null when the request fails. Call it off the main thread.
     */
    public static byte[] getHtmlByteArray(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is five seconds, so a stalled connect or read ends in an exception and
            // a null result.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200, such as 204 or 404, returns null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                IOUtils.copyStream(in, out);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every exit once a connection was opened, including the early
            // return and caught exceptions.
            if (connection != null) connection.disconnect();
        }
    }
}
