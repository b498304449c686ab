// Stand-in for grafika's com.android.grafika.gles.FullFrameRect (not served by any registry): holds the program
// that would draw a full-screen textured quad, with only the members GLRecordableHelperAPI23 calls.
package com.android.grafika.gles;

public class FullFrameRect {
    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /** With doEglCleanup the program is deleted too; pass false when the EGL context is already gone. */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }
}
