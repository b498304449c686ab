package com.welsarex.zen.framework.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares a picture or video file through the system share sheet. Files go out as file:// uris,
 * which MyApplication allows by turning off the StrictMode file-uri check.
 */
public class YHShare {
    private final Activity activity;
    private final String imagePath;
    private final String title;
    private final String subject;
    private final String text;

    private YHShare(Activity activity, String imagePath, String title, String subject, String text) {
        this.activity = activity;
        this.imagePath = imagePath;
        this.title = title;
        this.subject = subject;
        this.text = text;
    }

    /**
     * Shares the picture at imagePath. themeColor is the colour of a custom share panel; the system
     * sheet used here draws its own.
     */
    public static YHShare create(Activity activity, String imagePath, String title, String subject, String text, int themeColor) {
        return new YHShare(activity, imagePath, title, subject, text);
    }

    public void shareTo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        if (!TextUtils.isEmpty(subject)) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!TextUtils.isEmpty(text)) intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareVideoTo(Context context, File videoFile, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
        Intent chooser = Intent.createChooser(intent, title);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
