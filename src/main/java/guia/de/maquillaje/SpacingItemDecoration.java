/*
 * Converts a dp spacing to pixels once and gives every RecyclerView cell that inset on all four
 * sides.
 */
package guia.de.maquillaje;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given spacing, in dp, around each cell. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // Rounded to whole pixels: for example, 4 dp at density 2.0 gives 8 px.
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
