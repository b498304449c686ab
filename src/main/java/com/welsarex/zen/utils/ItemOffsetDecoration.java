/*
 * Gives every RecyclerView item the same pixel margin on all four sides by filling the offsets
 * rect that RecyclerView asks for per item.
 */
package com.welsarex.zen.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same offset in pixels on every side of each item.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public ItemOffsetDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Neighbouring items each add their own offset, so the gap between two items is twice
        // offset, while the list edges get it once.
        outRect.set(offset, offset, offset, offset);
    }
}
