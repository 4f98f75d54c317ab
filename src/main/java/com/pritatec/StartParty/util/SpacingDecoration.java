/*
 * Adds a 16-pixel gap above and to the left of every RecyclerView item.
 */
package com.pritatec.StartParty.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration{

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offsets are in pixels; the right and bottom offsets stay as the base class set them.
        outRect.top = 16;
        outRect.left = 16;
    }
}
