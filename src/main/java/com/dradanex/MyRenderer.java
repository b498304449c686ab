/*
 * Renderer callbacks that hand GL lifecycle and per-frame work to a NativeInterface. On surface
 * creation it first reports half-float extension support, then signals a context restart. On each
 * frame it drains the buffered motion events into the native side, then calls updateApp with the
 * sensor's acceleration and orientation.
 */
package com.dradanex;

import android.opengl.GLES20;

import com.welsarex.zen.magic3d.view.RecordableSurfaceView;

public class MyRenderer implements RecordableSurfaceView.Renderer {

	public static final String TAG = "@@@";
    private NativeInterface nativeInterface;
    private OrientationSensor orientationSensor;
    Input input;
    private boolean ignoreNextFrameTime = false;

    public MyRenderer(NativeInterface nativeInterface, OrientationSensor sensor) {
        this.nativeInterface = nativeInterface;
        orientationSensor = sensor;
        input = new Input();
    }

    public void onEGLContextCreated() {
        nativeInterface.onGLContextRestarted();
    }

    // Tells the native side whether half-float textures can be filtered linearly and rendered to.
    public void checkGPUExtensions()
    {
        // String.valueOf turns a null extension string into the text "null", so the contains
        // checks give false instead of throwing.
        String extensions = String.valueOf(GLES20.glGetString(GLES20.GL_EXTENSIONS));
        boolean halfFloatLinear = extensions.contains("GL_OES_texture_half_float")
                && extensions.contains("GL_OES_texture_half_float_linear");
        boolean halfFloatRenderable = extensions.contains("GL_EXT_color_buffer_half_float");

        nativeInterface.setAvailableGPUExtensions(halfFloatLinear, halfFloatRenderable);
    }

    @Override
    public void onDrawFrame() {
	
		InputBuffer.Instance.getCurrentInputState(input);
		// Only the first NumEvents entries of Events are valid, and they are all delivered before
		// updateApp in the same frame.
		for (int i = 0; i < input.NumEvents; i++)
			nativeInterface.onMotionEvent(input.Events[i]);

        nativeInterface.updateApp(ignoreNextFrameTime, orientationSensor.AccelerationX, orientationSensor.AccelerationY, orientationSensor.Orientation);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

        nativeInterface.windowChanged(width, height);

    }

    @Override
    public void onSurfaceCreated() {

        checkGPUExtensions();
        onEGLContextCreated();

    }

}
