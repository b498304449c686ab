/*
 * Configures a video codec from a VideoEncodeConfig and exposes the codec's input Surface, which a
 * producer renders frames into; the Surface exists from codec configuration until release.
 */
package net.brivora.screenrecorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

/**
 * A video encoder fed through its input Surface.
 */
public class VideoEncoder extends BaseEncoder {
    private final VideoEncodeConfig mConfig;
    private Surface mSurface;

    public VideoEncoder(VideoEncodeConfig config) {
        super(config.codecName);
        mConfig = config;
    }

    @Override
    protected MediaFormat createMediaFormat() {
        return mConfig.toFormat();
    }

    /**
     * MediaCodec allows createInputSurface only after configure and before start.
     */
    @Override
    protected void onEncoderConfigured(MediaCodec encoder) {
        mSurface = encoder.createInputSurface();
    }

    public VideoEncodeConfig getConfig() {
        return mConfig;
    }

    /**
     * Valid between prepare() and release().
     */
    public Surface getInputSurface() {
        return mSurface;
    }

    @Override
    public void release() {
        // Released before the base release and cleared, so getInputSurface returns null afterwards
        // and a second release skips it.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }
}
