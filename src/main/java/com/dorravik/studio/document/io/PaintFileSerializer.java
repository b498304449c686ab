/*
 * Reads and writes a painting as one binary stream through DataInputStream and DataOutputStream.
 * The stream holds a header, a view state, then the strokes. Each stroke is its settings, a point
 * count, a per-point extra-value count and the points. Each read method mirrors its write method
 * field for field, so any change to one must be made to the other. readHeader stores fileVersion,
 * which readViewState checks, so the header must be read first. The read methods declare no
 * checked exceptions but still pass IOException on through sneakyThrow.
 */
package com.dorravik.studio.document.io;

import com.dorravik.studio.painting.Painting;
import com.dorravik.studio.brush.CanvasSettings;
import com.dorravik.studio.resources.geom.StrokePoint;
import com.dorravik.studio.resources.stroke.Stroke;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PaintFileSerializer {
    private String logTag = "PaintFile";

    /**
     * Version written by writeHeader; only 1 and 2 produce a header body and a view state.
     */
    private int currentVersion = 2;

    /**
     * Set by readHeader. For any value other than 1 or 2, the header and view-state readers
     * consume nothing past the version int.
     */
    public int fileVersion;

    public long timestamp;

    private int strokeCount;

    /**
     * Consumes 43 bytes in this exact order: eight ints, a float, a long and three booleans.
     */
    public void readSettings(CanvasSettings settings, DataInputStream dis) throws IOException {
        settings.brushType = dis.readInt();
        settings.brushSize = dis.readFloat();
        settings.color = dis.readInt();
        settings.alpha = dis.readInt();
        settings.layerIndex = dis.readInt();
        settings.timestamp = dis.readLong();
        settings.spacing = dis.readInt();
        settings.brushMode = dis.readInt();
        settings.antiAlias = dis.readBoolean();
        settings.usePressure = dis.readBoolean();
        settings.erase = dis.readBoolean();
        settings.blendMode = dis.readInt();
    }

    public void writeSettings(CanvasSettings entry, DataOutputStream dos) throws IOException {
        dos.writeInt(entry.brushType);
        dos.writeFloat(entry.brushSize);
        dos.writeInt(entry.color);
        dos.writeInt(entry.alpha);
        dos.writeInt(entry.layerIndex);
        dos.writeLong(entry.timestamp);
        dos.writeInt(entry.spacing);
        dos.writeInt(entry.brushMode);
        dos.writeBoolean(entry.antiAlias);
        dos.writeBoolean(entry.usePressure);
        dos.writeBoolean(entry.erase);
        dos.writeInt(entry.blendMode);
    }

    /**
     * numExtra comes from the stroke, so every point of that stroke is read with the same number
     * of extra floats. When it is 0, point.extra is left untouched.
     */
    public void readPoint(StrokePoint point, int numExtra, DataInputStream dis) throws IOException {
        point.x = (dis.readFloat());
        point.y = (dis.readFloat());

        if(numExtra > 0){
            // grow the array as values arrive so its size follows the data actually present
            float[] extra = new float[Math.min(numExtra, 16)];
            for(int i = 0; i < numExtra; ++i){
                // For numExtra 40, the array starts at 16, grows to 32 at i=16 and to 40 at i=32.
                // The long arithmetic keeps the doubling from overflowing int.
                if(i == extra.length){
                    extra = Arrays.copyOf(extra, (int) Math.min((long) numExtra, 2L * extra.length));
                }
                extra[i] = (dis.readFloat());
            }
            point.extra = extra;
        }
    }

    public void writePoint(StrokePoint entry, DataOutputStream dos) throws IOException {
        dos.writeFloat(entry.x);
        dos.writeFloat(entry.y);
        // Writes every extra value the point has, but the reader uses the stroke-wide count. Every
        // point in a stroke must therefore carry the same number of extras as the first point,
        // with null counting as zero.
        if (entry.extra != null) {
            for (int i = 0; i < entry.extra.length; ++i) {
                dos.writeFloat(entry.extra[i]);
            }
        }
    }

    public void readStroke(Stroke stroke, DataInputStream dis) throws IOException {
        CanvasSettings settings = new CanvasSettings();
        readSettings(settings, dis);

        stroke.settings = settings;

        int size = dis.readInt();
        int numExtra = dis.readInt();

        for (int i = 0; i < size; i++) {
            StrokePoint point = new StrokePoint();
            readPoint(point, numExtra, dis);

            stroke.points.add(point);
        }
    }

    public void writeStroke(Stroke stroke, DataOutputStream dos) throws IOException {
        writeSettings(stroke.settings, dos);

        /**
         * write point count
         */
        dos.writeInt(stroke.points.size());

        /**
         * 保存每个点附带的额外数据个数，取自第一个点
         */
        float[] f = stroke.points.isEmpty() ? null : ((StrokePoint) stroke.points.get(0)).extra;
        dos.writeInt(f != null ? f.length : 0);

        for (StrokePoint point : (ArrayList<StrokePoint>) stroke.points) {
            writePoint(point, dos);
        }
    }

    /**
     * Reads in the order writeDocument writes: header, view state, strokes.
     */
    public void readDocument(Painting painting, DataInputStream dis) {
        readHeader(dis);
        readViewState(painting, dis);
        readStrokes(painting, dis);
    }

    public void writeDocument(Painting document, DataOutputStream stream) throws IOException {
        writeHeader(stream);
        writeViewState(document, stream);
        writeStrokes(document, stream);
    }

    public void readHeader(DataInputStream dis) {
        try {
            fileVersion = dis.readInt();

            log(logTag, "file version " + fileVersion);

            if(fileVersion == 1 || fileVersion == 2) {
                // stored header length; the header is always read with the fixed size
                dis.readInt();

                timestamp = dis.readLong();

                // Skips ten reserved ints, matching the ten zeros that writeHeader emits.
                for(int i = 2; i < 12; ++i) {
                    dis.readInt();
                }
            }

        } catch(Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    public void writeHeader(DataOutputStream ds) throws IOException {
        ds.writeInt(currentVersion);

        if(currentVersion == 1 || currentVersion == 2) {
            ds.writeInt(12);

            // Records the time of saving, not a value taken from the painting.
            ds.writeLong(System.currentTimeMillis());

            for(int i = 2; i < 12; ++i) {
                ds.writeInt(0);
            }
        }
    }

    /**
     * Does nothing here; a subclass can override it to receive the version message from
     * readHeader.
     */
    protected void log(String name, String message) {

    }

    public void readViewState(Painting painting, DataInputStream dis) {
        try {
            if(fileVersion == 1 || fileVersion == 2) {
                painting.width = dis.readInt();
                painting.height = dis.readInt();
                painting.setHasBackground(dis.readBoolean());
                painting.setBackgroundColor(dis.readInt());


                // Skips sixteen reserved ints, matching the zeros that writeViewState writes after
                // the four view fields.
                for(int i = 4; i < 20; ++i) {
                    dis.readInt();
                }
            }

        } catch(Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    public void writeViewState(Painting painting, DataOutputStream dos) throws IOException {
        if(currentVersion == 1 || currentVersion == 2) {
            dos.writeInt(painting.width);
            dos.writeInt(painting.height);
            dos.writeBoolean(painting.hasBackgroundImage());
            dos.writeInt(painting.getBackgroundColor());

            for(int i = 4; i < 20; ++i) {
                dos.writeInt(0);
            }
        }
    }

    public void readStrokes(Painting painting, DataInputStream dis) {
        try {
            strokeCount = dis.readInt();

            // A count of zero or less reads no strokes.
            for(int i = 0; i < strokeCount; ++ i) {
                Stroke s = new Stroke();
                readStroke(s, dis);
                painting.addStroke(s);

                // Overwritten once per stroke, so the painting ends with the last stroke's
                // brushMode and keeps its old value when there are no strokes.
                painting.brushMode = s.settings.brushMode;
            }

        } catch(Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    public void writeStrokes(Painting painting, DataOutputStream dos) throws IOException {
        // The count comes from getStrokeCount while the loop walks getStrokes, so the two must
        // agree for the file to read back.
        dos.writeInt(painting.getStrokeCount());

            for(Stroke s: (ArrayList<Stroke>) painting.getStrokes()) {
                writeStroke(s, dos);
            }
    }

    // rethrows checked exceptions from methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(tr)" so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
