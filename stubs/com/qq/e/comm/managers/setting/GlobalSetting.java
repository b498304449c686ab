// Stand-in for the GDT ad SDK (com.qq.e, not served by any registry), written from the app's callers.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static boolean collectAppInstallStatus;
    private static int channel;
    private static boolean mediationTool;

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        collectAppInstallStatus = enable;
    }

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }

    public static void setEnableMediationTool(boolean enable) {
        mediationTool = enable;
    }
}
