/*
 * Fills a record for an exception the app reports itself: the reporting thread, the exception's
 * stack, and the stack of the code that reported it.
 */
package sdk.common.monitor.crash.runtime.assembly;

import android.content.Context;
import android.util.Log;

import sdk.common.monitor.crash.CrashType;
import sdk.common.monitor.crash.model.CrashInfo;

/**
 * An exception the app caught and reports: the exception's stack and where it was reported from.
 */
public class CustomJavaCrashHandler extends CrashHandler {

    public CustomJavaCrashHandler(Context context, StorageManager storage, ReportWriter reporter) {
        super(context, storage, reporter);
    }

    @Override
    protected CrashType getType() {
        return CrashType.CUSTOM_JAVA;
    }

    @Override
    protected void addTypeContext(CrashInfo info) {
        // Uses the current thread, not info.thread.
        info.context.put("thread", Thread.currentThread().getName());
        info.context.put("stack", Log.getStackTraceString(info.throwable));
        // Taken during assembly, so its top frames are this handler's and assemble's, above the
        // caller that reported.
        info.context.put("reported at", stackOf(Thread.currentThread().getStackTrace()));
    }
}
