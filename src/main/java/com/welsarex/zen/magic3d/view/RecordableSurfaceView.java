package com.welsarex.zen.magic3d.view;

import android.content.Context;
import android.view.SurfaceView;

import net.brivora.screenrecorder.AudioEncodeConfig;
import net.brivora.screenrecorder.VideoEncodeConfig;

/**
 * A SurfaceView whose GL frames come from a Renderer on a render thread, and can be recorded to a
 * video file or saved as a screenshot.
 */
public class RecordableSurfaceView extends SurfaceView implements GLRecordable {

    private final GLRecordableHelperAPI23 mHelper;

    public RecordableSurfaceView(Context context, Renderer renderer) {
        super(context);
        mHelper = new GLRecordableHelperAPI23(context, getHolder(), renderer);
    }

    @Override
    public void startRecording(VideoEncodeConfig video, AudioEncodeConfig audio, String dstPath,
                               GLRecordableCallback callback) {
        mHelper.startRecording(video, audio, dstPath, callback);
    }

    @Override
    public void stopRecording() {
        mHelper.stopRecording();
    }

    @Override
    public void onPause() {
        mHelper.onPause();
    }

    @Override
    public void onResume() {
        mHelper.onResume();
    }

    @Override
    public void screenShot(String path, ScreenshotCallback callback) {
        mHelper.screenShot(path, callback);
    }

    /**
     * Called on the render thread, with the view's GL context current.
     */
    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }
}
