/*
 * Part of the stand-in for the GalleryLayoutManager library (github.hellocsl.layoutmanager.gallery),
 * which is not served here.
 */
package github.hellocsl.layoutmanager.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When the gallery's scroll comes to rest (after the snap), selects the item at the centre and
 * tells the OnItemSelectedListener if it is a new one.
 */
class GallerySelectionListener extends RecyclerView.OnScrollListener {
    final GalleryLayoutManager layoutManager;

    GallerySelectionListener(GalleryLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The snap helper may start settling while IDLE is still being delivered; only a real rest
        // counts, and only while this manager still lays out the view.
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || recyclerView.getLayoutManager() != layoutManager) {
            return;
        }
        View center = layoutManager.findCenterView();
        if (center == null) {
            return;
        }
        int position = layoutManager.getPosition(center);
        if (position != layoutManager.selectedPosition) {
            layoutManager.selectedPosition = position;
            if (layoutManager.onItemSelectedListener != null) {
                layoutManager.onItemSelectedListener.onItemSelected(recyclerView, center, position);
            }
        }
    }
}
