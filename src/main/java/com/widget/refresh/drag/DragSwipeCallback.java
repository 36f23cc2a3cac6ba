/*
 * ItemTouchHelper callback that turns drag and swipe gestures on a RecyclerView into calls on an
 * ItemMoveListener carrying adapter positions. Both gestures are off until setLongPressDragEnabled
 * and setSwipeEnabled turn them on, and the allowed directions depend on the layout manager type.
 * While an item is held its background is tinted, and during a swipe it fades and shrinks
 * vertically. When the gesture ends, clearView restores a white background, full opacity and full
 * scale.
 */
package com.widget.refresh.drag;

import android.graphics.Canvas;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener moveListener;
    private boolean longPressDragEnabled = false;
    private boolean swipeEnabled = false;
    /**
     * 0 means no colour was set, so onSelectedChanged falls back to the platform darker_gray;
     * fully transparent black therefore cannot be chosen.
     */
    private int selectedBackgroundColor = 0;

    public DragSwipeCallback(ItemMoveListener listener) {
        this.moveListener = listener;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    public void setSelectedBackgroundColor(@ColorInt int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    /**
     * Adapter positions are read from both holders and passed on. The listener's return value
     * tells ItemTouchHelper whether the move happened, and without a listener every move is
     * refused.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (moveListener != null) {
            final int fromPosition = viewHolder.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();
            return moveListener.onMove(fromPosition, toPosition);
        }
        return false;
    }

    /**
     * Grid items drag in all four directions and never swipe. A linear list drags along its scroll
     * axis and swipes across it, so a vertical list drags up and down and swipes left or right.
     * Any other layout manager, or none, gets 0 and allows no gesture.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is a subclass of LinearLayoutManager, so this test has to come before
        // the linear one.
        if (layoutManager instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT
                    | ItemTouchHelper.RIGHT;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        } else if (layoutManager instanceof LinearLayoutManager) {
            final int linearLayoutOrientation = ((LinearLayoutManager) layoutManager).getOrientation();

            int dragFlags = 0;
            int swipeFlags = 0;

            if (linearLayoutOrientation == LinearLayoutManager.HORIZONTAL) {
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else if (linearLayoutOrientation == LinearLayoutManager.VERTICAL) {
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }
        return 0;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag or swipe tints the item; the return to idle is handled by
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (selectedBackgroundColor == 0) {
                viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(android.R.color.darker_gray));
            } else {
                viewHolder.itemView.setBackgroundColor(selectedBackgroundColor);
            }
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (moveListener != null) {
            // The swipe direction is not passed on; the listener receives only the value of
            // viewHolder.getAdapterPosition().
            moveListener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) { // 当一个Item被Clear的时候恢复状态
        super.clearView(recyclerView, viewHolder);
        // White is applied whatever the item's background was before, and alpha and scaleY undo
        // what onChildDraw set during a swipe.
        viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(android.R.color.white));
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The ratio falls linearly with swipe distance in either direction: an item 400 px
            // wide moved 100 px gives 1 - 100/400 = 0.75, and at a full width it reaches 0.
            final float ratio = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(ratio);
            viewHolder.itemView.setScaleY(ratio);
        }
    }

    /**
     * Receives adapter positions read when the gesture event arrives; the result of onMove is
     * handed back to ItemTouchHelper.
     */
    public interface ItemMoveListener {
        void onItemSwiped(int adapterPosition);

        boolean onMove(int srcPosition, int targetPosition);
    }
}
