/*
 * Supplies a fixed rotation of brush types and turns a brush's type into flow, opacity, density
 * and a scaled size range on a BaseBrush. nextBrushType walks a fifteen-entry table through the
 * inherited cycleIndex, wrapping to the start. applyStyle then reads brush.brushType to pick
 * settings and scales the chosen sizes by the inherited scaleFactor. The other overrides return
 * fixed answers: six samples, pressure used, no texture, no erasing.
 */
package com.dorravik.studio.brush2;

import com.dorravik.studio.brush.BaseBrush;
import com.dorravik.studio.resources.style.BrushBase;

public class CyclicBrush extends BrushBase {

    /**
     * Table order is the rotation order; every entry has its own branch in applyStyle, which also
     * handles types not listed here.
     */
    private final static int[] brushTypes = new int[]{
            0x27, 0x35, 0x110,
            0x260,
            0x81, 0x28, 0x33,
            0x200, 0x10C, 0x310,
            0x106, 0x51, 0x210,
            0x60, 0x270};


    @Override
    public int nextBrushType(){
        // cycleIndex must already lie in 0..14. The entry is read before advancing, so index 14
        // yields 0x270 and resets the index to 0, and the next call yields 0x27.
        int type = brushTypes[cycleIndex], count = brushTypes.length;
        ++cycleIndex;
        if(cycleIndex >= count){
            cycleIndex = 0;
        }

        return type;
    }

    @Override
    public void applyStyle(BaseBrush brush) {
        float maxSize=10.0f, minSize=5.0f;

        // Full flow and opacity are set before the branches, so a branch that changes only one of
        // them keeps 255 for the other.
        brush.flow = 255;
        brush.opacity = 255;

        // The first matching test wins; any type matched by no test falls to the final else, which
        // keeps min 5 and raises max to 12.
        if(brush.brushType == 0x35){
            // keeps the default size range
        } else if(brush.brushType == 0x27){
            maxSize = 14.0f;
            minSize = 6.0f;
        } else if(brush.brushType == 0x81){
            minSize = 4.0f;
        } else if(brush.brushType == 0x82){
            minSize = 4.0f;
            maxSize = 12.0f;
        } else if(brush.brushType == 0x260){

            brush.flow = 230;
            brush.opacity = 255;
            maxSize = 50.0f;
            minSize = 20.0f;

        } else if(brush.brushType == 0x28){

            maxSize = 14.0f;
            minSize = 7.0f;

        } else if(brush.brushType == 0x33){

            brush.flow = 255 ;
            brush.opacity = 250;
            maxSize = 12.0f;
        } else if(brush.brushType == 0x310){

            brush.flow = 240 ;
            brush.opacity = 255;

            maxSize = 60.0f;
            minSize = 35.0f;
        } else if(brush.brushType == 0x51){

            maxSize = 14.0f;
            minSize = 3.0f;
        } else if(brush.brushType == 0x200){

            brush.flow = 255 ;
            brush.opacity = 255;


            maxSize = 35.0f;
            minSize = 15.0f;

        } else if(brush.brushType == 0x210){

            brush.flow = 220 ;
            brush.opacity = 255;

            maxSize = 50.0f;
            minSize = 30.0f;
        } else if(brush.brushType == 0x270){

            brush.opacity = 255;
            maxSize = 40.0f;
            minSize = 15.0f;
        } else if(brush.brushType == 0x60){
            maxSize = 16.0f;
            minSize = 8.0f;
        } else if(brush.brushType == 0x110){

            brush.opacity = 120;
            maxSize = 3.0f;
            minSize = 2.0f;
        } else if(brush.brushType == 0x106){

            // Only this branch and 0x10c set density here; other types leave whatever density the
            // brush already had.
            brush.setDensity(200);
            maxSize = 2.0f;
            minSize = 1.0f;
        } else if(brush.brushType == 0x10c){

            brush.setDensity(220);
            maxSize = 12.0f;
        } else if(brush.brushType == 0x311){

            brush.opacity = 255;
            brush.flow = 255;
            maxSize = 25.0f;
            minSize = 8.0f;
        } else if(brush.brushType == 0x70){

            maxSize = 70.0f;
            minSize = 50.0f;
        }  else if(0x10A == brush.brushType){

            brush.opacity = 220;
            maxSize = 2.0f;
            minSize = 1.0f;
        } else if(brush.brushType >= 0x400 && brush.brushType <= 0x450){
            maxSize = 100.0f;
            minSize = 20.0f;
        } else if(brush.brushType == 0x83 || brush.brushType == 0x84){
            maxSize = 70.0f;
            minSize = 30.0f;
        } else {
            maxSize = 12.0f;
        }

        // Caps the scale at 2.5, so a scaleFactor of 4 sizes brushes the same as 2.5.
        float scale = Math.min(2.5f, scaleFactor);

        // Each size is multiplied by the scale, divided by 1.33 and truncated. For 0x260 at scale
        // 1: min 20/1.33 = 15.04 gives 15, max 50/1.33 = 37.59 gives 37. Only the minimum is
        // raised to at least 1, so 0x106 at scale 1 gets min 1 rather than 0.
        brush.setSizeRange(Math.max(1.0f, (int)((minSize * scale) / 1.33f)),
                (int)((maxSize * scale) / 1.33f));
    }

    @Override
    public int getSampleCount() {
        return 6;
    }

    @Override
    public boolean usesPressure() {
        return true;
    }

    @Override
    public boolean usesTexture() {
        return false;
    }

    @Override
    public boolean isErasing() {
        return false;
    }
}
