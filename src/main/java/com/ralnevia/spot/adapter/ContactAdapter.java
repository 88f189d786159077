/*
 * Binds a mixed list of ContactInfo rows to one shared layout, where each row's type (1 to 7)
 * decides which section is visible. Type 1 is a contact with an avatar and an add-friend action.
 * Types 2 and 3 are titles. Types 4, 5 and 6 are wx, qq and sms share entries, and type 7 is a
 * clip entry. The add action runs on the main handler, reports the request, calls
 * FriendsBusiness.sendFriendRequest and turns the outcome into a localized toast. Share taps go to
 * the ShareCallBack, the clip entry to the ClipDataClickNextCallBack, and the sms entry builds an
 * SMS intent itself.
 */
package com.ralnevia.spot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.contact.ContactInfo;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.report.InviteReport;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.ClipDataClickNextCallBack;
import com.ralnevia.spot.utils.callback.EnumResponseCallBack;
import com.ralnevia.spot.utils.callback.ShareCallBack;
import com.ralnevia.spot.utils.ImageLoader2;
import com.remark.RemarkProtos;

import java.util.List;

public class ContactAdapter extends BaseAdapter
{
    private String tag = "ContactAdapter";
    private Context context = null;
    private List<ContactInfo> contacts = null;
    /**
     * May be null; the wx and qq taps check before calling it.
     */
    private ShareCallBack shareCallBack = null;
    private ClipDataClickNextCallBack clipDataCallBack= null;


    public ContactAdapter(Context context,
                          List<ContactInfo> contacts,
                          ShareCallBack shareCallBack,
                          ClipDataClickNextCallBack clipDataCallBack)
    {
        this.context = context;
        this.contacts = contacts;
        this.shareCallBack = shareCallBack;
        this.clipDataCallBack = clipDataCallBack;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setContacts(List<ContactInfo> contacts)
    {
        this.contacts = contacts;
    }

    @Override
    public int getCount()
    {
        return contacts.size();
    }

    @Override
    public Object getItem(int i)
    {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ContactViewHolder contactViewHolder = null;

        if (null == view)
        {
            // Every section is looked up once here and cached in the tag holder. The small title's
            // text view is found inside that section rather than from the row root.
            view = LayoutInflater.from(context).inflate(R.layout.adp_contact_item, null);
            contactViewHolder = new ContactViewHolder();
            contactViewHolder.contactItemView = view.findViewById(R.id.v_spot_contact_item);
            contactViewHolder.headImage = (ImageView) view.findViewById(R.id.iv_spot_user_head);
            contactViewHolder.spotNameText = (TextView) view.findViewById(R.id.tv_spot_name);
            contactViewHolder.pbNameText = (TextView) view.findViewById(R.id.tv_pb_name);
            contactViewHolder.spotAddText = (TextView) view.findViewById(R.id.tv_spot_add);

            contactViewHolder.contactRoot = view.findViewById(R.id.v_contact_item);
            contactViewHolder.letterText = (TextView) view.findViewById(R.id.tv_letter);
            contactViewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
            contactViewHolder.inviteText = (TextView) view.findViewById(R.id.tv_invite);

            contactViewHolder.bigTitleView = view.findViewById(R.id.v_big_title);

            contactViewHolder.smallTitleView = view.findViewById(R.id.v_small_title);
            contactViewHolder.contentText = (TextView) contactViewHolder.smallTitleView.findViewById(R.id.tv_content);

            contactViewHolder.wxShareItem = view.findViewById(R.id.v_wx_share_item);
            contactViewHolder.wxShareText = view.findViewById(R.id.tv_wx_share);
            contactViewHolder.qqShareItem = view.findViewById(R.id.v_qq_share_item);
            contactViewHolder.qqShareText = view.findViewById(R.id.tv_qq_share);
            contactViewHolder.smsShareItem = view.findViewById(R.id.v_sms_share_item);
            contactViewHolder.smsShareText = view.findViewById(R.id.tv_sms_share);

            contactViewHolder.clipItem = view.findViewById(R.id.v_for_clip_item);
            contactViewHolder.getFriendView = view.findViewById(R.id.view_get_friend);

            view.setTag(contactViewHolder);
        } else
        {
            contactViewHolder = (ContactViewHolder) view.getTag();
        }

        // A null entry, or a type outside 1 to 7, leaves the recycled view with the visibilities
        // and listeners of whatever row it last showed.
        final ContactInfo contact = contacts.get(i);
        if (null != contact)
        {
            // Each branch sets the visibility of every section, because a recycled view may still
            // show another type's section. contactRoot is hidden in all of them.
            if (1 == contact.getType())
            {
                contactViewHolder.bigTitleView.setVisibility(View.GONE);
                contactViewHolder.smallTitleView.setVisibility(View.GONE);

                contactViewHolder.contactItemView.setVisibility(View.VISIBLE);
                contactViewHolder.contactRoot.setVisibility(View.GONE);

                contactViewHolder.wxShareItem.setVisibility(View.GONE);
                contactViewHolder.qqShareItem.setVisibility(View.GONE);
                contactViewHolder.smsShareItem.setVisibility(View.GONE);

                contactViewHolder.clipItem.setVisibility(View.GONE);

                final ContactViewHolder finalContactViewHolder = contactViewHolder;

                // Loads the avatar into a 100 by 100 target.
                ImageLoader2.load(context, contact.getSpotUserHead(), 100, 100, finalContactViewHolder.headImage);

                //点击头像跳转到用户的个人信息
                finalContactViewHolder.headImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Only a non-empty, numeric id is parsed. Anything else leaves userid at
                        // 0, and the tap then does nothing.
                        String s = contact.getId();
                        int userid = 0;
                        if (!AppUtils.isEmptyString(s) && AppUtils.isNumeric(s)) {
                            userid = Integer.parseInt(s);
                        }
                        if (0 != userid) {
					    	// The row position i is passed along with the user id, name and source
					    	// abbreviation.
					    	ActivityNavigator.openUserInfoByName(context, userid, contact.getSpotUserName(), 0, 6, contact.getSourceAbbr(), i);
                        }
                    }
                });

                contactViewHolder.pbNameText.setText(contact.getName());
                contactViewHolder.spotNameText.setText(contact.getSpotName());

                contactViewHolder.spotAddText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The request is posted to the main handler, so the toasts and the network
                        // call start from that thread.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                String username = contact.getSpotUserName();
                                DebugLogStub.logDebug(tag, "addFriend()----    username = " + username);
                                // An empty user name stops here with a not-found toast, before
                                // anything is reported or sent.
                                if (AppUtils.isEmptyString(username))
                                {
                                    if (AppUtils.isChinese())
                                        ToastUtils.showToast(R.string.add_friend_no_exist_text_cn, 1);
                                    else
                                        ToastUtils.showToast(R.string.add_friend_no_exist_text_en, 1);
                                    return;
                                }

                                String regionId = contact.getSourceAbbr();
                                //增加数据统计
                                FriendRelationshipReport.reportSendFriendRequest(1, regionId);
                                FriendsBusiness.sendFriendRequest(username, regionId, new EnumResponseCallBack() {
                                    @Override
                                    public void onSuccess(Response<RemarkProtos.EnumResponse> response) {
                                        // A successful response with SUCCESS, or with a message of
                                        // "requested" or "already_followed", shows the
                                        // request-sent toast. USER_NOT_EXISTS shows the no-user
                                        // toast. Any other code shows nothing.
                                        if ((response != null) && response.isSuccessful()) {
                                            DebugLogStub.logDebug(tag, "addFriend()----    response.body().getCode() = " + response.body().getCode());
                                            if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                                                if (AppUtils.isChinese())
                                                    ToastUtils.showToast(R.string.add_friend_request_sent_text_cn, 1);
                                                else
                                                    ToastUtils.showToast(R.string.add_friend_request_sent_text_en, 1);
                                            } else if (RemarkProtos.ResponseCode.USER_NOT_EXISTS == response.body().getCode()) {
                                                if (AppUtils.isChinese())
                                                    ToastUtils.showToast(R.string.add_friend_no_user_text_cn, 1);
                                                else
                                                    ToastUtils.showToast(R.string.add_friend_no_user_text_en, 1);
                                            } else if ((response.body().getMessage() != null) &&
                                                    (response.body().getMessage().equals("requested") ||
                                                            response.body().getMessage().equals("already_followed"))) {
                                                if (AppUtils.isChinese())
                                                    ToastUtils.showToast(R.string.add_friend_request_sent_text_cn, 1);
                                                else
                                                    ToastUtils.showToast(R.string.add_friend_request_sent_text_en, 1);
                                            }
                                        } else {
                                            // An unsuccessful HTTP response shows the error text
                                            // followed by its status code. For example, a 500
                                            // reply appends 500. A null response gets the plain
                                            // unknown-error toast.
                                            if (response != null) {
                                                String value1 = MyApplication.getInstance().getString(R.string.unknown_error_code_en);
                                                // Every toast in this class picks its text with
                                                // AppUtils.isChinese(): the cn resource
                                                // when true, the en one otherwise.
                                                String value = (AppUtils.isChinese()) ?
                                                        MyApplication.getInstance().getString(R.string.unknown_error_code_cn) :
                                                        MyApplication.getInstance().getString(R.string.unknown_error_code_en);
                                                // response.code() is appended to the localized error
                                                // text.
                                                ToastUtils.showToast(value + response.code(), 1);
                                            } else {
                                                if (AppUtils.isChinese())
                                                    ToastUtils.showToast(R.string.unknown_error_cn, 1);
                                                else
                                                    ToastUtils.showToast(R.string.unknown_error_en, 1);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        if (AppUtils.isChinese())
                                            ToastUtils.showToast(R.string.add_friend_follow_fail_text_cn, 1);
                                        else
                                            ToastUtils.showToast(R.string.add_friend_follow_fail_text_en, 1);
                                    }
                                });
                            }
                        });
                    }
                });

            } else if (2 == contact.getType())
            {
                // Type 2 shows only the big title section.
                contactViewHolder.bigTitleView.setVisibility(View.VISIBLE);
                contactViewHolder.smallTitleView.setVisibility(View.GONE);

                contactViewHolder.contactItemView.setVisibility(View.GONE);
                contactViewHolder.contactRoot.setVisibility(View.GONE);

                contactViewHolder.wxShareItem.setVisibility(View.GONE);
                contactViewHolder.qqShareItem.setVisibility(View.GONE);
                contactViewHolder.smsShareItem.setVisibility(View.GONE);

                contactViewHolder.clipItem.setVisibility(View.GONE);
            } else if (3 == contact.getType())
            {
                // Type 3 shows only the small title section, filled from the contact's content.
                contactViewHolder.bigTitleView.setVisibility(View.GONE);
                contactViewHolder.smallTitleView.setVisibility(View.VISIBLE);

                DebugLogStub.logInfo(tag, "contact.getContent() = " + contact.getContent());
                contactViewHolder.contentText.setText(contact.getContent());

                contactViewHolder.contactItemView.setVisibility(View.GONE);
                contactViewHolder.contactRoot.setVisibility(View.GONE);

                contactViewHolder.wxShareItem.setVisibility(View.GONE);
                contactViewHolder.qqShareItem.setVisibility(View.GONE);
                contactViewHolder.smsShareItem.setVisibility(View.GONE);

                contactViewHolder.clipItem.setVisibility(View.GONE);
            } else if (4 == contact.getType())
            {
                contactViewHolder.bigTitleView.setVisibility(View.GONE);
                contactViewHolder.smallTitleView.setVisibility(View.GONE);

                contactViewHolder.contactItemView.setVisibility(View.GONE);
                contactViewHolder.contactRoot.setVisibility(View.GONE);

                // Type 4 shows only the wx share entry; its tap is forwarded to
                // shareCallBack.wxShare.
                contactViewHolder.wxShareItem.setVisibility(View.VISIBLE);
                contactViewHolder.qqShareItem.setVisibility(View.GONE);
                contactViewHolder.smsShareItem.setVisibility(View.GONE);

                contactViewHolder.clipItem.setVisibility(View.GONE);

                contactViewHolder.wxShareText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (null != shareCallBack)
                            shareCallBack.wxShare();
                    }
                });
            } else if (5 == contact.getType())
            {
                contactViewHolder.bigTitleView.setVisibility(View.GONE);
                contactViewHolder.smallTitleView.setVisibility(View.GONE);

                contactViewHolder.contactItemView.setVisibility(View.GONE);
                contactViewHolder.contactRoot.setVisibility(View.GONE);

                contactViewHolder.wxShareItem.setVisibility(View.GONE);
                // Type 5 shows only the qq share entry; its tap is forwarded to
                // shareCallBack.qqShare.
                contactViewHolder.qqShareItem.setVisibility(View.VISIBLE);
                contactViewHolder.smsShareItem.setVisibility(View.GONE);

                contactViewHolder.clipItem.setVisibility(View.GONE);

                contactViewHolder.qqShareText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (null != shareCallBack)
                            shareCallBack.qqShare();
                    }
                });
            } else if (6 == contact.getType())
            {
                contactViewHolder.bigTitleView.setVisibility(View.GONE);
                contactViewHolder.smallTitleView.setVisibility(View.GONE);

                contactViewHolder.contactItemView.setVisibility(View.GONE);
                contactViewHolder.contactRoot.setVisibility(View.GONE);

                contactViewHolder.wxShareItem.setVisibility(View.GONE);
                contactViewHolder.qqShareItem.setVisibility(View.GONE);
                // Type 6 shows only the sms share entry.
                contactViewHolder.smsShareItem.setVisibility(View.VISIBLE);

                contactViewHolder.clipItem.setVisibility(View.GONE);

                contactViewHolder.smsShareText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Passes null, so the SMS intent carries no phone number.
                        sendInviteSms(null);
                    }
                });
            } else if (7 == contact.getType())
            {
                contactViewHolder.bigTitleView.setVisibility(View.GONE);
                contactViewHolder.smallTitleView.setVisibility(View.GONE);

                contactViewHolder.contactItemView.setVisibility(View.GONE);
                contactViewHolder.contactRoot.setVisibility(View.GONE);

                contactViewHolder.wxShareItem.setVisibility(View.GONE);
                contactViewHolder.qqShareItem.setVisibility(View.GONE);
                contactViewHolder.smsShareItem.setVisibility(View.GONE);

                // Type 7 shows only the clip entry; a tap on its get-friend view calls
                // clipDataCallBack.doNext when one was given.
                contactViewHolder.clipItem.setVisibility(View.VISIBLE);

                contactViewHolder.getFriendView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (null != clipDataCallBack)
                        {
                            clipDataCallBack.doNext();
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * One holder covers every row type. letterText, nameText and inviteText are looked up but not
     * bound in getView.
     */
    private class ContactViewHolder
    {
        View contactItemView;
        ImageView headImage;
        TextView spotNameText;
        TextView pbNameText;
        TextView spotAddText;

        View contactRoot;
        TextView letterText;
        TextView nameText;
        TextView inviteText;

        View bigTitleView;

        View smallTitleView;
        TextView contentText;

        View wxShareItem;
        View wxShareText;

        View qqShareItem;
        View qqShareText;
        View smsShareItem;
        View smsShareText;

        View clipItem;
        View getFriendView;
    }

    /**
     * Both reports are sent before the intent is resolved, so they are recorded even when no app
     * can handle it.
     */
    private void sendInviteSms(ContactInfo contactInfo) {
		InviteReport.reportInviteSent("短信", "普通邀请", "注册流程-已加入的朋友", "N/A");
		InviteReport.reportInviteOpen3rdParty("短信", "普通邀请", "注册流程-已加入的朋友", "N/A");

		// A null contactInfo leaves the number empty, so the smsto URI names no recipient.
		String phoneNumber = "";
		if (contactInfo != null) {
			phoneNumber = contactInfo.getPhone();
		}

        String scheme = "smsto:"+phoneNumber;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme));
        // The body is the share title formatted with the current user's nickname, followed by the
        // share URL from AppUtils.
        String str = String.format(MyApplication.getInstance().getString(R.string.share_title1_txt), UserSession.getInstance().getNickname());
        str = str + AppUtils.getBadassShareUrl();
        DebugLogStub.logDebug(tag, "str = " + str);
        intent.putExtra("sms_body", str);
        // The intent is started only if some activity resolves it, which avoids an
        // ActivityNotFoundException. The context must be an Activity for the cast to hold.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ((Activity)context).startActivity(intent);
        }
    }
}
