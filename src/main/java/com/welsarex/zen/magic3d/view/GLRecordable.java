/*
 * The contract for a GL view that records its output to a file using given video and audio encoder
 * settings, takes screenshots, and follows the host's pause and resume.
 */
package com.welsarex.zen.magic3d.view;

import net.brivora.screenrecorder.AudioEncodeConfig;
import net.brivora.screenrecorder.VideoEncodeConfig;

public interface GLRecordable {
    void startRecording(VideoEncodeConfig video, AudioEncodeConfig audio,
                        String dstPath, GLRecordableCallback callback);
    void stopRecording();
    void onPause();
    void onResume();
    void screenShot(String path, ScreenshotCallback callback);
}
