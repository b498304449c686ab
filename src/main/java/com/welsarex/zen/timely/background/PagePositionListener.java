package com.welsarex.zen.timely.background;

public interface PagePositionListener {
    /**
     * Called with the top-centre colour of the page the pager settled on.
     */
    void onPageColor(int color);
}
