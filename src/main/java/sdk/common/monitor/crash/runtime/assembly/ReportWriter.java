/*
 * Writes a record's context map to a file in UTF-8, one "key: value" line per entry in the map's
 * order; multi-line values such as stacks continue on the lines below their key.
 */
package sdk.common.monitor.crash.runtime.assembly;

import android.content.Context;
import android.util.Log;

import sdk.common.monitor.crash.model.CrashInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a crash record as "key: value" lines.
 */
public class ReportWriter {
    private static final String TAG = "ReportWriter";

    public ReportWriter(Context context) {
    }

    /**
     * Returns false when the file cannot be written.
     */
    public boolean write(CrashInfo info, File file) {
        // FileOutputStream creates or truncates the file; a missing folder or a failure while
        // writing or closing lands in the catch and gives false.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> entry : info.context.entrySet()) {
                writer.write(entry.getKey() + ": " + entry.getValue() + "\n");
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
            return false;
        }
    }
}
