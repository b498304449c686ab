/*
 * Singleton that routes a CrashInfo to a per-type handler, which assembles it into the result.
 * initialize must run before getInstance, which otherwise throws IllegalArgumentException.
 * Handlers for JAVA, ANR and CUSTOM_JAVA are built on first use, share one StorageManager and
 * ReportWriter, and are then reused from a map.
 */
package sdk.common.monitor.crash.runtime.assembly;

import android.content.Context;

import sdk.common.monitor.crash.CrashType;
import sdk.common.monitor.crash.model.CrashInfo;

import java.util.HashMap;
import java.util.Map;

public class CrashContextAssembly {

    private static volatile CrashContextAssembly instance;

    /**
     * Holds at most one handler per crash type and is filled only by createHandler.
     */
    private Map<CrashType, CrashHandler> handlers;

    private Context context;

    private StorageManager storage;

    private ReportWriter reporter;

    private CrashContextAssembly(Context context) {
        handlers = new HashMap<>();
        this.context = context;
        storage = new StorageManager(context);
        reporter = new ReportWriter(this.context);
    }

    // Returns the cached handler for the crash type, creating it on first use.
    private CrashHandler createHandler(CrashType crashType) {
        CrashHandler crashHandler = handlers.get(crashType);
        if (null == crashHandler) {
            switch (crashType) {
                case JAVA:
                    crashHandler = new JavaCrashHandler(context, storage, reporter);
                    break;
                case ANR:
                    crashHandler = new AnrCrashHandler(context, storage, reporter);
                    break;
                case CUSTOM_JAVA:
                    crashHandler = new CustomJavaCrashHandler(context, storage, reporter);
                    break;
                // Other crash types leave the handler null, so nothing is cached and assemble
                // returns its input.
                default:
                    break;
            }

            if (null != crashHandler) {
                handlers.put(crashType, crashHandler);
            }
        }
        return crashHandler;
    }

    public static CrashContextAssembly getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("CrashContextAssembly not init");
        }

        return instance;
    }

    public static void initialize(Context context) {
        // Only the first call creates the instance; any context passed in later calls is ignored.
        if (instance == null) {
            instance = new CrashContextAssembly(context);
        }
    }

    /**
     * A null type, or a type with no handler, returns the same CrashInfo unchanged; for example, a
     * type outside JAVA, ANR and CUSTOM_JAVA passes straight through.
     */
    public CrashInfo assemble(CrashType crashType, CrashInfo crashInfo) {
        if (crashType != null) {
            CrashHandler crashHandler = createHandler(crashType);
            if (crashHandler != null) {
                return crashHandler.assemble(crashInfo);
            }
        }
        return crashInfo;
    }
}
