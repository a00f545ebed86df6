package app.ui.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.callback.RefreshCallback;

/**
 * Moves rows up and down while they are dragged by their handle: each step reorders through the
 * position listener, and the finished drag saves the new order through the refresh callback.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {
    private final PositionListener positionListener;
    private final RefreshCallback refreshCallback;

    public SwipeCallback(PositionListener positionListener, RefreshCallback refreshCallback) {
        this.positionListener = positionListener;
        this.refreshCallback = refreshCallback;
    }

    // Drags start only from the handle; a long press on the row opens its context menu.
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so a swipe gesture never triggers onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter positions of the dragged row and the row it passes; true tells
        // ItemTouchHelper the move was made.
        return positionListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        positionListener.onPositionChanged(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the state is idle the view holder is null, so the cast happens only with an active
        // drag. The holder must implement SwipeStateListener.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((SwipeStateListener) viewHolder).onSwipeStart();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once for every finished drag, moved or not, so the order is saved each time.
        super.clearView(recyclerView, viewHolder);
        ((SwipeStateListener) viewHolder).onSwipeEnd();
        refreshCallback.onRefresh();
    }
}
