package com.ralnevia.spot.aa.funcModels.addFriendPop.viewholders;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.addFriendPop.listener.AddFriendActionListener;
import com.ralnevia.spot.common.friendsearch.FriendSearchHelper;

/**
 * Header row of the add-friend list: the user search field, and the scan and bump entries.
 */
public class AddFriendFirstViewHolder extends RecyclerView.ViewHolder {

    public EditText etInput;
    private View scanView;
    private View bumpView;

    public AddFriendFirstViewHolder(View view) {
        super(view);
        etInput = (EditText) view.findViewById(R.id.et_input);
        scanView = view.findViewById(R.id.iv_scan);
        bumpView = view.findViewById(R.id.iv_bump);
    }

    public void bind(final Context context, Activity activity, final AddFriendActionListener listener) {
        // The search key of the keyboard looks the typed name or number up.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    FriendSearchHelper.searchFriend(context, etInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScanClick();
            }
        });
        bumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBumpClick();
            }
        });
    }
}
