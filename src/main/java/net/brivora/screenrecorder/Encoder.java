package net.brivora.screenrecorder;

import java.io.IOException;

/**
 * A media encoder: prepare, then stop and release it.
 */
public interface Encoder {
    void prepare() throws IOException;

    void stop();

    void release();

    void setCallback(Callback callback);

    interface Callback {
        void onError(Encoder encoder, Exception exception);
    }
}
