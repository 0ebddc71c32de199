package listener;

import androidx.recyclerview.widget.GridLayoutManager;

/** Fixed grid of colour swatches inside an editor page: spanCount columns, no scrolling of its own. */
public final class ColumnLayoutManager extends GridLayoutManager {
    public final int kind;

    public ColumnLayoutManager(int spanCount, int kind) {
        super(null, spanCount);
        this.kind = kind;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
