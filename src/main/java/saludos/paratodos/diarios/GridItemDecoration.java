package saludos.paratodos.diarios;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spreads the grid entries apart: half the spacing on each side of every entry, so two
 * neighbours stand the whole spacing apart.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public GridItemDecoration(Context context, float spacingDp) {
		this.halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(this.halfSpacing, this.halfSpacing, this.halfSpacing, this.halfSpacing);
	}
}
