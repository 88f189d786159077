/*
 * Shows a list of CommonFriendBean entries in a bottom-sheet dialog, with a count in its title.
 * newInstance packs the list into the arguments, and onCreate copies it into the friends field.
 * onViewCreated hands that same list to a MutualFriendAdapter, and onActivityCreated writes the
 * title once the views are bound. The close icon dismisses the dialog.
 */
package com.ralnevia.spot.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.MutualFriendAdapter;
import com.ralnevia.spot.entity.commonfriend.CommonFriendBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MutualFriendFragment extends BottomSheetDialogFragment {

    @BindView(R.id.tv_title)
    TextView titleTv;

    @BindView(R.id.iv_close)
    ImageView closeIv;

    @BindView(R.id.recycler_view_mutual_friend)
    RecyclerView mMutualFriendRecyclerView;

    private MutualFriendAdapter adapter;

    /**
     * Never null; it stays empty when the arguments carry no list or an empty one, and the adapter
     * is given this very list.
     */
    private List<CommonFriendBean> friends = new ArrayList<>();

    public static MutualFriendFragment newInstance(List<CommonFriendBean> friends) {
        MutualFriendFragment fragment = new MutualFriendFragment();
        Bundle data = new Bundle();
        // The cast needs a Serializable list such as ArrayList; any other List type fails here
        // with ClassCastException.
        data.putSerializable("key_data",(Serializable) friends);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if(data != null){
            List<CommonFriendBean> friendList = (List<CommonFriendBean>) data.getSerializable("key_data");

            // A null or empty list leaves friends untouched, so the title keeps the text from its
            // layout.
            if(friendList != null && friendList.size() > 0){
                friends.clear();
                friends.addAll(friendList);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.fragment_mutual_friend, container, false);
        // Must run before onViewCreated uses the recycler view, because the binding fills the
        // three view fields.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        mMutualFriendRecyclerView.setHasFixedSize(true);
        mMutualFriendRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false));

        adapter = new MutualFriendAdapter(friends, view.getContext());
        mMutualFriendRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        if(friends.size() > 0){
            // For three friends, the title becomes the string resource followed by "(3)".
            String s = MyApplication.getInstance().getString(R.string.mutual_friemd);
            int count = friends.size();
            titleTv.setText(s + "(" + count + ")");
        }
    }

    /**
     * MutualFriendFragment_ViewBinding wires this to the close icon; when getDialog returns null,
     * the click does nothing.
     */
    @OnClick
    public void onClick(View view){
        if(getDialog() != null){
            getDialog().dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
    }
}
