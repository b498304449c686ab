/*
 * Surface view that passes its context and renderer unchanged to RecordableSurfaceView and adds no
 * behavior.
 */
package com.dradanex;

import android.content.Context;

import com.welsarex.zen.magic3d.view.RecordableSurfaceView;

public class MyGLSurfaceView extends RecordableSurfaceView {

    public MyGLSurfaceView(Context context, Renderer renderer)
    {
        super(context, renderer);
    }
}
