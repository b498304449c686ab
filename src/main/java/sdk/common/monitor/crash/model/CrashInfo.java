package sdk.common.monitor.crash.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One crash record: what happened, and the context the assembly adds to it.
 */
public class CrashInfo {
    /** The exception of a Java or custom crash; null for an ANR. */
    public Throwable throwable;
    /** The thread the exception was thrown on; null means the current thread. */
    public Thread thread;
    public long crashTime = System.currentTimeMillis();
    /** Context entries in the order they were added. */
    public final Map<String, String> context = new LinkedHashMap<>();
    /** The report file written for this record, once assembled. */
    public String reportPath;
}
