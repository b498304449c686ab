package com.dradanex;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Collects touch events on the UI thread until the render thread takes them for its next frame.
 */
public class InputBuffer {

    public static final InputBuffer Instance = new InputBuffer();

    private final ArrayList<Input.Event> pending = new ArrayList<>();

    /** Splits a MotionEvent into one event per pointer it moves, puts down or lifts. */
    public synchronized void addEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN) action = MotionEvent.ACTION_DOWN;
        else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) action = MotionEvent.ACTION_UP;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (action != MotionEvent.ACTION_MOVE && i != ev.getActionIndex()) continue;
            Input.Event e = new Input.Event();
            e.Action = action;
            e.PointerId = ev.getPointerId(i);
            e.X = ev.getX(i);
            e.Y = ev.getY(i);
            pending.add(e);
        }
    }

    /** Moves the events gathered since the last call into input. */
    public synchronized void getCurrentInputState(Input input) {
        input.Events = pending.toArray(input.Events);
        input.NumEvents = pending.size();
        pending.clear();
    }
}
