package com.ralnevia.spot.gameplay.funcModels.slideCard.library;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal card gallery: one card snaps to the centre, the neighbours show leftPageVisibleWidth
 * dp at each side with pageMargin dp between cards, flings are capped at flingSpeed px/s, and the
 * cards are scaled through GalleryScaleHelper while scrolling.
 */
public class GalleryRecyclerView extends RecyclerView {
    private int flingSpeed = 1000;
    private int pageMargin;
    private int leftPageVisibleWidth;

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipToPadding(false);
        new PagerSnapHelper().attachToRecyclerView(this);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                int margin = dp(pageMargin);
                int width = getWidth() - getPaddingLeft() - getPaddingRight() - margin;
                if (width > 0 && view.getLayoutParams().width != width) {
                    view.getLayoutParams().width = width;
                }
                outRect.set(margin / 2, 0, margin - margin / 2, 0);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScale();
            }
        });
    }

    public GalleryRecyclerView setFlingSpeed(int flingSpeed) {
        this.flingSpeed = flingSpeed;
        return this;
    }

    public GalleryRecyclerView setPageParams(int pageMargin, int leftPageVisibleWidth) {
        this.pageMargin = pageMargin;
        this.leftPageVisibleWidth = leftPageVisibleWidth;
        int padding = dp(pageMargin + leftPageVisibleWidth);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        return this;
    }

    public GalleryRecyclerView setScaleFactor(float scaleFactor) {
        GalleryScaleHelper.getInstance().setScaleFactor(scaleFactor);
        return this;
    }

    public GalleryRecyclerView setScaleMode(int mode) {
        GalleryScaleHelper.getInstance().setMode(mode);
        return this;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        velocityX = Math.max(-flingSpeed, Math.min(flingSpeed, velocityX));
        velocityY = Math.max(-flingSpeed, Math.min(flingSpeed, velocityY));
        return super.fling(velocityX, velocityY);
    }

    /**
     * Finds the card nearest the centre and how far the scroll is between two cards (0 and 1 both
     * mean a card is centred).
     */
    private void updateScale() {
        float pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (pageWidth <= 0 || getChildCount() == 0) {
            return;
        }
        float center = getWidth() / 2f;
        View nearest = null;
        float distance = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float d = center - (child.getLeft() + child.getRight()) / 2f;
            if (nearest == null || Math.abs(d) < Math.abs(distance)) {
                nearest = child;
                distance = d;
            }
        }
        int position = getChildAdapterPosition(nearest);
        float scale = distance >= 0 ? distance / pageWidth : 1 + distance / pageWidth;
        GalleryScaleHelper.getInstance().scaleItems(this, position, Math.min(1f, Math.max(0f, scale)));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
