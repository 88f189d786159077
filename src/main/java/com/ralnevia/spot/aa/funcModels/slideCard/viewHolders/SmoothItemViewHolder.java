/*
 * Shows one invite slide card in a RecyclerView and shares its invite through four channels. The
 * adapter calls bind, which stores the context, PopupInviteData and position, then refreshViews
 * fills title, text, big icon and background from that data. A tap on any share icon reads the
 * same stored fields and hands them to AddFriendPopHelper. reportExposure sends the data's type
 * name as a scroll report and does nothing until bind has stored non-null data.
 */
package com.ralnevia.spot.aa.funcModels.slideCard.viewHolders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.addFriendPop.AddFriendPopHelper;
import com.ralnevia.spot.report.TutorialReport;
import com.ralnevia.spot.invite.bean.PopupInviteData;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.AppUtils;

public class SmoothItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.smooth_slide_item_iv)
    ImageView mSmoothSlideItemBigIv;
    @BindView(R.id.slide_item_title_tv)
    TextView mSlideItemTitleTv;
    @BindView(R.id.slide_item_content_tv)
    TextView mSlideItemContentTv;
    @BindView(R.id.iv_wechat)
    ImageView mIvWechat;
    @BindView(R.id.iv_qq)
    ImageView mIvQq;
    @BindView(R.id.iv_wechat_friend)
    ImageView mIvWechatFriend;
    @BindView(R.id.iv_message)
    ImageView mIvMessage;
    @BindView(R.id.smooth_slide_bottom_ll)
    LinearLayout mSmoothSlideBottomLl;
    @BindView(R.id.smooth_slide_item_rl)
    RelativeLayout mSmoothSlideItemRl;
    /**
     * Adapter position passed on to every share call; it stays 0 until bind runs with non-null
     * data.
     */
    private int position = 0;

    private PopupInviteData inviteData;
    private Context context;

    public SmoothItemViewHolder(@NonNull View itemView) {
        super(itemView);
        // Fills the @BindView fields and the click handler through
        // SmoothItemViewHolder_ViewBinding, so every view exists before bind is called.
        ButterKnife.bind(this, itemView);
    }

    public void bind(Context context, final Activity mActivity, PopupInviteData inviteData, int position) {
        // Null data leaves the holder unchanged, so a recycled holder keeps showing its earlier
        // card and keeps its earlier share data.
        if (inviteData == null) {
            return;
        }

        this.context = context;
        this.inviteData = inviteData;
        this.position = position;

        refreshViews();
    }

    private void refreshViews() {
        String popupSlideTitle = inviteData.getTitle(context);
        mSlideItemTitleTv.setText(popupSlideTitle);

        String popupContent = inviteData.getDesc(context);
        mSlideItemContentTv.setText(popupContent);

        int resIdCn = inviteData.getPopupBigIconCn(context);
        // The Chinese icon is always read but used only when AppUtils.isChinese() is true; in any
        // other locale the English icon is looked up and shown instead.
        int finalIconResId = AppUtils.isChinese() ? resIdCn : inviteData.getPopupBigIconEn(context);
        mSmoothSlideItemBigIv.setImageResource(finalIconResId);

        //背景图的资源
        int popupBgResId = inviteData.getPopupBigBg(context);
        mSmoothSlideItemRl.setBackgroundResource(popupBgResId);

        //如果是英文环境的话,字体大小需要设置小一点
        if (!AppUtils.isChinese()) {
            mSlideItemTitleTv.setTextSize(18f);
            mSlideItemContentTv.setTextSize(12f);
        }
    }

    public void reportExposure() {
        if (inviteData != null) {
            TutorialReport.reportIdentifyFriendsScroll(inviteData.getDcTypeName());
        }
    }

    @OnClick({R.id.iv_wechat, R.id.iv_qq, R.id.iv_wechat_friend, R.id.iv_message})
    public void onViewClicked(View view) {
        //分享的描述文字
        String description = inviteData.getShareDesc(context, UserSession.getInstance().getShareDescParam());
        String title = inviteData.getShareTitle(context);
        int iconId = inviteData.getShareIconResId(context);
        String dcTypeName = inviteData.getDcTypeName();
        int shareTypeValue = inviteData.getShareTypeValue();
        String descriptionSms = inviteData.getShareDescriptionSms(context);
        switch (view.getId()) {
            case R.id.iv_wechat:
                // The boolean picks between the two WeChat targets: false here for iv_wechat, true
                // below for iv_wechat_friend, with the other arguments the same.
                AddFriendPopHelper.getInstance(context).shareToWechat(false, title, description, iconId, dcTypeName, position, shareTypeValue);
                break;
            case R.id.iv_qq:
                //qq的分享内容和其他分享不一样
                String qqShareIconUrl = inviteData.getQqShareIconUrl();
                AddFriendPopHelper.getInstance(context).shareToQq(title, description, qqShareIconUrl, dcTypeName, position, shareTypeValue);
                break;
            case R.id.iv_wechat_friend:
                AddFriendPopHelper.getInstance(context).shareToWechat(true, title, description, iconId, dcTypeName, position, shareTypeValue);
                break;
            case R.id.iv_message:
                // SMS uses only position, type name and its own SMS text, not the shared title or
                // description.
                AddFriendPopHelper.getInstance(context).shareToSms(position, dcTypeName, descriptionSms);
                break;
            default:
                break;
        }
    }
}
