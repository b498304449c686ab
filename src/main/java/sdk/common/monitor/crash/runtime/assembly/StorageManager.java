package sdk.common.monitor.crash.runtime.assembly;

import android.content.Context;

import sdk.common.monitor.crash.CrashType;

import java.io.File;

/**
 * Where crash reports are kept: one folder per crash type under the app's files.
 */
public class StorageManager {
    private final File mRoot;

    public StorageManager(Context context) {
        mRoot = new File(context.getFilesDir(), "crash");
    }

    public File newReportFile(CrashType type, long time) {
        File dir = new File(mRoot, type.name().toLowerCase());
        dir.mkdirs();
        return new File(dir, time + ".txt");
    }
}
