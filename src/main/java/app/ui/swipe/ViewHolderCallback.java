package app.ui.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCallback {
    void onViewHolderSwiped(RecyclerView.ViewHolder viewHolder);
}
