/*
 * Feeds a RecyclerView of story tiles built from UserRemarkBean items. Position 0 is a send-story
 * entry, the signed-in user's own item gets a MeStoryViewHolder with a seen count and streak
 * badge, and every other user gets a FriendStoryViewHolder. setUserRemarks inserts a blank bean at
 * index 0 so list indexes line up with adapter positions. getItemViewType then picks a type per
 * position, createHolder maps that type to a holder, and the holder's bind fills it from the bean.
 * Taps go to the ItemClickListener given at construction.
 */
package com.ralnevia.spot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnevia.spot.R;
import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.entity.remark.UserRemarkBean;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.PreferenceUtil;
import com.ralnevia.spot.utils.Config;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.widget.RoundImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserStoryAdapter extends RecyclerView.Adapter {

    public static final String TAG = UserStoryAdapter.class.getSimpleName();

    private Context context;
    private ItemClickListener<UserRemarkBean> listener;
    private List<UserRemarkBean> userRemarks;
    /**
     * Read once in the constructor from PreferenceUtil, so getItemViewType keeps comparing against
     * that id for the life of this adapter.
     */
    private long currentUserId ;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((StoryViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public List<UserRemarkBean> getUserRemarks() {
        return userRemarks;
    }

    /**
     * Changes the given list by inserting the blank bean at index 0, then keeps that list by
     * reference. Calling this twice on the same list adds a second blank bean at 0 and pushes the
     * first one to position 1, where it is typed by its user id.
     */
    public void setUserRemarks(List<UserRemarkBean> userRemarks) {
        // placeholder item for the send-story entry at position 0
        UserRemarkBean sendBean = new UserRemarkBean();
        userRemarks.add(0, sendBean);
        this.userRemarks = userRemarks;
    }

    public UserStoryAdapter(Context context, ItemClickListener<UserRemarkBean> listener) {
        this.context = context;
        this.listener = listener;
        currentUserId = PreferenceUtil.getInstance().getUserId();
    }

    @NonNull
    public StoryViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder kind receives the same listener. The send entry ignores its bean, and the
        // me holder builds on the friend binding.
        if(viewType == 2){
            return FriendStoryViewHolder.create(context, parent, listener);
        }else if(viewType == 1){
            return MeStoryViewHolder.create(context, parent, listener);
        }else if(viewType == 3){
            return SendStoryViewHolder.create(context, parent, listener);
        }
        return null;
    }

    /**
     * At position 0 this passes the blank placeholder bean, which SendStoryViewHolder.bind never
     * reads.
     */
    public void bindHolder(@NonNull StoryViewHolder holder, int position) {
        holder.bind(userRemarks.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // 3: send-story entry, 1: current user's story, 2: a friend's story
        if(position == 0){
            return 3;
        }else if(null != userRemarks && userRemarks.get(position).getUserId() == currentUserId){
            return 1;
        }else{
            return 2;
        }

    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder at 0, so three stories passed through setUserRemarks
        // give four rows.
        return userRemarks != null ? userRemarks.size() : 0;
    }

    public static class SendStoryViewHolder extends StoryViewHolder{

        private ItemClickListener listener;
        private FrameLayout rootLayout;
        private ImageView cameraIcon;
        private TextView paperIcon;

        public static SendStoryViewHolder create(Context context, ViewGroup parent, ItemClickListener listener) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_send_story, parent, false);
            SendStoryViewHolder vh = new SendStoryViewHolder(view, listener);
            return vh;
        }

        /**
         * These views are found by hand with findViewById rather than through ButterKnife, so
         * their ids are resolved only here.
         */
        public SendStoryViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            cameraIcon = (ImageView) itemView.findViewById(R.id.home_send_story_camera);
            paperIcon = (TextView)itemView.findViewById(R.id.home_send_story_paper);
            rootLayout =(FrameLayout) itemView.findViewById(R.id.home_send_story_root);
        }

        @Override
        public void bind(UserRemarkBean remarkBean) {
            // Setting a listener replaces the previous one, so rebinding a recycled holder does
            // not stack handlers. A tap reports position 0 with a null item.
            rootLayout.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    listener.onItemClick(0,null,v);
                }
            });
            rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    listener.onViewClick(v);
                    return true;
                }
            });

        }
    }

    public static class FriendStoryViewHolder extends StoryViewHolder {
        @BindView(R.id.story_image_root)
        FrameLayout storyImageRoot;
        @BindView(R.id.iv_story_image)
        RoundImageView ivStoryImage;
        @BindView(R.id.head_portraint_bg)
        ImageView headPortraintBg;
        @BindView(R.id.iv_user_head_portrait1)
        CircleImageView ivHeadPortrait;

        public static FriendStoryViewHolder create(Context context, ViewGroup parent, ItemClickListener listener) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_friend_story, parent, false);
            FriendStoryViewHolder vh = new FriendStoryViewHolder(view, listener);
            return vh;
        }

        /**
         * The constructor's click handler reads userRemarkBean at tap time, so it acts on the bean
         * from the most recent bind.
         */
        protected ItemClickListener listener;
        protected UserRemarkBean userRemarkBean;

        public FriendStoryViewHolder(View view, ItemClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            this.listener = listener;
            // Attached once per holder, not per bind. When the bean has no last remark, the tap
            // goes to onViewClick. Otherwise it goes to onItemClick with the current adapter
            // position, and it is dropped while the holder has no position, for example during a
            // removal animation.
            storyImageRoot.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    if(userRemarkBean.getLastRemark() == null){
                        FriendStoryViewHolder.this.listener.onViewClick(v);
                    }else{
                        LogUtil.d(TAG, "onMultiClick: ");
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            if(userRemarkBean != null)
                                FriendStoryViewHolder.this.listener.onItemClick(getAdapterPosition(), userRemarkBean, v);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(final UserRemarkBean userRemarkBean) {
            // Stored before anything else so the click handler set up in the constructor acts on
            // this bean.
            this.userRemarkBean = userRemarkBean;
            Remark lastRemark = userRemarkBean.getLastRemark();
            LogUtil.d("debug" + TAG, "  userName = " + userRemarkBean.getUserName() + " ||  lastRemark = " + lastRemark + "  picture = " + (lastRemark!=null?lastRemark.getPicture():"") + " ||  headPortrait = " + userRemarkBean.getUserHead());
            // The story counts as read only if every remark is read, and a null list leaves it
            // read. For example, remarks marked read, unread, read give isRead false.
            boolean isRead = true;
            List<Remark> remarks = userRemarkBean.getRemarks();
            if (remarks != null) {
                for (Remark remark : remarks) {
                    if (!remark.getIsRead()) {
                        isRead = false;
                    }
                }
            }

            // These are ivStoryImage's params, so only the image is resized below; storyImageRoot
            // changes only its background and alpha.
            FrameLayout.LayoutParams storyImageRootPara = (FrameLayout.LayoutParams) ivStoryImage.getLayoutParams();
            // MeStoryViewHolder always takes the else branch, so the glow and the smaller image
            // apply only to friend tiles with an unread last story. In the else branch, friend
            // tiles dim to half alpha while the own tile stays opaque.
            if(lastRemark != null && !isRead && !(this instanceof MeStoryViewHolder)){//未读状态
                storyImageRoot.setBackgroundResource(R.drawable.ic_daybase_glow);

                storyImageRootPara.width = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_story_content_size_smaller);
                storyImageRootPara.height = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_story_content_size_smaller);
                storyImageRoot.setAlpha(1.0f);
            }else{
                storyImageRoot.setBackgroundResource(R.drawable.ic_daybase_normal);

                storyImageRootPara.width = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_story_content_size);
                storyImageRootPara.height = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.home_story_content_size);
                if(this instanceof MeStoryViewHolder){
                    storyImageRoot.setAlpha(1.0f);
                }else{
                    storyImageRoot.setAlpha(0.5f);
                }
            }
            // setLayoutParams is needed so that the changed width and height trigger a new layout
            // of the image.
            ivStoryImage.setLayoutParams(storyImageRootPara);

            String headUrl = userRemarkBean.getUserHead();
            // When the bean has no avatar URL, the head image falls back to the profile photo of
            // the friend cached under this user id. getInstance and getFriend are each called
            // twice, once for the null check and once to read the photo.
            if (AppUtils.isEmptyString(headUrl) && SpotFriendManager.getInstance() != null && SpotFriendManager.getInstance().getFriend((int) userRemarkBean.getUserId()) != null){
                headUrl = SpotFriendManager.getInstance().getFriend((int) userRemarkBean.getUserId()).getProfile_photo();
            }
            try {
                Glide.with(itemView.getContext()).load(headUrl).into(ivHeadPortrait);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (lastRemark != null) {
                String picture = lastRemark.getPicture();
                LogUtil.d("debug" + TAG, "picture = " + picture);
                RequestOptions options = new RequestOptions();
                // Decodes the story picture at 200 by 200 pixels rather than its full size.
                // asBitmap yields one still bitmap, even for animated sources.
                options.override(200, 200);
                try {
                    Glide.with(itemView.getContext()).asBitmap().load(picture).apply(options).into(ivStoryImage);
                } catch (Exception e) {
                }
            } else {
                try {
                    // Starting a new load into ivStoryImage replaces any request left from an
                    // earlier bind of this recycled holder, so an old picture cannot land on a
                    // tile that has no story.
                    Glide.with(itemView.getContext()).load("").into(ivStoryImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the friend binding first, then adds the seen count and the streak badge. The own tile
     * is hidden and sized to zero when the user has no remarks.
     */
    public static class MeStoryViewHolder extends FriendStoryViewHolder {
        private TextView seenCountTv;
        private View seenByBg;

        private TextView streakNumTv;
        private ImageView streakIv;
        private LinearLayout streakBg;

        public static MeStoryViewHolder create(Context context, ViewGroup parent, ItemClickListener listener) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_me_story, parent, false);
            MeStoryViewHolder vh = new MeStoryViewHolder(view, listener);
            return vh;
        }

        public MeStoryViewHolder(View itemView, ItemClickListener listener) {
            super(itemView, listener);
            seenCountTv = (TextView) itemView.findViewById(R.id.tv_seen_count);
            seenByBg = itemView.findViewById(R.id.seen_by_bg);

            streakNumTv = (TextView) itemView.findViewById(R.id.tv_streak_num);
            streakIv = (ImageView) itemView.findViewById(R.id.streak_iv_img);
            streakBg = (LinearLayout)itemView.findViewById(R.id.streak_bg);
        }

        @Override
        public void bind(UserRemarkBean userRemarkBean) {
            super.bind(userRemarkBean);
            List<Remark> remarks = userRemarkBean.getRemarks();
            // Editing itemView's own params sizes the whole row. Zero width and height together
            // with GONE keep an own tile without remarks from leaving a gap, and the first branch
            // restores WRAP_CONTENT when remarks return.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (remarks != null && remarks.size() > 0) {
                seenCountTv.setVisibility(View.VISIBLE);
                // The count comes from the last remark in the list. For example, remarks with
                // totals 5, 9 and 3 show 3.
                long seenCount = remarks.get(remarks.size() - 1).getTotalSeen();
                seenCountTv.setText(""+seenCount);
                seenByBg.setVisibility(View.VISIBLE);
                itemView.setVisibility(View.VISIBLE);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                seenCountTv.setVisibility(View.GONE);
                seenByBg.setVisibility(View.GONE);
                itemView.setVisibility(View.GONE);
                layoutParams.width = 0;
                layoutParams.height = 0;
            }
            // The badge needs the streak feature on and a last remark. Its number and end time
            // come from preferences, not from the bean.
            if(Config.isStreakEnabled() && userRemarkBean.getLastRemark() != null){
                long streakNum = PreferenceUtil.getInstance().getStreakNum();

                long fireExtinguish = PreferenceUtil.getInstance().getFireExtinguishTime();//火熄灭的时间戳： 单位是秒
                LogUtil.d(TAG, "MeStoryViewHolder---   streakNum = " +streakNum + "  **  fireExtinguish = " + fireExtinguish);
                streakBg.setVisibility(View.VISIBLE);
                streakNumTv.setText(""+streakNum);

                // Both values are in seconds. For example, an end 1000 s after now gives leftTime
                // 1000, which is under 18000 (five hours), so the clouded sun shows. With 20000 s
                // left the plain sun shows, and with zero or less the badge is hidden.
                long currentTime = System.currentTimeMillis()/1000;
                long leftTime = fireExtinguish-currentTime;

                if(leftTime > 0 && leftTime < 18000){//火焰熄灭现象  太阳蓝天变多云
                    streakIv.setImageResource(R.drawable.sun_clound);
                }else if(leftTime > 0){//正常
                    streakIv.setImageResource(R.drawable.sun);
                }else{
                    streakBg.setVisibility(View.GONE);
                }
            }else{
                streakBg.setVisibility(View.GONE);
            }
        }

        /**
         * Changes only the text, not visibility. The next bind overwrites it with the last
         * remark's total.
         */
        public void setSeenCount(long seenCount) {
            seenCountTv.setText(""+seenCount);
        }
    }


    /**
     * Common base that lets createHolder and bindHolder treat all three row kinds through one bind
     * call. Each subclass decides how much of the bean it reads.
     */
    public static abstract class StoryViewHolder extends RecyclerView.ViewHolder {
        public StoryViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(UserRemarkBean remarkBean);
    }
}
