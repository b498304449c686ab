/*
 * Fills an ANR record with the main thread's name, state and current stack, read from the main
 * Looper's thread.
 */
package sdk.common.monitor.crash.runtime.assembly;

import android.content.Context;
import android.os.Looper;

import sdk.common.monitor.crash.CrashType;
import sdk.common.monitor.crash.model.CrashInfo;

/**
 * The main thread stopped answering: its state and where it is stuck.
 */
public class AnrCrashHandler extends CrashHandler {

    public AnrCrashHandler(Context context, StorageManager storage, ReportWriter reporter) {
        super(context, storage, reporter);
    }

    @Override
    protected CrashType getType() {
        return CrashType.ANR;
    }

    @Override
    protected void addTypeContext(CrashInfo info) {
        Thread main = Looper.getMainLooper().getThread();
        info.context.put("main thread", main.getName() + " " + main.getState());
        // The stack is sampled when assembly runs, so it shows where the main thread is at that
        // moment; stackOf puts each frame on its own line.
        info.context.put("main stack", stackOf(main.getStackTrace()));
    }
}
