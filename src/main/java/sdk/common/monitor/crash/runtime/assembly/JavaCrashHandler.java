/*
 * Fills a record for an uncaught exception with the crashed thread and the exception's stack.
 */
package sdk.common.monitor.crash.runtime.assembly;

import android.content.Context;
import android.util.Log;

import sdk.common.monitor.crash.CrashType;
import sdk.common.monitor.crash.model.CrashInfo;

/**
 * An uncaught exception: the crashed thread and the exception's stack.
 */
public class JavaCrashHandler extends CrashHandler {

    public JavaCrashHandler(Context context, StorageManager storage, ReportWriter reporter) {
        super(context, storage, reporter);
    }

    @Override
    protected CrashType getType() {
        return CrashType.JAVA;
    }

    @Override
    protected void addTypeContext(CrashInfo info) {
        // A null thread falls back to the thread running assembly; the entry reads name then id,
        // as "worker (42)".
        Thread thread = info.thread != null ? info.thread : Thread.currentThread();
        info.context.put("thread", thread.getName() + " (" + thread.getId() + ")");
        // Log.getStackTraceString returns an empty string for a null throwable.
        info.context.put("stack", Log.getStackTraceString(info.throwable));
    }
}
