package com.dradanex;

/**
 * The touch events of one frame, handed to the engine one by one.
 */
public class Input {

    /** One pointer going down, moving or going up, in view pixels. */
    public static class Event {
        public int Action;
        public int PointerId;
        public float X;
        public float Y;
    }

    public Event[] Events = new Event[0];
    public int NumEvents;
}
