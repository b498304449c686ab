// Stand-in for indi.liyi.viewer.ImageLoader (the ImageViewer library, not served by any registry):
// the app's loader puts the image of a source into the viewer's ImageView.
package indi.liyi.viewer;

import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Object src, ImageView imageView, LoadCallback callback);

    /**
     * The page being loaded. It notices the loaded image itself, so a loader need not call it back.
     */
    public interface LoadCallback {
    }
}
