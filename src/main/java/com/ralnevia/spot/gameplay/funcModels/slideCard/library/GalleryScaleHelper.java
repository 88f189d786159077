/*
 * Scales a gallery card and its two neighbours from a scroll progress value. scaleItems picks one
 * of two formula sets by mode. Both sets look up the views at position-1, position and position+1,
 * and give the left and right views identical scales. Mode and scaleFactor live on a single shared
 * instance, so a setter call affects every caller of getInstance.
 */
package com.ralnevia.spot.gameplay.funcModels.slideCard.library;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GalleryScaleHelper {

    /**
     * Created lazily on the first getInstance call and never reset.
     */
    private static GalleryScaleHelper instance;
    /**
     * Largest amount a card shrinks; with 0.2, neighbours drop to 0.8 of full size at scale 0 or 1
     * in mode 0.
     */
    private float scaleFactor = 0.2f;
    private int mode = 0;

    public static GalleryScaleHelper getInstance() {
        if (instance == null) {
            instance = new GalleryScaleHelper();
        }
        return instance;
    }

    public void scaleItems(RecyclerView rv, int position, float scale) {
        switch (mode) {
            case 0: //DEFAULT
                scaleItemsDefault(rv,position,scale);
                break;
            case 1: //ALTERNATE
                scaleItemsAlternate(rv,position,scale);
                break;
            // Any mode other than 0 or 1 behaves like mode 0.
            default:
                scaleItemsDefault(rv,position,scale);
                break;

        }
    }

    private void scaleItemsDefault(RecyclerView mRecyclerView, int position, float scale) {
        // findViewByPosition returns null for positions not currently laid out, such as -1 at the
        // start of the list, and the null checks skip those views.
        View currentView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        View rightView = mRecyclerView.getLayoutManager().findViewByPosition(position + 1);
        View leftView = mRecyclerView.getLayoutManager().findViewByPosition(position - 1);
        // The two halves meet at 0.5, where both branches give every view 1 - scaleFactor/2 (0.9
        // for 0.2), so switching branch causes no jump.
        if (scale <= 0.5) {
            if (leftView != null) {
                // Worked for scaleFactor 0.2 and scale 0.25: neighbours get 0.8 + 0.05 = 0.85 and
                // the current view 1 - 0.05 = 0.95; at scale 0 they are 0.8 and 1.
                leftView.setScaleX((1 - scaleFactor) + scaleFactor * scale);
                leftView.setScaleY((1 - scaleFactor) + scaleFactor * scale);
            }
            if (currentView != null) {
                currentView.setScaleX(1 - scaleFactor * scale);
                currentView.setScaleY(1 - scaleFactor * scale);
            }
            if (rightView != null) {
                rightView.setScaleX((1 - scaleFactor) + scaleFactor * scale);
                rightView.setScaleY((1 - scaleFactor) + scale * scaleFactor);
            }
        } else {
            // Here the formulas swap: at scale 0.75 the current view gets 0.8 + 0.15 = 0.95 and
            // neighbours 1 - 0.15 = 0.85, reaching 1 and 0.8 at scale 1.
            if (leftView != null) {
                leftView.setScaleX(1 - scaleFactor * scale);
                leftView.setScaleY(1 - scaleFactor * scale);
            }
            if (currentView != null) {
                currentView.setScaleX((1 - scaleFactor) + scaleFactor * scale);
                currentView.setScaleY((1 - scaleFactor) + scaleFactor * scale);
            }
            if (rightView != null) {
                rightView.setScaleX(1 - scaleFactor * scale);
                rightView.setScaleY(1 - scale * scaleFactor);
            }
        }
    }

    private void scaleItemsAlternate(RecyclerView mRecyclerView, int position, float scale) {
        View currentView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        View rightView = mRecyclerView.getLayoutManager().findViewByPosition(position + 1);
        View leftView = mRecyclerView.getLayoutManager().findViewByPosition(position - 1);
        // Alternate mode mirrors the default: at scale 0 the current view is 0.8 and its
        // neighbours 1.
        if (scale <= 0.5) {
            if (leftView != null) {
                leftView.setScaleX(1 - scaleFactor * scale);
                leftView.setScaleY(1 - scaleFactor * scale);
            }
            if (currentView != null) {
                currentView.setScaleX((1 - scaleFactor) + scaleFactor * scale);
                currentView.setScaleY((1 - scaleFactor) + scaleFactor * scale);
            }
            if (rightView != null) {
                rightView.setScaleX(1 - scaleFactor * scale);
                rightView.setScaleY(1 - scale * scaleFactor);
            }
        } else {
            if (leftView != null) {
                leftView.setScaleX((1 - scaleFactor) + scaleFactor * scale);
                leftView.setScaleY((1 - scaleFactor) + scaleFactor * scale);
            }
            if (currentView != null) {
                currentView.setScaleX(1 - scaleFactor * scale);
                currentView.setScaleY(1 - scaleFactor * scale);
            }
            if (rightView != null) {
                rightView.setScaleX((1 - scaleFactor) + scaleFactor * scale);
                rightView.setScaleY((1 - scaleFactor) + scale * scaleFactor);
            }
        }
    }


    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
