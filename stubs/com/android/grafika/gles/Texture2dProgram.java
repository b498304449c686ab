// Stand-in for grafika's com.android.grafika.gles.Texture2dProgram (not served by any registry): a GL program
// that draws a 2D texture, with only the members GLRecordableHelperAPI23 and FullFrameRect call.
package com.android.grafika.gles;

import android.opengl.GLES20;

public class Texture2dProgram {
    public enum ProgramType { TEXTURE_2D }

    /**
     * Grafika's vertex shader also multiplies the texture coordinate by a uTexMatrix uniform, but
     * this one passes it through unchanged.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private int mProgramHandle;

    public Texture2dProgram(ProgramType programType) {
        mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        if (mProgramHandle == 0) {
            throw new RuntimeException("Unable to create program " + programType);
        }
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }
}
