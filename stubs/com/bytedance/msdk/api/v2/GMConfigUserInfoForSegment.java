// Stand-in for the GroMore ad SDK (com.bytedance.msdk, not served by any registry), written from the app's callers.
// User attributes for segmenting ad settings.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
    public String userId;
    public String channel;
}
