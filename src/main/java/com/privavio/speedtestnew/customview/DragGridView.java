/*
 * Grid that records the cell under the finger on ACTION_DOWN and compares it with the cell under
 * the finger on ACTION_UP. For example, down on cell 2 and up on cell 5 calls onChange(2, 5).
 */
package com.privavio.speedtestnew.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid whose cells can be dragged onto each other: a touch that goes down on one cell and up on
 * another reports (from, to) instead of a click; a plain tap stays an item click.
 */
public class DragGridView extends GridView {
    private OnChangeListener onChangeListener;
    /**
     * Set on every down and not cleared after up; it is INVALID_POSITION when the touch started
     * between cells.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // pointToPosition gives INVALID_POSITION for points outside any cell.
            dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            // With no listener, a start or end off the cells, or the same cell, the event falls
            // through to normal handling, so taps still click.
            if (onChangeListener != null && dragPosition != INVALID_POSITION
                    && dropPosition != INVALID_POSITION && dropPosition != dragPosition) {
                // The grid sees a cancel, so the drop is no click.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                onChangeListener.onChange(dragPosition, dropPosition);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnChangeListener {
        void onChange(int from, int to);
    }
}
