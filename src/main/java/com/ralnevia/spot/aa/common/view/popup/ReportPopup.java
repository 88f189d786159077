package com.ralnevia.spot.aa.common.view.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ralnevia.spot.R;

/**
 * Asks whether to delete the user's own story, or to report another user's story. Every way of
 * leaving the dialog without confirming counts as cancel.
 */
public class ReportPopup {

    private final Context context;

    public ReportPopup(Context context) {
        this.context = context;
    }

    public void show(final ReportPopupListener listener, final boolean isOwn) {
        new AlertDialog.Builder(context)
                .setPositiveButton(isOwn ? R.string.report_popup_delete_txt : R.string.report_popup_report_txt,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onReportConfirmed(isOwn);
                            }
                        })
                .setNegativeButton(R.string.cancel_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onReportCancelled();
                    }
                })
                .show();
    }

    public interface ReportPopupListener {

        void onReportConfirmed(boolean isDelete);

        void onReportCancelled();
    }
}
