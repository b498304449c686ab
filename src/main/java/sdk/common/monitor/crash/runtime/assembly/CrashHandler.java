/*
 * Builds a crash report in a fixed order: assemble adds the common entries, then the subclass's
 * entries through addTypeContext, then writes the map to a file from StorageManager with
 * ReportWriter. Subclasses supply only getType and addTypeContext, and the package-private
 * constructor keeps them in this package.
 */
package sdk.common.monitor.crash.runtime.assembly;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import sdk.common.monitor.crash.CrashType;
import sdk.common.monitor.crash.model.CrashInfo;

import java.io.File;

/**
 * Adds the app and device context common to every crash, then the context of its own crash type,
 * and writes the record to a report file.
 */
public abstract class CrashHandler {
    protected final Context context;
    private final StorageManager storage;
    private final ReportWriter reporter;

    CrashHandler(Context context, StorageManager storage, ReportWriter reporter) {
        this.context = context;
        this.storage = storage;
        this.reporter = reporter;
    }

    protected abstract CrashType getType();

    protected abstract void addTypeContext(CrashInfo info);

    /**
     * Entries go into a LinkedHashMap, so the report lists them in this order with the
     * type-specific ones last; if the write fails, reportPath keeps its previous value and the
     * info is still returned.
     */
    public CrashInfo assemble(CrashInfo info) {
        info.context.put("type", getType().name());
        info.context.put("time", String.valueOf(info.crashTime));
        info.context.put("package", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.context.put("version", pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            info.context.put("version", "unknown");
        }
        info.context.put("pid", String.valueOf(Process.myPid()));
        info.context.put("device", Build.MANUFACTURER + " " + Build.MODEL + " API " + Build.VERSION.SDK_INT);
        Runtime runtime = Runtime.getRuntime();
        // Used heap over the heap limit, in bytes: total 100, free 40 and max 256 give "60/256".
        info.context.put("memory", (runtime.totalMemory() - runtime.freeMemory()) + "/" + runtime.maxMemory());
        addTypeContext(info);
        // The file is named by the crash time in milliseconds under the type's folder, so two
        // records of one type with the same time get the same file.
        File file = storage.newReportFile(getType(), info.crashTime);
        if (reporter.write(info, file)) {
            info.reportPath = file.getAbsolutePath();
        }
        return info;
    }

    /**
     * Each frame is prefixed with a newline and a tab, so the text starts with a line break and
     * lays the frames under their key in the report; an empty stack gives an empty string.
     */
    static String stackOf(StackTraceElement[] stack) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stack) {
            sb.append("\n\tat ").append(element);
        }
        return sb.toString();
    }
}
