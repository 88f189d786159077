/*
 * Builds a delete or cancel sheet from an AlertDialog, pinned to the bottom of the screen, full
 * width, slightly transparent, with a custom layout. Delete runs the optional listener and then
 * closes the sheet. Cancel only closes it. Both buttons go through OnMultiClickListener, and its
 * onMultiClick is where each action runs.
 */
package com.ralnevia.spot.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.utils.OnMultiClickListener;

/**
 * 消息删除对话框
 */

public class MessageDeleteDialog {
    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * This is a static helper with no state of its own. Each call creates and shows a new dialog,
     * and the listener may be null.
     */
    public static void showDeleteDialog(Context ctx, final OnDeleteListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(ctx).create();
        // The dialog is shown first so it has built its window. The custom content below then
        // replaces what the AlertDialog put there.
        dialog.show();
        //设置window属性
        final Window window = dialog.getWindow();
        // These values are written into the window's own attributes object, giving alpha 0.90,
        // full width and a height that fits the content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.90f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        // Clearing the background removes the dialog's default frame, so only the inflated layout
        // is drawn.
        window.setBackgroundDrawable(null);

        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_bottom_message_delete, null);
        window.setContentView(view);
        TextView tv_delete = (TextView) view.findViewById(R.id.message_delete_dialog_delete);
        TextView tv_cancel = (TextView) view.findViewById(R.id.message_delete_dialog_cancel);
        tv_delete.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // With a null listener, delete just closes the sheet like cancel does.
                if (listener != null) {
                    listener.onDelete();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        tv_cancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


}
