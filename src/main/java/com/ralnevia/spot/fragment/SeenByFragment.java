/*
 * Lists the people who have seen a Remark in a bottom-sheet dialog, loading them from StoryHelp 30
 * at a time and appending each page to the adapter. onCreate reads the Remark from the arguments
 * and reports which of two labels applies. onCreateView binds the views, sets up the refresh
 * layout and the list, and creates the weak callback. onViewCreated fills the counters and
 * requests the first page, and later pages come from the refresh layout's load-more gesture. The
 * loading and active flags keep requests from overlapping and keep results away from a dismissed
 * fragment.
 */
package com.ralnevia.spot.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.common.util.CountFormatter;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.database.StoryHelp;
import com.ralnevia.spot.report.DayReport;
import com.ralnevia.spot.utils.image.ImageLoader;
import com.remark.RemarkProtos;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SeenByFragment extends BottomSheetDialogFragment
        implements StoryHelp.SeenByCallback {


    @BindView(R.id.seen_by_refresh_root)
    SmartRefreshLayout mRefreshRoot;

    @BindView(R.id.seen_user_list_view)
    RecyclerView mSeenByRecyclerView;

    @BindView(R.id.total_viewers_tv)
    TextView mTotalViewers;

    @BindView(R.id.like_root)
    View mLikeRoot;

    @BindView(R.id.dislike_root)
    View mDislikeRoot;

    @BindView(R.id.like_tv)
    TextView mLikeView;

    @BindView(R.id.dislike_tv)
    TextView mDislikeView;

    @BindView(R.id.loading_progress_bar)
    MaterialProgressBar mLoadingPB;

    private LinearLayoutManager layoutManager;
    private SeenByAdapter adapter;
    private Unbinder unbinder;
    private Remark remark;
    /**
     * True from a request until its callback arrives; while it is set, loadSeenByList and
     * load-more start nothing new.
     */
    private boolean loading = false;
    /**
     * Holds this fragment only weakly, so a pending StoryHelp request does not keep it in memory.
     */
    private WeakSeenByCallback callback;
    private DismissListener dismissListener = null;
    /**
     * Stays -1 until a page loads, so a dismissal before any result reports -1 to the listener.
     */
    private long totalViewers = -1;
    /**
     * Set in onCreate and cleared in onDismiss; callbacks that arrive after that are dropped.
     */
    private boolean active = false;
    private boolean dismissed = false;

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismissed(DialogInterface dialog, String remarkId, long viewers);
    }

    /**
     * Pass the result to setArguments before the fragment is created; readArguments, onViewCreated
     * and onDismiss all read the Remark stored here.
     */
    public static Bundle newArguments(Remark remark) {
        Bundle argument = new Bundle();
        argument.putSerializable("seen_by_remark", remark);
        return argument;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the current theme and only removes the dialog title.
        setStyle(STYLE_NO_TITLE, getTheme());

        readArguments();

        active = true;

        if (remark != null) {
            String strSeenBy = null;
            // A non-empty entity id selects the first label and an empty one selects the second;
            // onViewCreated uses the same test to decide whether the like counters are shown.
            if (!TextUtils.isEmpty(remark.getEntityId())) {
                strSeenBy = "我的投稿";
            } else {
                strSeenBy = "我的一天";
            }
            DayReport.reportCheckSeenBy(strSeenBy);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed(dialog, remark.getRemarkId(), totalViewers);
        }
        // Cleared after the listener has been notified, so StoryHelp results that arrive later are
        // ignored.
        active = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_seen_by, null);
        unbinder = ButterKnife.bind(this, contentView);
        setupRecyclerView();
        initLoadingIndicator();
        callback = new WeakSeenByCallback(this);
        return contentView;
    }

    private void initLoadingIndicator() {
        IndeterminateCircularProgressDrawable drawable = new IndeterminateCircularProgressDrawable(getActivity()
                .getApplicationContext());
        drawable.setTint(0xFFFFFFFF);
        mLoadingPB.setIndeterminateDrawable(drawable);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows a total of 0 until the first page reports the real count.
        mTotalViewers.setText(String.format(getString(R.string.seen_by_total), "0"));

        if (!TextUtils.isEmpty(remark.getEntityId())) {
            mLikeRoot.setVisibility(View.VISIBLE);
            mDislikeRoot.setVisibility(View.VISIBLE);
            mLikeView.setText(CountFormatter.formatCount(remark.getLike()));
            mDislikeView.setText(CountFormatter.formatCount(remark.getDislike()));
        } else {
            // INVISIBLE rather than GONE keeps the counters' space in the layout.
            mLikeRoot.setVisibility(View.INVISIBLE);
            mDislikeRoot.setVisibility(View.INVISIBLE);
        }

        // Not silent, so the central progress bar shows during the first load.
        loadSeenByList(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupRecyclerView() {

        mRefreshRoot.setOnLoadMoreListener(refreshListener);
        mRefreshRoot.setEnableOverScrollBounce(false);
        mRefreshRoot.setEnableOverScrollDrag(false);
        // With auto load-more off, further pages load only when the user pulls up at the end of
        // the list.
        mRefreshRoot.setEnableAutoLoadMore(false);

        layoutManager = new LinearLayoutManager(getActivity()
                .getApplicationContext());

        mSeenByRecyclerView.setLayoutManager(layoutManager);

        adapter = new SeenByAdapter(getActivity().getApplicationContext());

        mSeenByRecyclerView.setAdapter(adapter);

        mSeenByRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While the list is scrolled away from its top, nested scrolling is off, so the
                // enclosing parent does not receive the list's scroll; back at offset 0 it is
                // turned on again.
                if (mSeenByRecyclerView.computeVerticalScrollOffset() != 0) {
                    mSeenByRecyclerView.setNestedScrollingEnabled(false);
                } else {
                    mSeenByRecyclerView.setNestedScrollingEnabled(true);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });


    }

    private void loadSeenByList(boolean silent) {
        if (loading) {
            return;
        }
        // Silent loads leave the progress bar hidden and rely on the refresh layout's own
        // load-more indicator.
        mLoadingPB.setVisibility(silent ? View.GONE : View.VISIBLE);
        loading = true;
        // Passes 30 and the current item count; because results are appended, after each full page
        // the count sent grows from 0 to 30, then to 60.
        StoryHelp.getSeenByList(remark.getRemarkId(), remark.getEntityId(),
                30, adapter.getItemCount(),
                callback);
    }

    private void hideLoading() {
        mLoadingPB.setVisibility(View.GONE);
    }

    private void readArguments() {
        final Bundle argument = getArguments();

        if (argument != null) {
            remark = (Remark) argument.getSerializable("seen_by_remark");
        }
    }

    private com.scwang.smartrefresh.layout.listener.OnLoadMoreListener refreshListener = new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            if (loading) {
                // Ends the load-more animation at once rather than leaving it waiting on the
                // request already in flight.
                mRefreshRoot.finishLoadMore();
                return;
            }
            loadSeenByList(true);
        }
    };


    @Override
    public void onSuccess(List<RemarkProtos.Person> persons, long total) {

        // After dismissal the views may already be unbound, so nothing is touched and loading is
        // left as it is.
        if (!active)
            return;

        mRefreshRoot.finishLoadMore();
        hideLoading();
        // false appends the page, so rows build up in request order.
        adapter.updatePersons(persons, false);
        mRefreshRoot.setVisibility(View.VISIBLE);
        mTotalViewers.setText(String.format(getString(R.string.seen_by_total),
                CountFormatter.formatCount((int) total)));
        // Kept so that onDismiss can pass the latest total to the DismissListener.
        totalViewers = total;
        loading = false;
    }

    @Override
    public void onFailure(int code, String message) {

        if (!active)
            return;

        mRefreshRoot.finishLoadMore();
        hideLoading();
        // The list is shown even on failure, keeping the rows loaded before; the total text is
        // left unchanged.
        mRefreshRoot.setVisibility(View.VISIBLE);
        loading = false;
    }


    /**
     * Forwards StoryHelp results to its referent while that is still reachable, and drops them
     * once it has been collected.
     */
    private static class WeakSeenByCallback extends WeakReference<StoryHelp.SeenByCallback>
            implements StoryHelp.SeenByCallback {

        public WeakSeenByCallback(StoryHelp.SeenByCallback callback) {
            super(callback);
        }

        @Override
        public void onSuccess(List<RemarkProtos.Person> persons, long total) {
            final StoryHelp.SeenByCallback target = get();

            if (target != null) {
                target.onSuccess(persons, total);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            final StoryHelp.SeenByCallback target = get();

            if (target != null) {
                target.onFailure(code, message);
            }
        }
    }

    private static class SeenByAdapter extends RecyclerView.Adapter {

        private List<RemarkProtos.Person> persons = new ArrayList<>();
        private Context context;

        public SeenByAdapter(Context context) {
            this.context = context;
        }

        /**
         * Every row uses the same layout, so a single view type is enough.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.list_item_seen_by_normal, parent, false);
            return new SeenByViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            final RemarkProtos.Person person = persons.get(position);
            final SeenByViewHolder itemHolder = (SeenByViewHolder) holder;

            // The avatar is requested at 100 by 100.
            ImageLoader.loadWithSize(context, person.getProfilePhoto(),
                    100, 100, itemHolder.avatar);

            // Falls back to the username when the nickname is null or empty.
            if (!TextUtils.isEmpty(person.getNickname())) {
                itemHolder.nameView.setText(person.getNickname());
            } else {
                itemHolder.nameView.setText(person.getUsername());
            }
        }

        @Override
        public int getItemCount() {
            return persons == null ? 0 : persons.size();
        }

        /**
         * Appends persons, which must not be null, after first emptying the list when clear is
         * true; the whole list is then rebound.
         */
        public void updatePersons(List<RemarkProtos.Person> persons, boolean clear) {

            if (clear) {
                this.persons.clear();
            }

            this.persons.addAll(persons);

            notifyDataSetChanged();
        }
    }

    /**
     * Caches the avatar and name views of one row so that binding does not look them up again.
     */
    private static class SeenByViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nameView;

        public SeenByViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.user_head_riv);
            nameView = (TextView) itemView.findViewById(R.id.user_name_tv);
        }
    }

}
