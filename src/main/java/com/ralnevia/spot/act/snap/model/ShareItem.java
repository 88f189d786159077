/*
 * A list item for type-7 rows; the adapter reads iconRes for the button background and the
 * inherited name for the tip text.
 */
package com.ralnevia.spot.act.snap.model;

import com.ralnevia.spot.R;

public class ShareItem extends SnapItem {

    public int sortOrder = 0;
    public int placeholderTextRes = R.string.place_holder_1_txt;
    public int iconRes = R.drawable.ic_placeholder_sendto;
}
