/*
 * ItemTouchHelper callback that forwards row moves and swipes to an ItemActionListener by adapter
 * position. While a row is picked up, it saves the row's background and paints it light gray;
 * clearView restores the saved background, resets alpha and then tells the optional
 * DragFinishListener. Drag directions depend on the layout manager, and in the swipe state the row
 * fades as it slides.
 */
package android.decorationbest.jiajuol.com.callback;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeDragCallback extends ItemTouchHelper.Callback {

    private ItemActionListener actionListener;
    /**
     * State saved between onSelectedChanged and clearView: a drawable, or a color, where -1 means
     * nothing is saved.
     */
    private Drawable originalBackground = null;
    private int originalColor = -1;
    private DragFinishListener dragFinishListener;

    public SwipeDragCallback(ItemActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press does not start a drag; the caller has to start it, for example with
        // ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Support drag on all 4 directions
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // Support drag on vertical directions
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so only the drag directions chosen above are granted.
        return makeMovementFlags(dragFlags, 0);
    }

    public SwipeDragCallback setDragFinishListener(DragFinishListener dragFinishListener) {
        this.dragFinishListener = dragFinishListener;
        return this;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final float ALPHA_FULL = 1.0f;

            // The row fades with distance: on a 400-pixel-wide row, dX of -100 gives alpha 1 -
            // 100/400 = 0.75.
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            // The swipe branch moves the row itself instead of calling super.
            viewHolder.itemView.setTranslationX(dX);

        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes the swipe fade, since the view otherwise keeps the alpha set in onChildDraw.
        viewHolder.itemView.setAlpha(1.0f);

        // Only one of the saved drawable or saved color is set, depending on whether the
        // picked row had a background.
        if (originalBackground != null) {
            viewHolder.itemView.setBackgroundDrawable(originalBackground);
            originalBackground = null;
        }

        if (originalColor != -1) {
            viewHolder.itemView.setBackgroundColor(originalColor);
            originalColor = -1;
        }

        if (dragFinishListener != null) {
            // Called after every release, whether the row was dragged or swiped.
            dragFinishListener.onFinishDrag();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Capture happens only while nothing is saved yet, and the saved value is reset when
            // the row is released.
            if (originalBackground == null && originalColor == -1) {
                Drawable drawable = viewHolder.itemView.getBackground();
                if (drawable == null) {
                    // A row without a background stores transparent 0, which clearView applies as
                    // a color on release.
                    originalColor = 0x00000000;
                } else {
                    originalBackground = drawable;
                }
            }
            // Applied after the capture so the saved value is the row's own background, not the
            // gray.
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        actionListener.onMove(fromPosition, toPosition);

        // Always true, so ItemTouchHelper treats every move as done.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // getAdapterPosition can return RecyclerView.NO_POSITION when the row is no longer bound
        // to adapter data.
        actionListener.onSwiped(position);
    }

    /**
     * The callback for the item actions.
     */
    public interface ItemActionListener {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }

    /**
     * Notified from clearView at the end of each interaction.
     */
    public interface DragFinishListener {
        void onFinishDrag();
    }

}
