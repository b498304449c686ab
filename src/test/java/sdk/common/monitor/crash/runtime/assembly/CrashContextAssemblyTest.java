/*
 * Checks that the crash context assembly fills each crash's context map according to its type and
 * writes a report file into a folder for that type. It runs against Robolectric's application.
 */
package sdk.common.monitor.crash.runtime.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.common.monitor.crash.CrashType;
import sdk.common.monitor.crash.model.CrashInfo;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashContextAssemblyTest {

    private static CrashInfo crash(String message) {
        CrashInfo info = new CrashInfo();
        // A null message gives a crash with no throwable, as the ANR case uses.
        info.throwable = message == null ? null : new IllegalStateException(message);
        return info;
    }

    @Test
    public void assemblesTheContextOfEachCrashTypeIntoAReport() throws Exception {
        // initialize must run before getInstance.
        CrashContextAssembly.initialize(RuntimeEnvironment.getApplication());
        CrashContextAssembly assembly = CrashContextAssembly.getInstance();

        CrashInfo java = assembly.assemble(CrashType.JAVA, crash("uncaught boom"));
        assertEquals("JAVA", java.context.get("type"));
        assertTrue(java.context.get("stack").contains("uncaught boom"));
        String report = new String(Files.readAllBytes(new File(java.reportPath).toPath()), "UTF-8");
        assertTrue(report.contains("uncaught boom"));
        assertTrue(java.reportPath.contains("/crash/java/"));

        CrashInfo anr = assembly.assemble(CrashType.ANR, crash(null));
        // The main-thread entry starts with the current thread's name, because the test runs on
        // that thread.
        assertTrue(anr.context.get("main thread").startsWith(Thread.currentThread().getName()));
        assertTrue(new File(anr.reportPath).getParent().endsWith("crash/anr"));

        CrashInfo custom = assembly.assemble(CrashType.CUSTOM_JAVA, crash("caught boom"));
        assertTrue(custom.context.get("stack").contains("caught boom"));
        // The "reported at" entry names the calling code, here this test class.
        assertTrue(custom.context.get("reported at").contains("CrashContextAssemblyTest"));

        CrashInfo untyped = crash("no type");
        // With no type, the same object comes back untouched and its context stays empty.
        assertSame(untyped, assembly.assemble(null, untyped));
        assertTrue(untyped.context.isEmpty());
    }
}
