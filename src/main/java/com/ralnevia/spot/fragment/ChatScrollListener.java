/*
 * Triggers chat-history loads from scroll events on a ScrollDetachRecyclerView, in two phases.
 * Until the first load, a drag that starts while the view reports isScrollDown and item 0 is the
 * first visible one fires a load with false. After that, each settle to idle that follows an
 * upward move, with the first visible item at index 2 or lower, fires a load with true. onScrolled
 * keeps the direction flag that onScrollStateChanged reads.
 */
package com.ralnevia.spot.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralnevia.spot.widget.ScrollDetachRecyclerView;

/**
 * Asks {@link ChatFragment} to load chat history when a {@link ScrollDetachRecyclerView}
 * is scrolled near its first item.
 */
public class ChatScrollListener extends RecyclerView.OnScrollListener {


    private String chatId;

    private String sourceId;
    /**
     * Whether the last scroll moved towards the start of the list.
     */
    private boolean scrolledUp = false;

    /**
     * Starts true and is cleared by the first drag-triggered load; nothing here sets it back, so
     * every later load comes from the idle branch.
     */
    private boolean canTrigger = true;

    public ChatScrollListener(String chatId, String sourceId) {
        this.chatId = chatId;
        this.sourceId = sourceId;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Other RecyclerView types are ignored; the layout manager below must be a
        // LinearLayoutManager or the cast fails.
        if (!(recyclerView instanceof ScrollDetachRecyclerView)) {
            return;
        }

        final ScrollDetachRecyclerView detachRecyclerView = (ScrollDetachRecyclerView) recyclerView;
        final LinearLayoutManager layoutManager = (LinearLayoutManager)
                detachRecyclerView.getLayoutManager();

        if (canTrigger) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && detachRecyclerView.isScrollDown
                    && layoutManager.findFirstVisibleItemPosition() == 0) {

                //stop continuous trigger when scrolling.
                canTrigger = false;
                ChatFragment.loadHistoryAndScroll(chatId, detachRecyclerView, false, sourceId);
            }


        } else {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledUp
                    && layoutManager.findFirstVisibleItemPosition() <= 2) {
                ChatFragment.loadHistoryAndScroll(chatId, detachRecyclerView, true, sourceId);
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest delta counts: a dy of -12 sets the flag and a following dy of 3 clears
        // it.
        scrolledUp = dy < 0;
    }
}
