// Stand-in for indi.liyi.viewer.listener.OnBrowseStatusListener (the ImageViewer library, not served
// by any registry): told each status the viewer passes through (see ImageViewer.getViewStatus).
package indi.liyi.viewer.listener;

public interface OnBrowseStatusListener {
    void onBrowseStatus(int status);
}
