/*
 * Holds the immutable parameters of one audio encode as public final fields, set once by the
 * constructor in the order codec name, MIME type, bit rate, sample rate, channel count, profile.
 */
package net.brivora.screenrecorder;

/**
 * Codec, rates and channels of an audio track to encode.
 */
public class AudioEncodeConfig {
    public final String codecName;
    public final String mimeType;
    public final int bitRate;
    public final int sampleRate;
    public final int channelCount;
    public final int profile;

    public AudioEncodeConfig(String codecName, String mimeType, int bitRate, int sampleRate,
                             int channelCount, int profile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }
}
