/*
 * Drives a surface-input video encoder through Robolectric's MediaCodec shadows. A fake AVC
 * encoder is registered, and an encoder prepared from a config naming it must report its output
 * format. A drain failure is then forced through a shadow subclass before the encoder is stopped
 * and released. The callback records each event as a string in arrival order, so the assertions
 * read the first and last entries.
 */
package net.brivora.screenrecorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SurfaceEncoderTest {

    /** Gives the host one AVC encoder. */
    public static void addHostAvcEncoder(String name) {
        // The advertised 1920 × 1920 AVC format bounds what the fake codec accepts.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1920);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // 64-byte input and output buffers, with each input buffer copied unchanged to the output.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
    }

    private final List<String> events = new ArrayList<>();
    private final BaseEncoder.Callback callback = new BaseEncoder.Callback() {
        public void onError(Encoder encoder, Exception exception) {
            events.add("error");
        }

        public void onOutputFormatChanged(BaseEncoder encoder, MediaFormat format) {
            // Records the output width, which must match the width configured for the encoder.
            events.add("format " + format.getInteger(MediaFormat.KEY_WIDTH));
        }

        public void onOutputBufferAvailable(BaseEncoder encoder, int index, MediaCodec.BufferInfo info) {
            events.add("buffer");
        }
    };

    /** The host codec fails while its output is drained once failDrain is set. */
    @Implements(MediaCodec.class)
    public static class FailingCodec extends ShadowMediaCodec {
        /**
         * Static, because the test cannot reach the shadow instance Robolectric creates for the
         * codec.
         */
        static boolean failDrain;

        @Implementation
        protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            if (failDrain) {
                throw new IllegalStateException("codec error");
            }
            // When not failing, behaves exactly like the regular codec shadow.
            return super.native_dequeueOutputBuffer(info, timeoutUs);
        }
    }

    @Test
    @Config(shadows = FailingCodec.class)
    public void preparesTheHostEncoderDrainsItsFormatAndStops() throws Exception {
        addHostAvcEncoder("c2.host.avc.encoder");
        // The lookup must find exactly the single encoder just registered.
        assertEquals(1, Utils.findEncodersByType("video/avc").length);
        SurfaceEncoder encoder = new SurfaceEncoder(new VideoEncodeConfig(720, 1280, 4000000, 30, 10,
                Utils.findEncodersByType("video/avc")[0].getName(), "video/avc", null));
        encoder.setCallback(callback);
        encoder.prepare();
        encoder.frameAvailableSoon();
        // Waits up to about 5 s (500 × 10 ms) for the first event, idling the main looper on each
        // pass so that posted callbacks run.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("format 720", events.get(0));
        // a codec that fails while draining is reported
        FailingCodec.failDrain = true;
        // Drains directly, then idles so the reported error reaches the callback.
        encoder.drainEncoder();
        ShadowLooper.idleMainLooper();
        assertEquals("error", events.get(events.size() - 1));
        // Cleared again, so that stopping and releasing go through the regular shadow.
        FailingCodec.failDrain = false;
        encoder.stop();
        encoder.release();
    }
}
