/*
 * Insets every RecyclerView item equally on all four sides.
 */
package net.fenvaro.android.xmlparser.feedback;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around each cell of a grid of swatches.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(Context context) {
        // 3dp is converted to pixels and rounded: at density 2.75 it is 8.25, which gives 8 px.
        // Neighbouring cells therefore sit twice that far apart, compared with the gap at the
        // grid's outer edge.
        this.space = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
