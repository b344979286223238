/*
 * Adds vertical space between RecyclerView items. Every item gets the same bottom offset, fixed at
 * construction and used as pixels, while the top, left and right offsets stay unchanged.
 */
package com.cynodor.learncbse.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomRecyclerViewItemDecorator extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public CustomRecyclerViewItemDecorator(int mVerticalSpaceHeight) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mVerticalSpaceHeight;
    }
}
