package sdk.common.monitor.crash;

public enum CrashType {
    /** An uncaught Java exception. */
    JAVA,
    /** The main thread stopped answering. */
    ANR,
    /** An exception the app caught and reports itself. */
    CUSTOM_JAVA
}
