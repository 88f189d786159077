/*
 * Filters touches on a chat-bubble list by where they land, so that touches the code does not
 * accept are dropped instead of reaching the ListView. The touch Y is turned into a row index
 * using a fixed 68dp row height. If that index is within the adapter count, one of two bubble
 * checks runs, chosen by the session's mode. The checks look at the visible child at that index,
 * or the next one, for a bubble view on one side. Touches below the rows, when the list holds one
 * to four items, are filtered by X alone. Only touches that pass go to the normal ListView
 * dispatch.
 */
package com.ralnevia.spot.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.UserSession;

public class SideBarListView extends ListView {

    String tag = "SideBarListView";

    public SideBarListView(Context context) {
        super(context);
    }

    public SideBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getHeight();
        // a dp for a bubble item
        int itemHeight = 68;
        // The row index assumes every row is exactly 68dp tall: at a density of 2.0, 68dp is
        // 136px, so a touch at Y = 300 gives 300 / 136 = 2 after truncation.
        int item = (int) (ev.getY() / DeviceUtils.dpToPx(MyApplication.getInstance(), itemHeight));
        DebugLogStub.log(tag, "dispatchTouchEvent()---   item = " + item);

        // The index is compared with the adapter's full count, but the bubble checks use it with
        // getChildAt, which only counts rows currently shown.
        int c = getAdapter().getCount();
        DebugLogStub.log(tag, "dispatchTouchEvent()---   getAdapter().getCount() = " + c);

        // Returning false from dispatchTouchEvent means this list does not handle the event, so
        // nothing in the list, including scrolling, sees the touch.
        if (item >= 0 && item < c) {
            // In MODE_LEFT the check looks for the bubble on the left side within 40dp; otherwise
            // it looks for the right-side bubble beyond 70dp.
            if (UserSession.MODE_LEFT == UserSession.getInstance().getMode()) {
                if (!clickBubbleOnRight2(item, ev)) {
                    DebugLogStub.log(tag, "dispatchTouchEvent()---   return false");
                    return false;
                }
            } else {
                if (!clickBubbleOnLeft2(item, ev)) {
                    DebugLogStub.log(tag, "dispatchTouchEvent()---   return false");
                    return false;
                }
            }

        } else if (c >= 1 && c <= 4) {
            // outside the items, deny some touch events when the item count is between 1 and 4
            if (UserSession.MODE_LEFT == UserSession.getInstance().getMode()) {
                // deny touch events within 40dp of the left edge
                int tap = DeviceUtils.dpToPx(MyApplication.getInstance(), 40);
                if (ev.getX() < tap) {
                    return false;
                }
            } else {
                // deny touch events further than 70dp from the left edge
                int tap = DeviceUtils.dpToPx(MyApplication.getInstance(), 70);
                if (ev.getX() > tap) {
                    return false;
                }
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns false only when the touch is more than 70dp from the left edge and neither row c nor
     * row c + 1 shows the right-receive bubble. Touches nearer the left edge, and rows that are
     * not shown, return true.
     */
    private boolean clickBubbleOnLeft2(int c, MotionEvent event) {
        View v = getChildAt(c);
        if (v != null) {
            DebugLogStub.log(tag, "clickBubbleOnLeft()---   come in c = " + c);
            View v_chat_bubble = v.findViewById(R.id.v_chat_right_receive_bubble);
            int tap = DeviceUtils.dpToPx(MyApplication.getInstance(), 70);
            // Only touches in the region of the right-side bubble are checked; anything within
            // 70dp of the left edge passes.
            if (event.getX() > tap) {
                if (v_chat_bubble == null) {
                    DebugLogStub.log(tag, "clickBubbleOnLeft()---   v_chat_right_bubble = null");
                    return false;
                } else {
                    DebugLogStub.log(tag, "clickBubbleOnLeft()---   v_chat_right_bubble != null");
                    if (v_chat_bubble.getVisibility() != View.VISIBLE) {
                        DebugLogStub.log(tag, "clickBubbleOnLeft()---   v_chat_right_bubble gone");
                        // the bubble of this row is hidden: accept only if the next row shows one
                        c++;
                        if (c > 0) {
                            DebugLogStub.log(tag, "clickBubbleOnLeft()---   check next item");
                            View next_v = getChildAt(c);
                            if (next_v != null) {
                                v_chat_bubble = next_v.findViewById(R.id.v_chat_right_receive_bubble);
                                if (v_chat_bubble != null) {
                                    if (v_chat_bubble.getVisibility() == View.VISIBLE) {
                                        DebugLogStub.log(tag, "clickBubbleOnLeft()---   next_v v_chat_right_bubble visibility");
                                        return true;
                                    }
                                }
                            }
                        }
                        return false;
                    } else {
                        DebugLogStub.log(tag, "clickBubbleOnLeft()---   v_chat_right_bubble visibility");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Mirror of clickBubbleOnLeft2 for the left-receive bubble: it returns false only when the
     * touch is within 40dp of the left edge and neither row c nor row c + 1 shows that bubble.
     */
    private boolean clickBubbleOnRight2(int c, MotionEvent event) {
        View v = getChildAt(c);
        if (v != null) {

            DebugLogStub.log(tag, "clickBubbleOnRight()---   come in");

            View v_chat_bubble = v.findViewById(R.id.v_chat_left_receive_bubble);
            int tap = DeviceUtils.dpToPx(MyApplication.getInstance(), 40);
            // Touches 40dp or more from the left edge are not checked and pass.
            if (event.getX() < tap) {
                if (v_chat_bubble == null) {
                    DebugLogStub.log(tag, "clickBubbleOnRight()---   v_chat_left_bubble = null");
                    return false;
                } else {
                    DebugLogStub.log(tag, "clickBubbleOnRight()---   v_chat_left_bubble != null");
                    if (v_chat_bubble.getVisibility() != View.VISIBLE) {
                        DebugLogStub.log(tag, "clickBubbleOnRight()---   v_chat_left_bubble gone");
                        // the bubble of this row is hidden: accept only if the next row shows one
                        c++;
                        if (c > 0) {
                            DebugLogStub.log(tag, "clickBubbleOnRight()---   check next item");
                            View next_v = getChildAt(c);
                            if (next_v != null) {
                                v_chat_bubble = next_v.findViewById(R.id.v_chat_left_receive_bubble);
                                if (v_chat_bubble != null) {
                                    if (v_chat_bubble.getVisibility() == View.VISIBLE) {
                                        DebugLogStub.log(tag, "clickBubbleOnRight()---   next_v v_chat_left_receive_bubble visibility");
                                        return true;
                                    }
                                }
                            }
                        }
                        return false;
                    } else {
                        DebugLogStub.log(tag, "clickBubbleOnRight()---   v_chat_left_bubble visibility");
                    }
                }
            } else {
                DebugLogStub.log(tag, "clickBubbleOnRight()---   x < w");
            }
        }
        // A missing child at index c also ends here, so the touch is passed on.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }
}
