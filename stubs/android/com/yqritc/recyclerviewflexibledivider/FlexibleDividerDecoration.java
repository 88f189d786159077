// Stand-in for recyclerview-flexibledivider (not served): offsets every item but the last by the divider size and paints the divider in its colour (below items, or to their right when vertical).
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final boolean vertical;

    FlexibleDividerDecoration(Builder<?> builder, boolean vertical) {
        paint.setColor(ContextCompat.getColor(builder.context, builder.colorResId));
        this.size = builder.size;
        this.vertical = vertical;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.set(0, 0, vertical ? size : 0, vertical ? 0 : size);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (vertical) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        final Context context;
        int colorResId = android.R.color.darker_gray;
        int size = 2;

        Builder(Context context) {
            this.context = context;
        }

        public T colorResId(int colorResId) {
            this.colorResId = colorResId;
            return (T) this;
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }
    }
}
