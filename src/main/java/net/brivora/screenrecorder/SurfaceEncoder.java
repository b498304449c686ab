/*
 * Wraps a VideoEncoder so that its output is drained on a dedicated background thread, while
 * results are delivered on the looper of the thread that called prepare(). prepare() must run on a
 * thread that has a Looper. It builds a CallbackDelegate on that looper, prepares the codec and
 * only then starts the encoding HandlerThread. Each frameAvailableSoon() call posts a drain
 * message to that thread. drainEncoder pulls everything the codec has ready and passes format
 * changes, buffers and errors to the delegate, which re-posts each one to the registered callback.
 */
package net.brivora.screenrecorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

public class SurfaceEncoder implements Encoder {
    private static final boolean VERBOSE = false;

    private static final String TAG = "SurfaceEncoder";

    private static final int MSG_PREPARE = 0;
    private static final int MSG_DRAIN_OUTPUT = 1;
    private static final int MSG_RELEASE_OUTPUT = 2;
    private static final int MSG_STOP = 4;
    private static final int MSG_RELEASE = 5;


    private final VideoEncoder mEncoder;
    private final HandlerThread mEncodeThread;
    private EncoderHandler mEncoderHandler;
    private CallbackDelegate mCallbackDelegate;
    private BaseEncoder.Callback mCallback;

    public SurfaceEncoder(VideoEncodeConfig config) {
        mEncoder = new VideoEncoder(config);
        mEncodeThread = new HandlerThread(TAG);
    }

    @Override
    public void prepare() throws IOException {
        // Looper.myLooper() is null on a thread without a looper, so calling prepare elsewhere
        // throws here; the looper found is where all callbacks will run.
        Looper myLooper = Objects.requireNonNull(Looper.myLooper(), "Should prepare in HandlerThread");
        // The delegate keeps its own copy of mCallback, so setCallback must be called before
        // prepare; later calls never reach the delegate.
        mCallbackDelegate = new CallbackDelegate(myLooper, mCallback);
        // If codec setup fails, the error is posted through the delegate and the method returns
        // early: the thread never starts and mReady stays false, so frameAvailableSoon does
        // nothing.
        try{
            mEncoder.prepare();
        }catch (Exception e){
            mCallbackDelegate.onError(mEncoder, e);
            return;
        }
        mEncodeThread.start();
        mEncoderHandler = new EncoderHandler(mEncodeThread.getLooper());

        // Ready is set only after mEncoderHandler exists, and under the fence, so a
        // frameAvailableSoon call on another thread sees a usable handler.
        synchronized (mReadyFence) {
            mReady = true;
        }
    }

    @Override
    public void stop() {
        // Dropping queued drain requests and undelivered callbacks before stopping the codec keeps
        // them from running against a stopped encoder; the null checks cover stop without a
        // successful prepare.
        if (mEncoderHandler != null) {
            mEncoderHandler.removeCallbacksAndMessages(null);
        }
        if (mCallbackDelegate != null) {
            mCallbackDelegate.removeCallbacksAndMessages(null);
        }
        mEncoder.stop();
    }

    @Override
    public void release() {
        // With the handler cleared, later frameAvailableSoon calls post nothing; quitSafely lets
        // messages already due finish before the thread exits.
        mEncoderHandler = null;
        mEncoder.release();
        mEncodeThread.quitSafely();
    }

    public VideoEncodeConfig getConfig() {
        return mEncoder.getConfig();
    }

    public Surface getInputSurface() {
        return mEncoder.getInputSurface();
    }

    public ByteBuffer getOutputBuffer(int index) {
        return mEncoder.getOutputBuffer(index);
    }

    public void releaseOutputBuffer(int index) {
        mEncoder.releaseOutputBuffer(index);
    }

    /** Guards mReady. */
    private Object mReadyFence = new Object();

    /** True once prepare() has started the encoding thread. */
    private boolean mReady;

    /**
     * Safe to call from any thread; before prepare has finished it returns without posting.
     */
    public void frameAvailableSoon() {
        synchronized (mReadyFence) {
            if (!mReady) {
                return;
            }
        }

        if (mEncoderHandler != null) {
            mEncoderHandler.sendEmptyMessage(MSG_DRAIN_OUTPUT);
        }
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = (BaseEncoder.Callback) callback;
    }
    public void setCallback(BaseEncoder.Callback callback) {
        mCallback = callback;
    }

    /**
     * Runs on mEncodeThread and acts only on MSG_DRAIN_OUTPUT.
     */
    private class EncoderHandler extends Handler {
        EncoderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DRAIN_OUTPUT) {
                drainEncoder();
            }
        }
    }

    public void drainEncoder() {
        try {
            while (true) {
                // A new BufferInfo is made each pass because it is handed to a callback that runs
                // later; reusing one would let the next dequeue overwrite it first.
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Waits up to 10,000 µs (10 ms) per call; the loop keeps draining until the codec
                // reports nothing ready.
                int index = mEncoder.getEncoder().dequeueOutputBuffer(bufferInfo, 10_000);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    return;
                } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // output buffers are fetched by index, nothing to do
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mCallbackDelegate.onOutputFormatChanged(mEncoder, mEncoder.getEncoder().getOutputFormat());
                } else if (index < 0) {
                    Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + index);
                    // let's ignore it
                } else {
                    // The buffer stays owned by the codec until releaseOutputBuffer(index) is
                    // called for it.
                    mCallbackDelegate.onOutputBufferAvailable(mEncoder, index, bufferInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallbackDelegate.onError(mEncoder, e);
        }
    }

    /**
     * Turns each event into a Runnable on the prepare thread's looper; with a null callback the
     * events are dropped.
     */
    private static class CallbackDelegate extends Handler {
        private BaseEncoder.Callback mCallback;
        CallbackDelegate(Looper looper, BaseEncoder.Callback callback) {
            super(looper);
            mCallback = callback;
        }

        void onError(final Encoder encoder, final Exception exception) {
            Message.obtain(this, new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onError(encoder, exception);
                    }
                }
            }).sendToTarget();
        }

        void onOutputFormatChanged(final BaseEncoder encoder, final MediaFormat format) {
            Message.obtain(this, new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onOutputFormatChanged(encoder, format);
                    }
                }
            }).sendToTarget();
        }

        void onOutputBufferAvailable(final BaseEncoder encoder, final int index, final MediaCodec.BufferInfo info) {
            Message.obtain(this, new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.onOutputBufferAvailable(encoder, index, info);
                    }
                }
            }).sendToTarget();
        }
    }
}
