/*
 * Shows a one-line tip in a popup next to an anchor view, with an arrow image that can be pinned
 * to the start, centre or end. The constructor inflates the layout, builds the CustomPopupWindow
 * and links its dismissal to the DismissCallback, which receives the position given at
 * construction. setGravity must be called before show for the arrow placement to take effect. show
 * lays out the arrow first, then places the popup at the anchor.
 */
package com.ralnevia.spot.fragment;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.view.popup.CustomPopupWindow;
import com.ralnevia.spot.utils.DeviceUtils;

public class GuidePopup {

    private ImageView arrowView;
    private TextView tipsView;

    private String tipText;

    private View anchorView;

    private View contentView;

    private CustomPopupWindow popup;

    /**
     * 10dp converted to pixels; show passes it negated as the popup's vertical offset.
     */
    private int verticalOffset;

    /**
     * 16dp in pixels, used to centre the arrow over the anchor when the arrow is pinned to an
     * edge.
     */
    private int arrowWidth;
    /**
     * Only 0, 3 and 4 change the arrow's layout params; other values leave them as they were,
     * though every value is still passed on to showAtAnchorView.
     */
    private int arrowGravity = 0;

    private DismissCallback dismissCallback = null;

    private int position;

    public GuidePopup(Activity context, int position, String text,
                      DismissCallback dismissCallback,
                      View anchor) {
        this.tipText = text;
        this.position = position;
        this.anchorView = anchor;
        this.verticalOffset = DeviceUtils.dpToPx(context, 10.0F);
        this.arrowWidth = DeviceUtils.dpToPx(context, 16.0F);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.chat_guide_window, null);

        this.tipsView = (TextView) contentView.findViewById(R.id.guide_tips_tv);
        this.arrowView = (ImageView) contentView.findViewById(R.id.guide_arrow_iv);
        this.popup = CustomPopupWindow.Builder.create(context, contentView).build();
        this.popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.dismissCallback = dismissCallback;
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (GuidePopup.this.dismissCallback != null) {
                    GuidePopup.this.dismissCallback.onDismissed(GuidePopup.this.position);
                }
            }
        });
    }

    public void setGravity(int gravity) {
        this.arrowGravity = gravity;
    }

    public void show() {

        // Without an anchor there is nothing to place the popup against, so the call does nothing.
        if (anchorView == null)
            return;

        // Calling show while the popup is visible closes it instead, so repeated calls toggle it.
        if (popup.isShowing()) {
            popup.dismiss();
            return;
        }

        tipsView.setText(tipText);

        // 3 aligns the arrow with the anchor's left edge, 4 with its right edge, 0 centers it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        if (3 == arrowGravity) {
            params.gravity = Gravity.START;
            // Example: a 100px anchor and a 32px arrow (16dp at density 2) give a 34px margin, so
            // the arrow's middle sits 50px from the content's start edge.
            params.leftMargin = (anchorView.getWidth() - arrowWidth) / 2;
            arrowView.setLayoutParams(params);
        } else if (arrowGravity == 0) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            arrowView.setLayoutParams(params);
        } else if (4 == arrowGravity) {
            params.gravity = Gravity.END;
            params.rightMargin = (anchorView.getWidth() - arrowWidth) / 2;
            arrowView.setLayoutParams(params);
        }

        popup.showAtAnchorView(anchorView, 1, arrowGravity, 0, -verticalOffset);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public interface DismissCallback {
        void onDismissed(int position);
    }
}
