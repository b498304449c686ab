// Stand-in for indi.liyi.viewer.ViewData (the ImageViewer library, not served by any registry): one
// image of the viewer, with the screen rectangle that the viewer opens from and closes back to.
package indi.liyi.viewer;

public class ViewData {

    private final Object imageSrc;
    private float targetX, targetY;
    private int targetWidth, targetHeight;

    public ViewData(Object imageSrc) {
        this.imageSrc = imageSrc;
    }

    public Object getImageSrc() {
        return imageSrc;
    }

    public float getTargetX() {
        return targetX;
    }

    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    public void setTargetY(float targetY) {
        this.targetY = targetY;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }
}
