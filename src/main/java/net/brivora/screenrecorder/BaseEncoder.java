/*
 * Wraps one MediaCodec that prepare() creates from the subclass's format, by codec name or, when
 * that name is null, by the format's MIME type. setCallback must come before prepare() for async
 * mode, and prepare() must come before the buffer accessors, which dereference the codec. stop()
 * and release() skip a codec that was never created, and release() clears it so a second call does
 * nothing.
 */
package net.brivora.screenrecorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Runs one MediaCodec encoder. With a BaseEncoder.Callback set before prepare(), the codec runs
 * asynchronously and reports its output there; otherwise the owner drains it.
 */
public abstract class BaseEncoder implements Encoder {

    private final String mCodecName;
    private MediaCodec mEncoder;
    private Encoder.Callback mCallback;

    BaseEncoder(String codecName) {
        mCodecName = codecName;
    }

    protected abstract MediaFormat createMediaFormat();

    /**
     * Called after configure and before start; a surface encoder creates its input surface here.
     */
    protected abstract void onEncoderConfigured(MediaCodec encoder);

    @Override
    public void prepare() throws IOException {
        MediaFormat format = createMediaFormat();
        mEncoder = mCodecName != null ? MediaCodec.createByCodecName(mCodecName)
                : MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        // instanceof is false for null too, so a plain Encoder.Callback or none leaves the codec
        // synchronous; MediaCodec needs the async callback installed before configure.
        if (mCallback instanceof Callback) {
            final Callback callback = (Callback) mCallback;
            mEncoder.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    // Passes this BaseEncoder rather than the raw codec, so the owner can call
                    // getOutputBuffer and releaseOutputBuffer on it.
                    callback.onOutputBufferAvailable(BaseEncoder.this, index, info);
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    callback.onError(BaseEncoder.this, e);
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    callback.onOutputFormatChanged(BaseEncoder.this, format);
                }
            });
        }
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        onEncoderConfigured(mEncoder);
        mEncoder.start();
    }

    public MediaCodec getEncoder() {
        return mEncoder;
    }

    public ByteBuffer getOutputBuffer(int index) {
        return mEncoder.getOutputBuffer(index);
    }

    public void releaseOutputBuffer(int index) {
        // false drops the buffer instead of rendering it; each index from onOutputBufferAvailable
        // must be released once after its data is copied from getOutputBuffer.
        mEncoder.releaseOutputBuffer(index, false);
    }

    @Override
    public void stop() {
        if (mEncoder != null) {
            mEncoder.stop();
        }
    }

    @Override
    public void release() {
        if (mEncoder != null) {
            mEncoder.release();
            // Clearing the field makes a later stop or release a no-op.
            mEncoder = null;
        }
    }

    @Override
    public void setCallback(Encoder.Callback callback) {
        mCallback = callback;
    }

    public interface Callback extends Encoder.Callback {
        void onOutputFormatChanged(BaseEncoder encoder, MediaFormat format);

        void onOutputBufferAvailable(BaseEncoder encoder, int index, MediaCodec.BufferInfo info);
    }
}
