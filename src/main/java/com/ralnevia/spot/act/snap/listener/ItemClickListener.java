/*
 * A single callback that row holders call with the clicked view and the holder's adapter position.
 */
package com.ralnevia.spot.act.snap.listener;

import android.view.View;

public interface ItemClickListener {

    /**
     * The position comes from getAdapterPosition, which RecyclerView reports as NO_POSITION (-1)
     * while the row's position is pending.
     */
    void onItemClick(View view, int position);
}
