package com.dorravik.studio.brush2;

import com.dorravik.studio.brush.BaseBrush;
import com.dorravik.studio.resources.style.BrushBase;

public class CyclicBrush extends BrushBase {

    private final static int[] brushTypes = new int[]{
            0x27, 0x35, 0x110,
            0x260,
            0x81, 0x28, 0x33,
            0x200, 0x10C, 0x310,
            0x106, 0x51, 0x210,
            0x60, 0x270};


    @Override
    public int nextBrushType(){
        int type = brushTypes[cycleIndex], count = brushTypes.length;
        ++cycleIndex;
        if(cycleIndex >= count){
            cycleIndex = 0;
        }

        return type;
    }

    @Override
    public void applyStyle(BaseBrush brush) {
        float maxArea=10.0f, minArea=5.0f;

        brush.flow = 255;
        brush.opacity = 255;

        if(brush.brushType == 0x35){
            // keeps the default size range
        } else if(brush.brushType == 0x27){
            maxArea = 14.0f;
            minArea = 6.0f;
        } else if(brush.brushType == 0x81){
            minArea = 4.0f;
        } else if(brush.brushType == 0x82){
            minArea = 4.0f;
            maxArea = 12.0f;
        } else if(brush.brushType == 0x260){

            brush.flow = 230;
            brush.opacity = 255;
            maxArea = 50.0f;
            minArea = 20.0f;

        } else if(brush.brushType == 0x28){

            maxArea = 14.0f;
            minArea = 7.0f;

        } else if(brush.brushType == 0x33){

            brush.flow = 255 ;
            brush.opacity = 250;
            maxArea = 12.0f;
        } else if(brush.brushType == 0x310){

            brush.flow = 240 ;
            brush.opacity = 255;

            maxArea = 60.0f;
            minArea = 35.0f;
        } else if(brush.brushType == 0x51){

            maxArea = 14.0f;
            minArea = 3.0f;
        } else if(brush.brushType == 0x200){

            brush.flow = 255 ;
            brush.opacity = 255;


            maxArea = 35.0f;
            minArea = 15.0f;

        } else if(brush.brushType == 0x210){

            brush.flow = 220 ;
            brush.opacity = 255;

            maxArea = 50.0f;
            minArea = 30.0f;
        } else if(brush.brushType == 0x270){

            brush.opacity = 255;
            maxArea = 40.0f;
            minArea = 15.0f;
        } else if(brush.brushType == 0x60){
            maxArea = 16.0f;
            minArea = 8.0f;
        } else if(brush.brushType == 0x110){

            brush.opacity = 120;
            maxArea = 3.0f;
            minArea = 2.0f;
        } else if(brush.brushType == 0x106){

            brush.setDensity(200);
            maxArea = 2.0f;
            minArea = 1.0f;
        } else if(brush.brushType == 0x10c){

            brush.setDensity(220);
            maxArea = 12.0f;
        } else if(brush.brushType == 0x311){

            brush.opacity = 255;
            brush.flow = 255;
            maxArea = 25.0f;
            minArea = 8.0f;
        } else if(brush.brushType == 0x70){

            maxArea = 70.0f;
            minArea = 50.0f;
        }  else if(0x10A == brush.brushType){

            brush.opacity = 220;
            maxArea = 2.0f;
            minArea = 1.0f;
        } else if(brush.brushType >= 0x400 && brush.brushType <= 0x450){
            maxArea = 100.0f;
            minArea = 20.0f;
        } else if(brush.brushType == 0x83 || brush.brushType == 0x84){
            maxArea = 70.0f;
            minArea = 30.0f;
        } else {
            maxArea = 12.0f;
        }

        float scale = Math.min(2.5f, scaleFactor);

        brush.setSizeRange(Math.max(1.0f, (int)((minArea * scale) / 1.33f)),
                (int)((maxArea * scale) / 1.33f));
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
