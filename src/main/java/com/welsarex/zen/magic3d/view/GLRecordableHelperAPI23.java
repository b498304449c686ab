/*
 * Draws a GL scene on a dedicated render thread paced by Choreographer vsync callbacks and shows
 * it on a SurfaceHolder's surface. It can also mirror every frame into a MediaRecorder input
 * surface, or save one frame as a JPEG. The main thread turns surface lifecycle, recording and
 * screenshot calls into messages sent through RenderHandler. The render thread owns all EGL and GL
 * state and reports a finished screenshot through MainHandler on the main looper. surfaceCreated
 * must run first: it starts the thread and blocks until its handler exists. surfaceDestroyed tears
 * the thread down with a front-of-queue shutdown followed by a join.
 */
package com.welsarex.zen.magic3d.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.android.grafika.gles.EglCore;
import com.android.grafika.gles.FullFrameRect;
import com.android.grafika.gles.GlUtil;
import com.android.grafika.gles.Texture2dProgram;
import com.android.grafika.gles.WindowSurface;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.brivora.screenrecorder.AudioEncodeConfig;
import net.brivora.screenrecorder.VideoEncodeConfig;

public class GLRecordableHelperAPI23 implements SurfaceHolder.Callback, Choreographer.FrameCallback, GLRecordable {
    private static final String TAG = "GLRecordableHelperAPI23";
    //编码视频宽
    private static int mOutWidth = 1080;
    //编码视频高
    private static int mOutHeight = 1920;
    /**
     * Set only after MediaRecorder.start returns, and cleared in stopRecording; a second
     * startRecording while it is set returns at once, and stopRecording only stops the recorder
     * while it is set.
     */
    private AtomicBoolean mIsRecording = new AtomicBoolean(false);
    /**
     * Read on each vsync callback in doFrame; while true the callback chain is not renewed, so
     * rendering halts until onResume posts again.
     */
    private AtomicBoolean mPause = new AtomicBoolean(false);
    private Context context;
    //GL渲染
    private RecordableSurfaceView.Renderer renderer;
    //surface容器
    private SurfaceHolder surfaceHolder;
    //GL回调
    private RenderThread renderThread;
    /**
     * Non-null from a successful prepare until stopRecording or a prepare/start failure releases
     * it.
     */
    private MediaRecorder mMediaRecorder;
    private MainHandler mainHandler;
    //录屏回调
    private GLRecordableCallback recordableCallback;
    //截屏回调
    private ScreenshotCallback screenshotCallback;

    @Override
    public void startRecording(VideoEncodeConfig video, AudioEncodeConfig audio, String videoFile,
                               GLRecordableCallback recordableCallback) {
        if (mIsRecording.get()) {
            return;
        }
        this.recordableCallback = recordableCallback;
        // The sizes go into static fields, so they are shared by every instance and are what the
        // render thread reads when it computes the letterbox rectangle after the enable message
        // below.
        mOutWidth = video.width;
        mOutHeight = video.height;
        // MediaRecorder needs its sources set before the output format, encoders and their
        // settings after it, and prepare last; the calls below keep that order.
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Log.d(TAG, "MediaRecorder onError: what " + what);
                if (GLRecordableHelperAPI23.this.recordableCallback != null) {
                    // Errors raised by the recorder while it runs reach the caller as onStop with
                    // a non-null throwable; the recorder itself is not stopped or released here.
                    GLRecordableHelperAPI23.this.recordableCallback.onStop(new Throwable());
                }
            }
        });
        //视频源来自Surface
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        //添加音频录制
        if (audio != null) {
            // Audio is configured only when an audio config is given; with null the output has a
            // video track only.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        //视频输出格式为MP4
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //音频格式为HE-AAC
        if (audio != null) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
            //音频采样率
            mediaRecorder.setAudioSamplingRate(audio.sampleRate);
            //音频编码比特率
            mediaRecorder.setAudioEncodingBitRate(audio.bitRate);
        }
        //视频编码使用默认编码器
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
        //视频码率
        mediaRecorder.setVideoEncodingBitRate(video.bitrate);
        //视频帧率
        mediaRecorder.setVideoFrameRate(video.framerate);
        //视频尺寸
        Log.d(TAG, "startRecording: mOutWidth " + mOutWidth);
        // Frames drawn into the recorder surface have this size; the render thread fits the screen
        // image inside it keeping the screen's aspect ratio.
        mediaRecorder.setVideoSize(mOutWidth, mOutHeight);
        //视频旋转角度
        mediaRecorder.setOrientationHint(0);
        //视频保存路径
        mediaRecorder.setOutputFile(videoFile);
        mMediaRecorder = mediaRecorder;
        try {
            // prepare must succeed before getSurface can return the input surface that is handed
            // to the render thread below.
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // An unprepared recorder has no surface: it is released, and the stop is reported on
            // the main looper once startRecording has returned, as callers expect it later.
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (recordableCallback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GLRecordableHelperAPI23.this.recordableCallback.onStop(new Throwable());
                    }
                });
            }
            return;
        }
        if (renderThread != null) {
            // The surface is stored before the enable message is queued, because the render
            // thread's enable step returns without recording when it finds no surface. The enable
            // message goes to the front of the queue, ahead of frame messages already waiting.
            renderThread.setSurface(mMediaRecorder.getSurface());
            RenderHandler handler = renderThread.getHandler();
            if (handler != null) {
                handler.setRecordingEnabled();
            }
        }
        try {
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // When a callback is set, a start failure releases the recorder, turns recording off on
            // the render thread (the surface is dropped first, so an enable still queued does
            // nothing), and returns before the recording flag is raised. onStop with a throwable
            // follows on the main looper.
            if (GLRecordableHelperAPI23.this.recordableCallback != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
                if (renderThread != null) {
                    renderThread.setSurface(null);
                }
                stopRecording();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GLRecordableHelperAPI23.this.recordableCallback.onStop(new Throwable());
                    }
                });
                return;
            }
        }
        mIsRecording.set(true);
    }

    @Override
    public void stopRecording() {
        if (mIsRecording.get()) {
            if (mMediaRecorder != null) {
                try {
                    // stop can throw; the finally block still clears the flag, releases the
                    // recorder and reports onStop(null), a null throwable marking a normal stop.
                    mMediaRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mIsRecording.set(false);
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    if (recordableCallback != null) {
                        recordableCallback.onStop(null);
                    }
                }
            }
        }
        if (renderThread != null) {
            RenderHandler handler = renderThread.getHandler();
            if (handler != null) {
                // Sent on every call, even when nothing was recording; the render thread ignores
                // it when recording is already off, and otherwise releases its EGL window on the
                // recorder surface and goes back to drawing only the screen.
                handler.setRecordingDisabled();
            }
        }
    }

    @Override
    public void screenShot(String file, ScreenshotCallback screenshotCallback) {
        // The callback is kept until the main handler's done message fires once and clears it, so
        // a second screenShot before then replaces the earlier callback. renderThread is
        // dereferenced unchecked, so this needs a live surface between surfaceCreated and
        // surfaceDestroyed.
        this.screenshotCallback = screenshotCallback;
        RenderHandler handler = renderThread.getHandler();
        if (handler != null) {
            // The request only marks the next frame; the pixels are read during a later doFrame
            // that runs while recording is off.
            handler.sendScreenShot(file);
        }
    }

    public GLRecordableHelperAPI23(Context context, SurfaceHolder surfaceHolder,
                                   RecordableSurfaceView.Renderer renderer) {
        Log.d(TAG, "GLRecordableHelperAPI23: ");
        this.context = context;
        this.renderer = renderer;
        this.surfaceHolder = surfaceHolder;
        // Registering here ties the render thread's lifetime to the surface lifecycle callbacks
        // below.
        surfaceHolder.addCallback(this);
        mainHandler = new MainHandler() {
            @Override
            public void handleMessage(Message inputMessage) {
                switch (inputMessage.what) {
                    case MainHandler.MSG_SCREENSHOT_DONE:
                        if (screenshotCallback != null) {
                            screenshotCallback.done();
                            // Clearing the callback makes each screenshot request report done at
                            // most once.
                            screenshotCallback = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Each new surface gets a new render thread, whose EGL context and GL objects live only as
        // long as that surface.
        renderThread = new RenderThread(context, surfaceHolder, renderer, mainHandler);
        renderThread.setName("GLRenderThread");
        renderThread.start();
        // Blocks until run has created the looper handler and the EGL core, so getHandler below is
        // non-null and the created message is queued before any frame message.
        renderThread.waitUntilReady();
        RenderHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendSurfaceCreated();
        }
        // Starts the per-vsync chain that doFrame keeps renewing.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The format is dropped; only width and height travel in the message's two int args.
        // renderThread is not null-checked, so this relies on surfaceCreated having run.
        RenderHandler handler = renderThread.getHandler();
        if (handler != null) {
            handler.sendSurfaceChanged(format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        RenderHandler handler = renderThread.getHandler();
        if (handler != null) {
            long time = System.currentTimeMillis();
            // Shutdown jumps ahead of queued frames; join then waits until the looper has quit and
            // GL and EGL are released, so nothing draws to the surface after this callback
            // returns.
            handler.sendShutdown();
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "RenderThread.join: " + (System.currentTimeMillis() - time));
        }
        // With the field null, a vsync callback still pending returns without work, and the
        // removal below cancels any callback that has not fired yet.
        renderThread = null;
        Choreographer.getInstance().removeFrameCallback(this);
        Log.d(TAG, "surfaceDestroyed complete");
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (renderThread == null) {
            return;
        }
        if (!mPause.get()) {
            RenderHandler handler = renderThread.getHandler();
            if (handler != null) {
                // Re-posting here keeps the one-callback-per-vsync chain going. While paused, or
                // with no handler, nothing is posted and frames stop until onResume posts again.
                Choreographer.getInstance().postFrameCallback(this);
                handler.sendDoFrame(frameTimeNanos);
            }
        }
    }

    @Override
    public void onResume() {
        mPause.set(false);
        if (renderThread != null) {
            // Removing first leaves a single pending callback, so resuming while one is still
            // queued does not start a second chain that would send two frame messages per vsync.
            Choreographer.getInstance().removeFrameCallback(this);
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void onPause() {
        // Only stops the frame chain from renewing; the render thread and its GL state stay alive.
        mPause.set(true);
    }


    /**
     * Owns the EGL core, the screen window surface, the optional recorder window surface and an
     * offscreen framebuffer. Its private methods run on this thread through RenderHandler, while
     * getHandler, setSurface, getGlVersion and waitUntilReady are called from the main thread.
     */
    private static class RenderThread extends Thread {

        /**
         * Lock and flag for the start-up handshake between run and waitUntilReady; mReady turns
         * true once the handler and EGL core exist, and false after teardown.
         */
        private Object mStartLock = new Object();
        private boolean mReady = false;
        /**
         * Written on the render thread and read from the main thread, hence volatile.
         */
        private volatile RenderHandler mHandler;
        protected Context mContext;
        private EglCore mEglCore;

        /**
         * Handles to the framebuffer object and its texture and depth buffer.
         */
        private int mFramebuffer;
        /**
         * GL handles are positive while allocated and set to -1 by releaseGl, whose positive
         * checks skip anything already deleted or never created.
         */
        private int mOffscreenTexture;
        private int mDepthBuffer;
        private FullFrameRect mFullScreen;
        private WindowSurface mWindowSurface;
        /**
         * EGL window on the recorder's input surface; non-null only while recording is enabled.
         */
        private WindowSurface mInputWindowSurface;
        private volatile SurfaceHolder mSurfaceHolder;
        private boolean mIgnoreNextFrameTime;
        /**
         * Destination rectangle, in recorder pixels, that the screen image is scaled into;
         * computed each time recording is enabled.
         */
        private Rect mVideoRect;
        private final float[] mIdentityMatrix;
        private boolean mRecordingEnabled;
        private RecordableSurfaceView.Renderer mRenderer;
        private MainHandler mMainHandler;
        /**
         * The recorder's input surface, set from the main thread before the enable message and
         * read only when recording is enabled.
         */
        private Surface mSurface;
        /**
         * Set by a screenshot message and cleared after the pixels are read in doFrame, so one
         * request yields one file.
         */
        private AtomicBoolean mTakeScreenshot = new AtomicBoolean();
        /**
         * Default output path, replaced by the path carried in each screenshot request before it
         * is used.
         */
        private String mScreenshotSavePath = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/screenshot";


        public RenderThread(Context context, SurfaceHolder surfaceHolder,
                     RecordableSurfaceView.Renderer renderer, MainHandler mainHandler) {
            mContext = context;
            mSurfaceHolder = surfaceHolder;
            mRenderer = renderer;
            mMainHandler = mainHandler;
            mVideoRect = new Rect();
            mIdentityMatrix = new float[16];
            Matrix.setIdentityM(mIdentityMatrix, 0);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRefreshRate();
        }

        @Override
        public void run() {
            // The looper must exist before the handler is built, since the handler binds to the
            // current thread's looper.
            Looper.prepare();
            mHandler = new RenderHandler(this);
            // The recordable flag asks for an EGL config that can render into a recorder surface;
            // the GLES3 flag falls back to GLES2 when 3 is unavailable, and doFrame chooses its
            // recording path from the version obtained.
            mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE | EglCore.FLAG_TRY_GLES3);
            Log.d(TAG, "getGlVersion: " + mEglCore.getGlVersion());
            synchronized (mStartLock) {
                mReady = true;
                // Wakes waitUntilReady; the handler and the EGL core are both set before this
                // point.
                mStartLock.notify();
            }
            Looper.loop();
            Log.d(TAG, "looper quit");
            // Runs after the looper quits, so GL objects are deleted on the thread whose context
            // owns them, before the EGL core itself goes.
            releaseGl();
            mEglCore.release();
            synchronized (mStartLock) {
                mReady = false;
            }
        }

        /**
         * Waits until the render thread is ready to receive messages.
         * <p>
         * Call from the UI thread.
         */
        public void waitUntilReady() {
            synchronized (mStartLock) {
                // Looping on the flag covers wake-ups that arrive before run sets it.
                while (!mReady) {
                    try {
                        mStartLock.wait();
                    } catch (InterruptedException ie) { /* not expected */ }
                }
            }
        }

        /**
         * Shuts everything down.
         */
        private void shutdown() {
            long time = System.currentTimeMillis();
            // The recorder's EGL window is released before the looper quits, since no message can
            // reach setRecordingDisabled after the quit.
            setRecordingDisabled();
            // quit makes Looper.loop in run return, which then releases GL and EGL; the main
            // thread's join ends after that.
            Looper.myLooper().quit();
            Log.d(TAG, "shutdown cost: " + (System.currentTimeMillis() - time));
        }

        /**
         * Returns the render thread's Handler.  This may be called from any thread.
         */
        public RenderHandler getHandler() {
            return mHandler;
        }

        public void setSurface(Surface surface) {
            mSurface = surface;
        }

        public int getGlVersion() {
            if (mEglCore != null) {
                return mEglCore.getGlVersion();
            }
            // 0 means the EGL core has not been created yet.
            return 0;
        }

        /**
         * Prepares GL resources and renderer.
         * <p>
         * Renderer prepare is called once per surface create
         */
        private void surfaceCreated() {
            Log.d(TAG, "surfaceCreated");
            prepareGl(mSurfaceHolder.getSurface());
            // The offscreen framebuffer and the viewport both take the size of the window surface
            // that prepareGl just made current.
            prepareFramebuffer(mWindowSurface.getWidth(), mWindowSurface.getHeight());
            GLES30.glViewport(0, 0, mWindowSurface.getWidth(), mWindowSurface.getHeight());
            if (mRenderer != null) {
                // Called after the window surface is current, so the renderer can create its GL
                // objects in this context.
                mRenderer.onSurfaceCreated();
            }
        }

        /**
         * Passes the new surface size to the Renderer.
         */
        private void surfaceChanged(int width, int height) {
            Log.d(TAG, "surfaceChanged" + " size=" + width + "x"
                    + height + " holder=");
            if (mRenderer != null) {
                // Only the renderer hears about the new size; the viewport and offscreen
                // framebuffer keep the size set in surfaceCreated.
                mRenderer.onSurfaceChanged(width, height);
            }
        }

        /**
         * Prepares GL state.  Creates the EGL window surface.
         */
        private void prepareGl(Surface surface) {
            Log.d(TAG, "prepareGl");
            // The window surface is made current before any GL call, since GL calls need a current
            // context.
            mWindowSurface = new WindowSurface(mEglCore, surface, true);
            mWindowSurface.makeCurrent();
            mFullScreen = new FullFrameRect(
                    new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            //初始化画布背景色
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            //关闭深度检测
            GLES30.glDisable(GLES30.GL_DEPTH_TEST);
            //关闭背面剪裁
            GLES30.glDisable(GLES30.GL_CULL_FACE);
        }

        /**
         * Prepares the offscreen framebuffer.
         */
        private void prepareFramebuffer(int width, int height) {
            GlUtil.checkGlError("prepareFramebuffer start");
            // One scratch array serves every gen call, so each handle is copied into its field
            // before the next call overwrites it.
            int[] values = new int[1];
            //生成一个纹理
            GLES30.glGenTextures(1, values, 0);
            GlUtil.checkGlError("glGenTextures");
            mOffscreenTexture = values[0];   // expected > 0
            // 绑定纹理
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mOffscreenTexture);
            GlUtil.checkGlError("glBindTexture " + mOffscreenTexture);
            // 创建空的纹理
            GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0,
                    GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
            //设置缩小过滤为使用纹理中坐标最接近的一个像素的颜色作为需要绘制的像素颜色
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST);
            //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
            GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
            //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
            //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
            GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
            GlUtil.checkGlError("glTexParameter");
            //生成帧缓冲区
            GLES30.glGenFramebuffers(1, values, 0);
            GlUtil.checkGlError("glGenFramebuffers");
            mFramebuffer = values[0];    // expected > 0
            //绑定帧缓冲区
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFramebuffer);
            GlUtil.checkGlError("glBindFramebuffer " + mFramebuffer);
            //生成渲染缓冲区
            GLES30.glGenRenderbuffers(1, values, 0);
            GlUtil.checkGlError("glGenRenderbuffers");
            mDepthBuffer = values[0];    // expected > 0
            //绑定渲染缓冲区
            GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, mDepthBuffer);
            GlUtil.checkGlError("glBindRenderbuffer " + mDepthBuffer);
            //创建一个深度缓冲区
            GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_DEPTH_COMPONENT16,
                    width, height);
            GlUtil.checkGlError("glRenderbufferStorage");

            // Set up framebuffer.  The order in which the various calls are made
            // doesn't matter, but the completeness test won't pass until everything is
            // in place.
            //将渲染缓冲区附着到帧缓冲区的深度附着点
            GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_DEPTH_ATTACHMENT,
                    GLES30.GL_RENDERBUFFER, mDepthBuffer);
            GlUtil.checkGlError("glFramebufferRenderbuffer");
            // 指定一个 2D 纹理图像为一个缓冲区的颜色附着点
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                    GLES30.GL_TEXTURE_2D, mOffscreenTexture, 0);
            GlUtil.checkGlError("glFramebufferTexture2D");

            //检测被绑定的帧缓冲区的完整性
            int status = GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER);
            // An incomplete framebuffer finishes the host, which requires mContext to be an
            // Activity for the cast.
            if (status != GLES30.GL_FRAMEBUFFER_COMPLETE) {
                ((Activity) mContext).finish();
            }
            //重置状态
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
            GlUtil.checkGlError("prepareFramebuffer done");
        }

        /**
         * Releases most of the GL resources we currently hold.
         */
        private void releaseGl() {
            long time = System.currentTimeMillis();
            GlUtil.checkGlError("releaseGl start");
            int[] values = new int[1];

            if (mWindowSurface != null) {
                mWindowSurface.release();
                mWindowSurface = null;
            }
            if (mOffscreenTexture > 0) {
                values[0] = mOffscreenTexture;
                GLES30.glDeleteTextures(1, values, 0);
                // Resetting to -1 makes a second release skip this delete.
                mOffscreenTexture = -1;
            }
            if (mFramebuffer > 0) {
                values[0] = mFramebuffer;
                GLES30.glDeleteFramebuffers(1, values, 0);
                mFramebuffer = -1;
            }
            if (mDepthBuffer > 0) {
                values[0] = mDepthBuffer;
                GLES30.glDeleteRenderbuffers(1, values, 0);
                mDepthBuffer = -1;
            }
            if (mFullScreen != null) {
                mFullScreen.release(false);
                mFullScreen = null;
            }
            GlUtil.checkGlError("releaseGl done");
            // Detaches the context from this thread so EglCore.release in run can tear it down.
            mEglCore.makeNothingCurrent();
            Log.d(TAG, "releaseGl: cost" + (System.currentTimeMillis() - time));
        }

        /**
         * Enables recording.
         */
        private void setRecordingEnabled() {
            // Returning when already enabled avoids creating a second EGL window on the same
            // recorder surface.
            if (mRecordingEnabled) {
                return;
            }
            // Without the recorder's surface there is nothing to draw into, so recording stays
            // off.
            if (mSurface == null) {
                Log.e(TAG, "mSurface must not be null");
                return;
            }
            Log.d(TAG, "starting to record");

            // Fit the screen into the output size keeping its aspect ratio, adding a border.
            int outputWidth = mOutWidth;
            int outputHeight = mOutHeight;
            int videoWidth = 0;
            int videoHeight = 0;
            int screenWidth = mWindowSurface.getWidth();
            int screenHeight = mWindowSurface.getHeight();
            // Example: a 1080x2340 screen into a 1080x1920 output gives ratio 2.1667. 1920 is not
            // greater than 1080*2.1667 = 2340, so the height stays 1920 and the width becomes
            // (int)(1920/2.1667) = 886. Then left = (1080-886)/2 = 97 and top = 0, giving the
            // rectangle 97,0 to 983,1920 with side borders.
            float ratio = (float) screenHeight / (float) screenWidth;
            // If the scaled height fits inside the output, the image spans the full width with top
            // and bottom borders; otherwise it spans the full height with side borders.
            if ((float) outputHeight > (float) outputWidth * ratio) {
                videoWidth = outputWidth;
                videoHeight = (int) ((float) outputWidth * ratio);
            } else {
                videoHeight = outputHeight;
                videoWidth = (int) ((float) outputHeight / ratio);
            }
            // Integer halving puts any odd leftover pixel on the right or bottom border.
            int left = (outputWidth - videoWidth) / 2;
            int top = (outputHeight - videoHeight) / 2;
            mVideoRect.set(left, top, left + videoWidth, top + videoHeight);
            Log.d(TAG, "mVideoRect: " + mVideoRect.toShortString());

            //初始化Surface对象
            mInputWindowSurface = new WindowSurface(mEglCore, mSurface, true);
            mRecordingEnabled = true;
        }

        /**
         * Disables recording.
         */
        private void setRecordingDisabled() {
            // Does nothing when recording is already off, which is the case for the disable sent
            // by stopRecording when nothing was recording.
            if (!mRecordingEnabled) {
                return;
            }
            if (mInputWindowSurface != null) {
                mInputWindowSurface.release();
                mInputWindowSurface = null;
            }
            mRecordingEnabled = false;
        }

        private void doFrame(long timeStampNanos) {
            boolean swapResult = false;
            // Three paths: screen only, a GLES3 blit into the recorder surface, or a GLES2 redraw
            // into it.
            if (!mRecordingEnabled) {
                //画主Surface
                draw();
                // The screenshot reads the back buffer just drawn, before swapBuffers, after which
                // its contents cannot be relied on. A request made while recording stays pending
                // until recording ends.
                if (mTakeScreenshot.get()) {
                    screenshot();
                    mTakeScreenshot.set(false);
                }
                swapResult = mWindowSurface.swapBuffers();
            } else if (mEglCore.getGlVersion() >= 3) {
                draw();
                //同步
                mInputWindowSurface.makeCurrentReadFrom(mWindowSurface);
                GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                // Clearing the recorder frame paints the borders around mVideoRect black.
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
                GlUtil.checkGlError("before glBlitFramebuffer");
                /**
                 * glBlitFramebuffer(int srcX0,
                 * int srcY0,
                 * int srcX1,
                 * int srcY1,
                 * int dstX0,
                 * int dstY0,
                 * int dstX1,
                 * int dstY1,
                 * int mask,
                 * int filter)
                 *
                 * 传送一个像素矩形块从一个绑定到一个新绑定的帧缓冲区的读帧缓冲区，或者传入SurfaceFlinger中
                 * 从mWindowSurface获取画布拷贝到mInputWindowSurface的mVideoRect区域
                 */
                GLES30.glBlitFramebuffer(0, 0, mWindowSurface.getWidth(), mWindowSurface.getHeight(),
                        mVideoRect.left, mVideoRect.top,
                        mVideoRect.right, mVideoRect.bottom,
                        GLES30.GL_COLOR_BUFFER_BIT,
                        GLES30.GL_NEAREST);

                int err = GLES30.glGetError();
                if (err != GLES30.GL_NO_ERROR) {
                    Log.w(TAG, "ERROR: glBlitFramebuffer failed: 0x" +
                            Integer.toHexString(err));
                }
                //画录屏Surface
                mInputWindowSurface.swapBuffers();
                mWindowSurface.makeCurrent();
                swapResult = mWindowSurface.swapBuffers();
            } else {
                // GLES 2 has no blit, so the frame is drawn a second time into the recorder surface.
                draw();
                swapResult = mWindowSurface.swapBuffers();
                mInputWindowSurface.makeCurrent();
                // The viewport confines the second draw to mVideoRect, giving the same letterbox
                // as the blit; the full-screen viewport is restored afterwards for the next frame.
                GLES20.glViewport(mVideoRect.left, mVideoRect.top, mVideoRect.width(), mVideoRect.height());
                draw();
                mInputWindowSurface.swapBuffers();
                mWindowSurface.makeCurrent();
                GLES20.glViewport(0, 0, mWindowSurface.getWidth(), mWindowSurface.getHeight());
            }
            // A failed swap of the screen window ends the render thread through the same shutdown
            // path the shutdown message uses.
            if (!swapResult) {
                Log.w(TAG, "swapBuffers failed, killing renderer thread");
                shutdown();
                return;
            }

        }


        public void orderScreenshot(String file) {
            // Only marks the next frame; doFrame reads and saves the pixels on a later pass.
            mTakeScreenshot.set(true);
            mScreenshotSavePath = file;
        }

        /**
         * Writes a full-quality JPEG to the current path and returns its absolute path, or null if
         * any step throws; screenshot does not use the result.
         */
        public String saveBitmap(Bitmap bitmap) {

            try {
                File file = new File(mScreenshotSavePath);
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private void screenshot() {

            try {
                int screenWidth = mWindowSurface.getWidth();
                int screenHeight = mWindowSurface.getHeight();

                Log.d(TAG, "screenshot: screenWidth " + screenWidth + " " + "screenHeight:" + screenHeight);
                // Four bytes per RGBA pixel; for example, 1080x2340 needs 10,108,800 bytes.
                ByteBuffer pixelBuffer = ByteBuffer.allocate(screenWidth * screenHeight * 4);
                //读取当前帧缓冲区
                GLES20.glReadPixels(0, 0, screenWidth, screenHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE,
                        pixelBuffer);
                //将当前缓冲区指向起始位置
                ((Buffer) pixelBuffer).rewind();
                Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                //将缓冲区数据写入bitmap
                bitmap.copyPixelsFromBuffer(pixelBuffer);
                // GL rows start at the bottom, so the picture is flipped upright before saving.
                android.graphics.Matrix flip = new android.graphics.Matrix();
                flip.preScale(1, -1);
                saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight, flip, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent whether or not saving succeeded, so the caller's done callback fires even after
            // a failure.
            mMainHandler.screenShotDone();
        }

        /**
         * Issues the draw call.
         */
        private void draw() {
            // The renderer draws into whichever surface is current, which is how doFrame uses it
            // for both the screen and the recorder.
            GlUtil.checkGlError("draw start");
            if (mRenderer != null) {
                mRenderer.onDrawFrame();
            }
            GlUtil.checkGlError("draw done");
        }

    }

    /**
     * Runs on the render thread's looper; its send methods are called from the main thread, and
     * handleMessage forwards each message to the matching RenderThread method.
     */
    private static class RenderHandler extends Handler {
        private static final int MSG_SURFACE_CREATED = 0;
        private static final int MSG_SURFACE_CHANGED = 1;
        private static final int MSG_DO_FRAME = 2;
        private static final int MSG_RECORDING_ENABLED = 3;
        private static final int MSG_RECORDING_DISABLED = 4;
        private static final int MSG_SHUTDOWN = 5;
        private static final int MSG_SCREEN_SHOT = 6;

        // This shouldn't need to be a weak ref, since we'll go away when the Looper quits,
        // but no real harm in it.
        private WeakReference<RenderThread> mWeakRenderThread;

        /**
         * Call from render thread.
         */
        public RenderHandler(RenderThread rt) {
            mWeakRenderThread = new WeakReference<RenderThread>(rt);
        }

        /**
         * Sends the "surface created" message to the render thread.
         */
        public void sendSurfaceCreated() {
            sendMessage(obtainMessage(RenderHandler.MSG_SURFACE_CREATED));
        }

        public void sendSurfaceChanged(int format, int width, int height) {
            sendMessage(obtainMessage(RenderHandler.MSG_SURFACE_CHANGED, width, height));
        }

        public void sendDoFrame(long frameTimeNanos) {
            // The 64-bit vsync time is split into two int args, high half first; handleMessage
            // rebuilds it.
            sendMessage(obtainMessage(RenderHandler.MSG_DO_FRAME,
                    (int) (frameTimeNanos >> 32), (int) frameTimeNanos));
        }

        /**
         * Sends the "start recording" message to the render thread.
         */
        public void setRecordingEnabled() {
            // Front of the queue, so the switch takes effect before frames already queued.
            sendMessageAtFrontOfQueue(obtainMessage(RenderHandler.MSG_RECORDING_ENABLED));
        }

        /**
         * Sends the "stop recording" message to the render thread.
         */
        public void setRecordingDisabled() {
            sendMessageAtFrontOfQueue(obtainMessage(MSG_RECORDING_DISABLED));
        }


        /**
         * Send screen shot msg to render thread
         */
        public void sendScreenShot(String savePath) {
            // The path travels in obj; front of the queue, so the mark is set before frames
            // already waiting are drawn.
            sendMessageAtFrontOfQueue(obtainMessage(MSG_SCREEN_SHOT, savePath));
        }


        /**
         * Sends the "shutdown" message to the render thread.
         */
        public void sendShutdown() {
            // Front of the queue, so shutdown is not delayed behind frames; messages still queued
            // are dropped when the looper quits.
            sendMessageAtFrontOfQueue(obtainMessage(RenderHandler.MSG_SHUTDOWN));
        }

        @Override  // runs on RenderThread
        public void handleMessage(Message msg) {
            int what = msg.what;
            RenderThread renderThread = mWeakRenderThread.get();
            // A cleared reference means the message is dropped.
            if (renderThread == null) {
                Log.w(TAG, "RenderHandler.handleMessage: weak ref is null");
                return;
            }
            switch (what) {
                case MSG_SURFACE_CREATED:
                    renderThread.surfaceCreated();
                    break;
                case MSG_SURFACE_CHANGED:
                    int width = msg.arg1;
                    int height = msg.arg2;
                    renderThread.surfaceChanged(width, height);
                    break;
                case MSG_DO_FRAME:
                    // Masking the low half stops sign extension. Example: 0x180000000 splits into
                    // arg1 = 1 and arg2 = -2147483648. Without the mask the low half widens to
                    // 0xFFFFFFFF80000000 and the result turns negative; with it, the OR gives back
                    // 0x180000000.
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    renderThread.doFrame(timestamp);
                    break;
                case MSG_RECORDING_ENABLED:
                    renderThread.setRecordingEnabled();
                    break;
                case MSG_RECORDING_DISABLED:
                    renderThread.setRecordingDisabled();
                    break;
                case MSG_SHUTDOWN:
                    renderThread.shutdown();
                    break;
                case MSG_SCREEN_SHOT:
                    renderThread.orderScreenshot((String) msg.obj);
                    break;
                default:
                    // Any other code is treated as a programming error and crashes the render
                    // thread.
                    throw new RuntimeException("unknown message " + what);
            }
        }
    }


    /**
     * 0 before surfaceCreated or after surfaceDestroyed; otherwise the GL version of the render
     * thread's EGL core.
     */
    public int getGlVersion() {
        if (renderThread == null) {
            return 0;
        }
        return renderThread.getGlVersion();
    }

    /**
     * Bound to the main looper, so the screenshot done callback runs on the main thread even
     * though the render thread sends the message.
     */
    private static class MainHandler extends Handler {
        public static final int MSG_SCREENSHOT_DONE = 1;

        public MainHandler() {
            super(Looper.getMainLooper());
        }
        public void screenShotDone() {
            sendMessageAtFrontOfQueue(obtainMessage(MSG_SCREENSHOT_DONE));
        }
    }
}
