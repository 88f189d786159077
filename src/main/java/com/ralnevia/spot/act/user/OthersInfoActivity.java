/*
 * Shows one other user's profile card (nickname, username, avatar, up to five signature lines and
 * mutual-friend avatars) with actions to block, unblock, delete, add or accept a friend. The
 * integer COME_FROM extra sets the mode. Values 1-6, 9 and 10 read one user from Intent extras.
 * Values 7 and 8 build a queue of cards from SharkManager's persons and step through it, so a
 * successful action or a close moves to the next card. Every display is drawn by refreshUserInfo
 * from shared fields that onCreate or bindShakeFriend fill, so those fields must be set before it
 * runs. Server actions go through FriendsBusiness callbacks and report results through toasts,
 * EventBus events and, on finish, a lowered notification count.
 */
package com.ralnevia.spot.act.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Response;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.funcModels.shark.SharkManager;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PushFriends;
import com.ralnevia.spot.database.PushFriendsDao;
import com.ralnevia.spot.entity.commonfriend.CommonFriendBean;
import com.ralnevia.spot.entity.eventbus.AcceptFriendEvent;
import com.ralnevia.spot.entity.eventbus.AddFriendEvent;
import com.ralnevia.spot.entity.eventbus.CloseInfoViewEvent;
import com.ralnevia.spot.entity.eventbus.UpdateNotifyNumEvent;
import com.ralnevia.spot.entity.shake.ShakeFriends;
import com.ralnevia.spot.event.DelFriendEvent;
import com.ralnevia.spot.fragment.MutualFriendFragment;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.ImageUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.callback.EnumResponseCallBack;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.google.zxing.client.android.MainLooper;
import com.remark.RemarkProtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the tappable views. It registers with MyApplication and
 * EventBus in onCreate and removes both in onDestroy. finish is overridden, so every close path
 * updates the notification counts.
 */
public class OthersInfoActivity extends BaseSharkActivity implements View.OnClickListener {



    /**
     * 屏幕分辨率的长
     */
    private int screenHeight;

    /**
     * 屏幕分辨率的密度
     */
    private float screenDensity;
    /**
     * 接收那个页面的跳转
     */
    private int comeFrom;

    /**
     * 搜索来源
     */
    private String searchBy;

    private  String TAG ="OthersInfoActivity";
    private View rootView;
    /**
     * The card whose up and down animations mark a card arriving and the activity closing; both
     * play methods do nothing when the chosen layout has no v_card.
     */
    private View cardView;
    /**
     * Five signature lines, one per newline-separated part of the signature; parts after the fifth
     * are not shown, and all five are measured together to pick the text size.
     */
    private TextView tvSign1;
    private TextView tvSign2;
    private TextView tvSign3;
    private TextView tvSign4;
    private TextView tvSign5;

    private TextView tvNick;
    private TextView tvUsername;
    private ImageView ivHead;
    /**
     * Shows either the none text or the formatted mutual-friend count.
     */
    private TextView tvCommonFriendNum;
    /**
     * Avatar images inside the four slot containers vFriendHead1 to vFriendHead4;
     * updateCommonFriends loads into an image and shows or hides its container.
     */
    private ImageView ivFriendHead1;
    private ImageView ivFriendHead2;
    private ImageView ivFriendHead3;
    private ImageView ivFriendHead4;
    private View vFriendHead4;
    /**
     * Shown only with five or more mutual friends; tvCommonFriendMore then shows the count beyond
     * four and opens the full list when tapped.
     */
    private View vCommonFriendMore;
    private TextView tvCommonFriendMore;
    /**
     * Holds the block and delete buttons and is visible only for an existing friend, while
     * tvAddFriend is shown otherwise.
     */
    private View vFriendHandle;
    private TextView tvBlockFriend;
    private TextView tvDelFriend;
    private TextView tvAddFriend;

    private View vFriendHead1;
    private View vFriendHead2;
    private View vFriendHead3;

    /**
     * 用户id
     */
    private int userId;
    /**
     * 用户头像
     */
    private String headUrl;
    /**
     * 用户名
     */
    private String userName;


    /**
     * 用户备注
     */
    private String nickName;
    /**
     * 是否已经是好友
     */
    private boolean isFriend;
    /**
     * 距离
     */
    private String distance;


    /**
     * 用户签名
     */
    private String signature;
    private int sex;

    /**
     * 1 means this user is blocked and any other value means not blocked; blockOrUnblock sends the
     * opposite state.
     */
    private int blockState;

    /**
     * 好友请求类型，1 表示需要接受对方的请求
     */
    private int friendType;
    /**
     * From which source did you add this friend
     */
    private String sourceAbbr;


    /**
     * 共同好友列表
     */
    private ArrayList<CommonFriendBean> commonFriends = new ArrayList<>();


    /**
     * Index in shakeFriends of the card on screen in modes 7 and 8; advanceOrClose moves it
     * forward and leaves it equal to the size once the last card is passed.
     */
    private int shakeIndex;

    /**
     * Replaced, not appended to, each time SharkManager's persons are reloaded; stays empty in the
     * other modes.
     */
    private ArrayList<ShakeFriends> shakeFriends = new ArrayList<>();

    /**
     * add  加好友
     * 返回时通知上一个界面刷新的数量
     */
    private int addedFriendCount =0;

    /**
     * Loaded once in onCreate and replayed for each card.
     */
    private Animation cardUpAnim = null;
    private Animation cardDownAnim = null;
    /**
     * Row position passed in by the opening screen, -1 when absent; it is only sent back inside
     * AcceptFriendEvent and AddFriendEvent for modes 2 and 6.
     */
    private int position = -1;

    /**
     * sign 缩小的次数
     */
    private int signShrinkCount = 0;

    /**
     * sign 显示的大小的配置  每次缩小 1
     */
    private float signMaxSize = 17.0f;
    /**
     * Base floor for the shrink loop. applySignTextSize lowers it by 1.5 on screens exactly 1920
     * high or taller at density 3, and by 2.5 on shorter screens. Each retry also compares it with
     * the measured size.
     */
    private float signMinSize = 16.0f;

    private float signBaseSize =36.f;

    /**
     * Set once the size has been clamped to the floor; setSignText clears it for each new
     * signature, and a size pass that finds it set only clears it and changes nothing.
     */
    private boolean signSizeApplied;

    /**
     * Order matters: the layout choice needs screenHeight, and the views must be bound before
     * refreshUserInfo or the shake loaders draw into them. EventBus registration comes last, so a
     * sticky CloseInfoViewEvent is handled only after userId is known.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHeight = DeviceUtils.getScreenHeight(this);
        LogUtil.d(TAG,"onCreate()---  mScreenHeight = "+screenHeight);
        screenDensity= DeviceUtils.getDensity(this);
        LogUtil.d(TAG,"onCreate()---    mScreenDensity = "+screenDensity);

        // Defaults to 0, which matches none of the branches below, so no user data is read and the
        // card is not filled.
        comeFrom = getIntent().getIntExtra("COME_FROM", 0);
        LogUtil.d(TAG, "onCreate()---    mComeFrom = " + comeFrom);

        searchBy = getIntent().getStringExtra("SEARCH_BY");
        // Defaulted to empty so addFriend2 can call equals on it without a null check.
        if(AppUtils.isEmptyString(searchBy)){
            searchBy="";
        }


        //全屏模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Picks one of three layouts by raw pixel height: below 1920, exactly 1920, or taller;
        // applySignTextSize uses the same three bands for its size floors.
        if(screenHeight<1920){
            setContentView(R.layout.act_others_info_small_src);
        }else if(screenHeight==1920){
            LogUtil.d(TAG,"onCreate()---  R.layout.act_others_info_mid_src mScreenHeight = "+screenHeight);
            setContentView(R.layout.act_others_info_mid_src);
        }else{
            setContentView(R.layout.act_others_info);
        }
        rootView = findViewById(R.id.v_root);
        cardView = findViewById(R.id.v_card);

        tvNick = findViewById(R.id.tv_nick);
        tvUsername = findViewById(R.id.tv_username);
        ivHead = findViewById(R.id.iv_head);

        tvCommonFriendNum = findViewById(R.id.tv_common_friend_num);

        vFriendHead1 = findViewById(R.id.v_friend_head1);
        vFriendHead2 = findViewById(R.id.v_friend_head2);
        vFriendHead3 = findViewById(R.id.v_friend_head3);
        vFriendHead4 = findViewById(R.id.v_friend_head4);
        vCommonFriendMore = findViewById(R.id.v_common_friend_more);

        ivFriendHead1 = findViewById(R.id.iv_friend_head1);
        ivFriendHead2 = findViewById(R.id.iv_friend_head2);
        ivFriendHead3 = findViewById(R.id.iv_friend_head3);
        ivFriendHead4 = findViewById(R.id.iv_friend_head4);
        tvCommonFriendMore = findViewById(R.id.tv_common_friend_more);

        tvCommonFriendMore.setOnClickListener(this);

        vFriendHandle = findViewById(R.id.v_friend_handle);
        tvBlockFriend = findViewById(R.id.v_block_friend);
        tvBlockFriend.setOnClickListener(this);
        tvDelFriend = findViewById(R.id.v_del_friend);
        tvDelFriend.setOnClickListener(this);
        tvAddFriend = findViewById(R.id.tv_add_friend);
        tvAddFriend.setOnClickListener(this);

        // The close button goes through advanceOrClose, so in shake modes it moves to the next
        // card rather than closing at once.
        findViewById(R.id.v_profile_close).setOnClickListener(this);

        //个性签名
        tvSign1 = findViewById(R.id.tv_sign_1);
        tvSign2 = findViewById(R.id.tv_sign_2);
        tvSign3 = findViewById(R.id.tv_sign_3);
        tvSign4 = findViewById(R.id.tv_sign_4);
        tvSign5 = findViewById(R.id.tv_sign_5);

        cardUpAnim = AnimationUtils.loadAnimation(this, R.anim.card_up_anim);
        cardDownAnim = AnimationUtils.loadAnimation(this, R.anim.card_down_anim);

        // Modes that bring a single user in the Intent; position, block state and friend type come
        // from the same extras and default to -1, 0 and 0.
        if (1 == comeFrom
                || 2 == comeFrom
                || 3 == comeFrom
                || 4 == comeFrom
                || 5 == comeFrom
                || 6 == comeFrom
                || 9 == comeFrom
                || 10 == comeFrom
        ) {
            //从 Intent 读取用户信息
            userId = getIntent().getIntExtra("USERID", 0);
            headUrl = getIntent().getStringExtra("HEAD");
            userName = getIntent().getStringExtra("USERNAME");
            nickName = getIntent().getStringExtra("NICK");

            isFriend = getIntent().getBooleanExtra("ISFRIEND", false);

            distance = getIntent().getStringExtra("DISTANCE");
            sex = getIntent().getIntExtra("SEX", 0);

            blockState = getIntent().getIntExtra("BLOCK", 0);
            friendType = getIntent().getIntExtra("FRIEND_TYPE", 0);
            sourceAbbr = getIntent().getStringExtra("SOURCE_ABBR");
            position  = getIntent().getIntExtra("POSITION",-1);

            signature = getIntent().getStringExtra("SIGN");

            // COMMON_FRIEND must arrive as a serializable List; anything else keeps the empty list
            // from the field initializer.
            Bundle mBundle = getIntent().getExtras();
            Serializable sbSerializable = mBundle.getSerializable("COMMON_FRIEND");
            if (sbSerializable != null) {
                if (sbSerializable instanceof List) {
                    commonFriends = (ArrayList) sbSerializable;
                }
            }
            //更新用户信息
            refreshUserInfo();
        } else if (7 == comeFrom) {//显示第一个
            // Builds the card queue and shows the first card, or finishes if the queue is empty;
            // the listener then keeps the queue current while the card is on screen, without
            // redrawing it.
            loadShakeFriendsAndShow();
            // Registers a listener so each newly shaken person rebuilds shakeFriends; shakeIndex
            // keeps its value.
            SharkManager.getInstance().setListener(new SharkManager.OnPersonAddedListener() {

                @Override
                public void onPersonAdded() {
                    //摇到新的人，刷新数据
                    loadShakeFriends();
                }
            });
        } else if (8 == comeFrom) {
            // Mode 8 behaves like 7 here; it differs only in bindShakeFriend's suggestion report
            // and in the report addFriend2 sends.
            loadShakeFriendsAndShow();

            SharkManager.getInstance().setListener(new SharkManager.OnPersonAddedListener() {

                @Override
                public void onPersonAdded() {
                    //摇到新的人，刷新数据
                    loadShakeFriends();
                }
            });
        }


        // Registered here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);

        // Reapplies the user's chosen language to this activity, alongside the context wrapping
        // done in attachBaseContext.
        AppLanguageUtils.changeAppLanguage2(this,UserSession.getInstance().getLanguage());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }


    /**
     * 处理摇一摇获取的数据
     *
     * 生成全部数据，显示第一个
     */
    private void loadShakeFriendsAndShow() {
        // Iterates SharkManager's persons in the map's insertion order, which becomes the card
        // order; an entry whose person is null is skipped, so the queue can be shorter than the
        // map.
        LinkedHashMap<String, RemarkProtos.Person> personLinkedHashMap = SharkManager.getInstance().getPersons();
        LogUtil.d(TAG,"initShakeFriendInfo()---  personLinkedHashMap.size() = "+personLinkedHashMap.size());

        shakeFriends = new ArrayList<>();
        for (Map.Entry<String, RemarkProtos.Person> entry : personLinkedHashMap.entrySet()) {

            String sourceAbbr = entry.getKey();
            RemarkProtos.Person person = entry.getValue();
            ShakeFriends child = new ShakeFriends();
            if (person != null) {
                child.setUserId(person.getId());
                child.setUserName(person.getUsername());
                child.setNickName(person.getNickname());
                child.setUserHead(person.getProfilePhoto());
                child.setDistance(person.getDistanceMessage());
                child.setDistanceF(person.getDistance());
                child.setSignature(person.getSignature());
                LogUtil.d(TAG,"initShakeFriendInfo()---    person.getSignature = "+person.getSignature());
                // Each mutual friend keeps only photo, id, username and nickname; the list is
                // empty, not null, when the person has none.
                RemarkProtos.UserList mutualFriends = person.getMutualFriends();

                ArrayList<CommonFriendBean> commonFriends = new ArrayList<>();
                if (mutualFriends != null) {
                    List<RemarkProtos.Person> mutualList = mutualFriends.getPersonsList();
                    if (mutualList != null) {
                        for (RemarkProtos.Person item :mutualList){
                            CommonFriendBean commonFriend = new CommonFriendBean();
                            commonFriend.setUserHead(item.getProfilePhoto());
                            commonFriend.setUserId(item.getId());
                            commonFriend.setUserName(item.getUsername());
                            commonFriend.setUserNick(item.getNickname());
                            commonFriends.add(commonFriend);
                        }

                    }
                }
                child.setCommonFriends(commonFriends);

                // Relationship value 3 is the only one counted as already a friend; the blocked
                // value is copied as is and read by updateBlockButton, where 1 means blocked.
                child.setFriend(3== person.getRelationship());
                child.setSex(person.getGender());
                child.setBlock(person.getBlocked());
                // Every shaken card gets source "12", which addFriend2 sends unless a search mode
                // or a PushFriends row overrides it.
                child.setSourceAbbr("12");

                shakeFriends.add(child);
            }
        }

        // With at least one card, index 0 is bound and drawn; with none the activity finishes at
        // once, which also runs the notification-count update in finish.
        if(shakeFriends.size()>0){
            shakeIndex = 0;
            bindShakeFriend(shakeFriends.get(shakeIndex));
            refreshUserInfo();
        }else{
            this.finish();
        }

    }

    /**
     * 每次摇一摇，摇到新人时 处理数据
     *
     * 仅生成数据，不刷新显示
     */
    private void loadShakeFriends() {
        // Same conversion as loadShakeFriendsAndShow, without touching shakeIndex or the screen.
        // The card on screen stays as it was until the next advanceOrClose picks the entry after
        // shakeIndex in the rebuilt list.
        LinkedHashMap<String, RemarkProtos.Person> personLinkedHashMap = SharkManager.getInstance().getPersons();
        LogUtil.d(TAG,"personLinkedHashMap.size() = "+personLinkedHashMap.size());

        shakeFriends = new ArrayList<>();
        for (Map.Entry<String, RemarkProtos.Person> entry : personLinkedHashMap.entrySet()) {

            String sourceAbbr = entry.getKey();
            RemarkProtos.Person person = entry.getValue();
            ShakeFriends child = new ShakeFriends();
            if (person != null) {
                child.setUserId(person.getId());
                child.setUserName(person.getUsername());
                child.setNickName(person.getNickname());
                child.setUserHead(person.getProfilePhoto());
                child.setDistance(person.getDistanceMessage());
                child.setDistanceF(person.getDistance());
                child.setSignature(person.getSignature());
                RemarkProtos.UserList mutualFriends = person.getMutualFriends();

                ArrayList<CommonFriendBean> commonFriends = new ArrayList<>();
                if (mutualFriends != null) {
                    List<RemarkProtos.Person> mutualList = mutualFriends.getPersonsList();
                    if (mutualList != null) {
                        for (RemarkProtos.Person item :mutualList){
                            CommonFriendBean commonFriend = new CommonFriendBean();
                            commonFriend.setUserHead(item.getProfilePhoto());
                            commonFriend.setUserId(item.getId());
                            commonFriend.setUserName(item.getUsername());
                            commonFriend.setUserNick(item.getNickname());
                            commonFriends.add(commonFriend);
                        }

                    }
                }
                child.setCommonFriends(commonFriends);

                child.setFriend(3== person.getRelationship());
                child.setSex(person.getGender());
                child.setBlock(person.getBlocked());
                child.setSourceAbbr("12");

                shakeFriends.add(child);
            }
        }

    }

    /**
     * Copies one card into the same fields the Intent path fills, so refreshUserInfo and the
     * actions work alike in every mode; it must be followed by refreshUserInfo to be seen.
     * friendType is forced to 0, so the add button always sends a new request, never an accept.
     */
    private void bindShakeFriend(ShakeFriends child) {
        //更新显示的用户信息
        userId = (int) child.getUserId();
        headUrl = child.getUserHead();
        userName = child.getUserName();
        nickName = child.getNickName();
        isFriend = child.isFriend();
        friendType = 0;
        distance = child.getDistance();
        signature = child.getSignature();

        sex = child.getSex();

        blockState = child.getBlock();
        sourceAbbr = child.getSourceAbbr();

        commonFriends = child.getCommonFriends();
        // Only mode 8 reports a received suggestion, with the numeric distance turned into text,
        // e.g. 1.5f becomes "1.5".
        if (8 == comeFrom) {
            // Received a friend suggestion card
            float v = child.getDistanceF();
            LogUtil.d(TAG, "initUserInfo()---   收到好友推荐--卡牌 distanceF = " + v);
            FriendRelationshipReport.reportReceiveFriendSuggestion(2, "13", v + "");
        }

    }



    private void playCardUpAnimation() {
        if (null != cardView) {
            cardView.startAnimation(cardUpAnim);
        }
    }

    private void playCardDownAnimation() {
        if (null != cardView) {
            cardView.startAnimation(cardDownAnim);
        }
    }

    /**
     * Redraws every part of the card from the shared fields. It runs for the first user and again
     * for each later shake card, so each branch sets every view it touches on both paths.
     */
    private void refreshUserInfo() {
        // Only shake cards slide in; single-user modes show without animation.
        if (7 == comeFrom || 8 == comeFrom) {
            playCardUpAnimation();
        }

        // The nickname line falls back to the username when AppUtils.isEmptyString finds the
        // nickname empty.
        if(AppUtils.isEmptyString(nickName)){
            tvNick.setText(userName);
        }else{
            tvNick.setText(nickName);
        }


        // The localized label is joined directly to the username, with no separator added.
        String userNameMessage = getString(R.string.user_name_txt);
        tvUsername.setText(userNameMessage+""+userName);

        ImageUtils.ImageLoader2.loadImage(this,headUrl,300,300,ivHead);

        updateCommonFriends();


        LogUtil.d(TAG, "setUserInfo()---  mIsFriend = " + isFriend);
        // Friends see the block and delete controls; non-friends see only the add or accept
        // button, labeled by friendType.
        if (isFriend) {
            vFriendHandle.setVisibility(View.VISIBLE);
            updateBlockButton();
            tvAddFriend.setVisibility(View.GONE);
        } else {
            vFriendHandle.setVisibility(View.GONE);
            tvAddFriend.setVisibility(View.VISIBLE);
            updateAddFriendButton();
        }
        setSignText();
    }


    /**
     *         //个性签名
     *
     */
    private void setSignText() {

        //tvSign1 tvSign2 tvSign3 tvSign4 tvSign5
        String[] mSignDatas =  signature.split("\\n");

        // split returns at least one element. For example, "a\nb\n" gives two parts because
        // trailing empty strings are dropped, and an empty signature gives one empty part that
        // leaves tvSign1 blank and skips measuring.
        if(mSignDatas!=null&&mSignDatas.length>0){
            // Lines the new signature lacks are emptied, and its size is worked out anew.
            for (TextView tv : new TextView[]{tvSign1, tvSign2, tvSign3, tvSign4, tvSign5}) {
                if (tv != null) {
                    tv.setText("");
                }
            }
            // Cleared for each new signature so the size pass below is not skipped.
            signSizeApplied = false;
            // The first part is padded with type 3, the fifth with type 1 and parts two to four
            // with type 2. Each filled line starts INVISIBLE, so it still takes part in layout and
            // reports a line count but is not seen before its final size is chosen.
            if(mSignDatas.length==1){
                if(tvSign1!=null){
                    tvSign1.setText(formatSignText(mSignDatas[0],3));
                    tvSign1.setVisibility(View.INVISIBLE);
                }
            }else if(mSignDatas.length==2){
                if(tvSign1!=null){
                    tvSign1.setText(formatSignText(mSignDatas[0],3));
                    tvSign1.setVisibility(View.INVISIBLE);
                }

                if(tvSign2!=null){
                    tvSign2.setText(formatSignText(mSignDatas[1],2));
                    tvSign2.setVisibility(View.INVISIBLE);
                }
            }else if(mSignDatas.length==3){
                if(tvSign1!=null){
                    tvSign1.setText(formatSignText(mSignDatas[0],3));
                    tvSign1.setVisibility(View.INVISIBLE);
                }
                if(tvSign2!=null){
                    tvSign2.setText(formatSignText(mSignDatas[1],2));
                    tvSign2.setVisibility(View.INVISIBLE);
                }
                if(tvSign3!=null){
                    tvSign3.setText(formatSignText(mSignDatas[2],2));
                    tvSign3.setVisibility(View.INVISIBLE);
                }

            }else if(mSignDatas.length==4){
                if(tvSign1!=null){
                    tvSign1.setText(formatSignText(mSignDatas[0],3));
                    tvSign1.setVisibility(View.INVISIBLE);
                }
                if(tvSign2!=null){
                    tvSign2.setText(formatSignText(mSignDatas[1],2));
                    tvSign2.setVisibility(View.INVISIBLE);
                }
                if(tvSign3!=null){
                    tvSign3.setText(formatSignText(mSignDatas[2],2));
                    tvSign3.setVisibility(View.INVISIBLE);
                }
                if(tvSign4!=null){
                    tvSign4.setText(formatSignText(mSignDatas[3],2));
                    tvSign4.setVisibility(View.INVISIBLE);
                }
            }else if(mSignDatas.length>=5){
                if(tvSign1!=null){
                    tvSign1.setText(formatSignText(mSignDatas[0],3));
                    tvSign1.setVisibility(View.INVISIBLE);
                }
                if(tvSign2!=null){
                    tvSign2.setText(formatSignText(mSignDatas[1],2));
                    tvSign2.setVisibility(View.INVISIBLE);
                }
                if(tvSign3!=null){
                    tvSign3.setText(formatSignText(mSignDatas[2],2));
                    tvSign3.setVisibility(View.INVISIBLE);
                }
                if(tvSign4!=null){
                    tvSign4.setText(formatSignText(mSignDatas[3],2));
                    tvSign4.setVisibility(View.INVISIBLE);
                }
                tvSign4.setVisibility(View.INVISIBLE);
                if(tvSign5!=null){
                    tvSign5.setText(formatSignText(mSignDatas[4],1));
                    tvSign5.setVisibility(View.INVISIBLE);
                }
            }
            // Measuring is posted to tvSign1 so it runs after the new text is laid out, since
            // getLineCount is 0 before layout. It is skipped when the first line is empty, so
            // "\nhello" leaves tvSign2 filled but invisible.
            if(tvSign1!=null&&(!AppUtils.isEmptyString(tvSign1.getText().toString()))){
                tvSign1.post(new Runnable() {
                    @Override
                    public void run() {
                        int line1 = tvSign1.getLineCount();
                        int line2 = tvSign2.getLineCount();
                        int line3 = tvSign3.getLineCount();
                        int line4 = tvSign4.getLineCount();
                        int line5 = tvSign5.getLineCount();
                        LogUtil.d(TAG,"setSignTvSmallTexSize()---  line1 = "+line1
                                +"  ** line2 = "+line2+
                                "  ** line3 = "+line3+"  ** line4 = "+line4
                                +"  ** line5 = "+line5
                        );

                        // Each line may wrap; more than 8 wrapped lines in total starts shrinking,
                        // e.g. counts of 3, 3, 2, 1 and 0 make 9.
                        int total = line1+line2+line3+line4+line5;
                        LogUtil.d(TAG,"setSignTvSmallTexSize()---  total = "+total);
                        // getTextSize returns pixels, while setTextSize(float) below takes sp, so
                        // the value read here is in pixels; for example 17 sp reads back as 51 on
                        // a density-3 screen.
                        float textSize = tvSign1.getTextSize();
                        if(total>8&&textSize>signMinSize){

                            // The first shrink tries signMaxSize, 17; setting signShrinkCount to 1
                            // makes the next retry 17 - 1 = 16.
                            applySignTextSize(signMaxSize);
                            signShrinkCount = 1;
                        }else{
                            //显示全部
                            if(tvSign1!=null){
                                tvSign1.setVisibility(View.VISIBLE);
                            }
                            if(tvSign2!=null){
                                tvSign2.setVisibility(View.VISIBLE);
                            }
                            if(tvSign3!=null){
                                tvSign3.setVisibility(View.VISIBLE);
                            }
                            if(tvSign4!=null){
                                tvSign4.setVisibility(View.VISIBLE);
                            }
                            if(tvSign5!=null){
                                tvSign5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * 调整文字大小
     * @param textSizeTem 目标字号
     */
    private void applySignTextSize(final float textSizeTem){
        // Runs on MainHandler rather than inline. Each pass either clamps to the floor and reveals
        // the lines, or sets the size and posts another measure. That measure may call this method
        // again with the next smaller size, forming the shrink loop that setSignText starts.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG,"setSignTvSmallTexSize()---  ");
                // A set flag means the floor was already applied, so this pass only clears it.
                if(signSizeApplied){
                    signSizeApplied = false;
                    LogUtil.d(TAG,"setSignTvSmallTexSize()---  mAlreadyShowSign");
                }else{
                    LogUtil.d(TAG,"setSignTvSmallTexSize()---  1111  size = "+textSizeTem);
                    boolean minSize = false;
                    float textSize= textSizeTem;
                    // Floors by screen: 16 - 1.5 = 14.5 for taller screens at density 3 and for
                    // screens exactly 1920 high, 16 for taller screens at other densities, and 16
                    // - 2.5 = 13.5 for shorter screens. On a tall density-2 screen, 17 and 16 are
                    // applied as given and 15 is raised to 16.
                    if(screenHeight>1920){
                        if(screenDensity ==3){
                            if(textSize <signMinSize-1.5F){
                                minSize = true;
                                textSize = signMinSize-1.5F;
                            }
                        }else{
                            if(textSize <signMinSize){
                                minSize = true;
                                textSize = signMinSize;
                            }
                        }

                    }else if(screenHeight==1920){
                        if(textSize <signMinSize-1.5F){
                            minSize = true;
                            textSize = signMinSize-1.5F;
                        }
                    }else{
                        if(textSize <signMinSize-2.5F){
                            minSize = true;
                            textSize = signMinSize-2.5F;
                        }

                    }


                    //设置字号
                    if(tvSign1!=null){
                        tvSign1.setTextSize(textSize);
                    }
                    if(tvSign2!=null){
                        tvSign2.setTextSize(textSize);
                    }
                    if(tvSign3!=null){
                        tvSign3.setTextSize(textSize);
                    }

                    if(tvSign4!=null){
                        tvSign4.setTextSize(textSize);
                    }
                    if(tvSign5!=null){
                        tvSign5.setTextSize(textSize);
                    }

                    // Reaching the floor ends the loop: all five lines become visible and
                    // signSizeApplied is set.
                    if(minSize){
                        //显示全部
                        if(tvSign1!=null){
                            tvSign1.setVisibility(View.VISIBLE);
                        }
                        if(tvSign2!=null){
                            tvSign2.setVisibility(View.VISIBLE);
                        }
                        if(tvSign3!=null){
                            tvSign3.setVisibility(View.VISIBLE);
                        }
                        if(tvSign4!=null){
                            tvSign4.setVisibility(View.VISIBLE);
                        }
                        if(tvSign5!=null){
                            tvSign5.setVisibility(View.VISIBLE);
                        }
                        signSizeApplied =true;
                    }else{
                        // Otherwise the new size is measured after layout, as in setSignText.
                        if(tvSign1!=null&&(!AppUtils.isEmptyString(tvSign1.getText().toString()))){
                            tvSign1.post(new Runnable() {
                                @Override
                                public void run() {
                                    int line1 = tvSign1.getLineCount();
                                    int line2 = tvSign2.getLineCount();
                                    int line3 = tvSign3.getLineCount();
                                    int line4 = tvSign4.getLineCount();
                                    int line5 = tvSign5.getLineCount();
                                    LogUtil.d(TAG,"setSignTvSmallTexSize()---  line1 = "+line1
                                            +"  ** line2 = "+line2+
                                            "  ** line3 = "+line3+"  ** line4 = "+line4
                                            +"  ** line5 = "+line5
                                    );

                                    int total = line1+line2+line3+line4+line5;
                                    LogUtil.d(TAG,"setSignTvSmallTexSize()---  total = "+total);
                                    // Same test as in setSignText. Each retry uses signMaxSize
                                    // minus the count, so passes try 17, 16, 15 and so on until
                                    // the floor clamp stops them or the text fits in 8 lines; on a
                                    // tall density-3 screen 14 is raised to 14.5.
                                    float textSize = tvSign1.getTextSize();
                                    if(total>8 &&textSize > signMinSize){
                                        float mSizeTemp = signMaxSize - signShrinkCount;
                                        applySignTextSize(mSizeTemp);
                                        signShrinkCount++;
                                    }else{
                                        //显示全部
                                        if(tvSign1!=null){
                                            tvSign1.setVisibility(View.VISIBLE);
                                        }
                                        if(tvSign2!=null){
                                            tvSign2.setVisibility(View.VISIBLE);
                                        }
                                        if(tvSign3!=null){
                                            tvSign3.setVisibility(View.VISIBLE);
                                        }
                                        if(tvSign4!=null){
                                            tvSign4.setVisibility(View.VISIBLE);
                                        }
                                        if(tvSign5!=null){
                                            tvSign5.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });

                        }

                    }
                }
            }
        });
    }

    /**
     * 格式化 {name} 前面加空格 后面加空格
     * @param content 内容
     * @param type 1 ： 前 后各 贴一个空格 ， 2 后面但一个空格 3，前面贴一个空格
     * @return
     */
    private String formatSignText(String content, int type){
        // Every occurrence of {name} is replaced with the current nickName, e.g. "Hi {name}!" with
        // nickname Ann and type 2 gives "Hi Ann !"; text without the placeholder comes back
        // unchanged.
        String mNick =  nickName;
        String signTem = content;
        if(1==type){
            signTem = signTem.replace("{name}"," "+mNick+" ");
            return signTem;
        }else if(2==type){
            signTem = signTem.replace("{name}",mNick+" ");
            return signTem;
        }else if(3==type){
            signTem = signTem.replace("{name}"," "+mNick);
            return signTem;
        }else{
            return signTem;
        }
    }
    /**
     * Label and color follow blockState: 1 shows the unblock text in red, any other value the
     * block text in dark gray.
     */
    private void updateBlockButton() {
        if(blockState == 1){
            tvBlockFriend.setText(R.string.profile_unblock_friend_txt);
            tvBlockFriend.setTextColor(Color.parseColor("#ff0000"));
        }else{
            tvBlockFriend.setText(R.string.profile_block_friend_txt);
            tvBlockFriend.setTextColor(Color.parseColor("#1c1c1c"));
        }
    }

    /**
     * friendType 1 labels the button as accept; onClick uses the same test to choose between
     * accepting and sending.
     */
    private void updateAddFriendButton() {

        if (1 == friendType) {
            tvAddFriend.setText(R.string.profile_accept_friend_txt);

        } else {
            tvAddFriend.setText(R.string.profile_add_friend_txt);
        }
    }


    /**
     * Shows one avatar slot per mutual friend up to four, e.g. 3 friends show slots 1-3 and hide
     * slot 4 and the more view. With five or more, the first four show and the more view reads
     * size - 4 followed by "+", so 7 friends show "3+". Null and empty lists both show the none
     * text and hide every slot, and each branch sets all five visibilities because the views are
     * reused across shake cards.
     */
    private void updateCommonFriends() {

        if (commonFriends != null) {
            if (commonFriends.size() <= 0) {
                tvCommonFriendNum.setText(R.string.common_friend_none_txt);
                vFriendHead1.setVisibility(View.GONE);
                vFriendHead2.setVisibility(View.GONE);
                vFriendHead3.setVisibility(View.GONE);
                vFriendHead4.setVisibility(View.GONE);
                vCommonFriendMore.setVisibility(View.GONE);
            } else {
                if (commonFriends.size() == 1) {//只有一个好友
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(0).getUserHead(),200,200,ivFriendHead1);

                    vFriendHead1.setVisibility(View.VISIBLE);
                    vFriendHead2.setVisibility(View.GONE);
                    vFriendHead3.setVisibility(View.GONE);
                    vFriendHead4.setVisibility(View.GONE);
                    vCommonFriendMore.setVisibility(View.GONE);
                } else if (commonFriends.size() == 2) {
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(0).getUserHead(),200,200,ivFriendHead1);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(1).getUserHead(),200,200,ivFriendHead2);
                    vFriendHead1.setVisibility(View.VISIBLE);
                    vFriendHead2.setVisibility(View.VISIBLE);
                    vFriendHead3.setVisibility(View.GONE);
                    vFriendHead4.setVisibility(View.GONE);
                    vCommonFriendMore.setVisibility(View.GONE);
                } else if (commonFriends.size() == 3) {
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(0).getUserHead(),200,200,ivFriendHead1);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(1).getUserHead(),200,200,ivFriendHead2);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(2).getUserHead(),200,200,ivFriendHead3);
                    vFriendHead1.setVisibility(View.VISIBLE);
                    vFriendHead2.setVisibility(View.VISIBLE);
                    vFriendHead3.setVisibility(View.VISIBLE);
                    vFriendHead4.setVisibility(View.GONE);
                    vCommonFriendMore.setVisibility(View.GONE);
                } else if (commonFriends.size() == 4) {
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(0).getUserHead(),200,200,ivFriendHead1);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(1).getUserHead(),200,200,ivFriendHead2);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(2).getUserHead(),200,200,ivFriendHead3);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(3).getUserHead(),200,200,ivFriendHead4);
                    vFriendHead1.setVisibility(View.VISIBLE);
                    vFriendHead2.setVisibility(View.VISIBLE);
                    vFriendHead3.setVisibility(View.VISIBLE);
                    vFriendHead4.setVisibility(View.VISIBLE);
                    vCommonFriendMore.setVisibility(View.GONE);
                } else {
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(0).getUserHead(),200,200,ivFriendHead1);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(1).getUserHead(),200,200,ivFriendHead2);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(2).getUserHead(),200,200,ivFriendHead3);
                    ImageUtils.ImageLoader2.loadImage(this,commonFriends.get(3).getUserHead(),200,200,ivFriendHead4);

                    int extra = commonFriends.size() - 4;

                    tvCommonFriendMore.setText(extra + "+");
                    vFriendHead1.setVisibility(View.VISIBLE);
                    vFriendHead2.setVisibility(View.VISIBLE);
                    vFriendHead3.setVisibility(View.VISIBLE);
                    vFriendHead4.setVisibility(View.VISIBLE);

                    vCommonFriendMore.setVisibility(View.VISIBLE);
                }


                // The count text is filled through String.format with the full list size as a
                // string, e.g. "7".
                String format = String.format(getString(R.string.common_friend_num_txt), "" + commonFriends.size());
                tvCommonFriendNum.setText(format);
            }
        }else{
            tvCommonFriendNum.setText(R.string.common_friend_none_txt);
            vFriendHead1.setVisibility(View.GONE);
            vFriendHead2.setVisibility(View.GONE);
            vFriendHead3.setVisibility(View.GONE);
            vFriendHead4.setVisibility(View.GONE);
            vCommonFriendMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Undoes both registrations made in onCreate before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Routes taps by view id. The more view opens the full MutualFriendFragment list only with
     * five or more mutual friends, the same threshold at which updateCommonFriends shows it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_common_friend_more:
                if (commonFriends != null && commonFriends.size() >= 5) {
                    MutualFriendFragment mutualFriendFragment = MutualFriendFragment.newInstance(commonFriends);
                    mutualFriendFragment.show(getSupportFragmentManager(), "mutualfriendFragment");
                }
                break;
            case R.id.v_block_friend:
                blockOrUnblock();
                break;
            case R.id.v_del_friend:
                deleteFriend();
                break;
            case R.id.tv_add_friend:
                //添加好友
                if (1 == friendType) {
                    acceptAddFriend2();
                } else {
                    addFriend2();
                }
                break;
            case R.id.v_profile_close://关闭
                advanceOrClose();
                break;
            default:
                break;
        }
    }


    /**
     * 屏蔽或者解除屏蔽好友
     */
    private void blockOrUnblock() {
        // Each server action starts with the same two guards. No network shows the network error,
        // and userId 0, the default when no user was bound, shows the user error; neither sends a
        // request.
        if (!NetworkUtil.isNetworkOk()) {
            LogUtil.d(TAG, "blockOrUnBlock()---   network error");
            ToastUtils.show(getString(R.string.network_error), 1);
            return;
        }

        if (0 == userId) {
            ToastUtils.show(getString(R.string.toast_others_info_setting_uesr_error_tip), 1);
            return;
        }

        int friendId = userId;
        int mState;
        // The request asks for the opposite of the current state, e.g. blockState 1 sends 0 to
        // unblock.
        if (blockState == 1) {
            mState = 0;
        } else {
            mState = 1;
        }
        FriendsBusiness.blockOrUnBlock2(friendId, mState, new EnumResponseCallBack() {
            @Override
            public void onSuccess(Response<RemarkProtos.EnumResponse> response) {
                // The local state flips only in the success callback, so a failed request leaves
                // the button as it was.
                if(blockState == 1){
                    blockState = 0;
                }else{
                    blockState = 1;
                }

                updateBlockButton();
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "blockOrUnBlock()---   onFailure");
                ToastUtils.show(getString(R.string.network_error), 1);
            }
        });
    }

    /**
     * Delete friend
     */
    private void deleteFriend(){

        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(getString(R.string.network_error), 1);
            return;
        }

        if (0 == userId) {
            ToastUtils.show(getString(R.string.toast_others_info_setting_uesr_error_tip), 1);
            return;
        }

        int friendId = userId;

        // The deletion is reported before the request is sent, so it is counted whether or not the
        // server accepts it.
        FriendRelationshipReport.reportDeleteFriend();

        FriendsBusiness.fetchResponseById(friendId, new EnumResponseCallBack() {

            @Override
            public void onSuccess(Response<RemarkProtos.EnumResponse> response) {

                // Only an HTTP success whose body code is SUCCESS counts. Another code shows the
                // delete-failure toast, and an HTTP error or null response shows the unknown-error
                // toast.
                if (response != null && response.isSuccessful()) {
                    LogUtil.d(TAG, "delFriend()----    response.body().getCode() = " + response.body().getCode());

                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                        // On success, other screens learn of it through DelFriendEvent and the
                        // local friends table is updated; then the next card is shown or the
                        // activity closes.
                        EventBus.getDefault().post(new DelFriendEvent(userId));
                        FriendsTbUtil.getInstance().updateFriendTbForDel2(userId);
                        advanceOrClose();
                    } else {
                        ToastUtils.show(getString(R.string.toast_others_info_setting_delete_fail_tip), 1);
                    }
                } else {
                    if (response != null) {
                        ToastUtils.show(getString(R.string.toast_others_info_unknown_error_tip), 1);
                    } else {
                        ToastUtils.show(getString(R.string.toast_others_info_unknown_error_tip), 1);
                    }
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(getString(R.string.toast_others_info_setting_delete_fail_tip), 1);
            }
        });

    }

    /**
     * Accepts a pending request from userId. If the local PushFriends table has any row for that
     * user, the first row's source abbreviation replaces the field before the request is sent.
     */
    private void acceptAddFriend2() {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(getString(R.string.network_error), 1);
            return;
        }

        if (0 == userId) {
            ToastUtils.show(getString(R.string.toast_others_info_setting_uesr_error_tip), 1);
            return;
        }

        int friendId = userId;

        LogUtil.d(TAG, "acceptAddFriend()---  mUserId = " + friendId);
        List<PushFriends> pushFriendsList = GreenDaoDBHelper.getInstance().getPushFriendsDao()
                .queryBuilder().where(PushFriendsDao.Properties.User_id.eq(friendId)).list();

        if (pushFriendsList != null && pushFriendsList.size() > 0) {
            LogUtil.d(TAG, "acceptAddFriend()---  list.get(0).getSourceAbbr() = " + pushFriendsList.get(0).getSourceAbbr());
            sourceAbbr = pushFriendsList.get(0).getSourceAbbr();
        }
        LogUtil.d(TAG, "acceptAddFriend()---  mSourceAbbr = " + sourceAbbr);
        FriendsBusiness.acceptFollowRequest2(friendId, sourceAbbr, new EnumResponseCallBack() {
            @Override
            public void onSuccess(Response<RemarkProtos.EnumResponse> response) {
                if (response != null && response.isSuccessful()) {
                    String code = response.body().getCode() + "";
                    LogUtil.d(TAG, "acceptAddFriend()---   code = " + code);
                    // SUCCESS and FRIENDSHIP_REQUEST_NOT_EXISTS are handled the same way: confirm,
                    // tell the opener in modes 2 and 6 with the row position, then advance or
                    // close.
                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                        ToastUtils.show(getString(R.string.profile_accept_friend_txt), 1);
                        if (comeFrom == 2 || comeFrom == 6) {
                            EventBus.getDefault().post(new AcceptFriendEvent(userId,position,1));
                        }
                        advanceOrClose();
                    } else if (RemarkProtos.ResponseCode.FRIENDSHIP_REQUEST_NOT_EXISTS == response.body().getCode()) {
                        ToastUtils.show(getString(R.string.profile_accept_friend_txt), 1);
                        if (comeFrom == 2 || comeFrom == 6) {
                            EventBus.getDefault().post(new AcceptFriendEvent(userId,position,1));
                        }
                        advanceOrClose();
                    } else {
                        if(AppUtils.isChinese()){
                            ToastUtils.showRes(R.string.add_friend_accept_fail_text_cn, 1);

                        }else{
                            ToastUtils.showRes(R.string.add_friend_accept_fail_text_en, 1);
                        }
                    }
                } else {
                    // An HTTP error shows a language-chosen prefix followed by the status code,
                    // e.g. the prefix then 500; a null response shows a plain unknown-error
                    // message.
                    if (response != null) {
                        String  prefix = getString(R.string.unknown_error_code_en);
                        if(AppUtils.isChinese()){
                            prefix =  getString(R.string.unknown_error_code_cn);
                        }

                        ToastUtils.show(prefix+response.code(), 1);
                    } else {
                        if(AppUtils.isChinese()){
                            ToastUtils.showRes(R.string.unknown_error_cn, 1);
                        }else{
                            ToastUtils.showRes(R.string.unknown_error_en, 1);
                        }

                    }
                }
            }

            @Override
            public void onFailure() {
                if(AppUtils.isChinese()){
                    ToastUtils.showRes(R.string.add_friend_accept_fail_text_cn, 1);
                }else{
                    ToastUtils.showRes(R.string.add_friend_accept_fail_text_en, 1);
                }

            }
        });
    }

    /**
     * Sends a friend request addressed by userName, not userId. The source is chosen in steps,
     * each later step winning: empty, then sourceAbbr if non-empty, then empty again when searchBy
     * is name, phone or code, and finally the first PushFriends row stored for userId if one
     * exists.
     */
    private void addFriend2() {

        String from_source_abbr = ""; // From source
        if (!AppUtils.isEmptyString(sourceAbbr)) {
            from_source_abbr = sourceAbbr;
        }

        LogUtil.d(TAG, "addFriend()----    mSourceAbbr = " + sourceAbbr + "   *** mSearchBy = " + searchBy);

        if (searchBy.equals("name")) {// search by name
            from_source_abbr = "";
        } else if (searchBy.equals("phone")) {// search by phone
            from_source_abbr = "";
        } else if (searchBy.equals("code")) {// search by code
            from_source_abbr = "";
        }

        List<PushFriends> pushFriendsList = GreenDaoDBHelper.getInstance().getPushFriendsDao()
                .queryBuilder().where(PushFriendsDao.Properties.User_id.eq(userId)).list();

        if (pushFriendsList != null && pushFriendsList.size() > 0) {
            from_source_abbr = pushFriendsList.get(0).getSourceAbbr();
        }


        LogUtil.d(TAG, "addFriend()----    source_abbr = " + from_source_abbr);

        // SUCCESS goes to onAddFriendSent and USER_NOT_EXISTS shows a toast. Any other code whose
        // message is requested or already_followed is treated as already sent; other codes with
        // other messages show nothing.
        FriendsBusiness.sendFriendRequest(userName, from_source_abbr, new EnumResponseCallBack() {
            @Override
            public void onSuccess(Response<RemarkProtos.EnumResponse> response) {
                if (response != null && response.isSuccessful()) {
                    LogUtil.i(TAG, "addFriend()----    response.body().getCode() = " + response.body().getCode());
                    if (RemarkProtos.ResponseCode.SUCCESS == response.body().getCode()) {
                        onAddFriendSent();
                    } else if (RemarkProtos.ResponseCode.USER_NOT_EXISTS == response.body().getCode()) {
                        ToastUtils.show(getString(R.string.toast_others_info_user_not_exist_tip), 1);
                    } else {
                        if (response.body().getMessage() != null && (response.body().getMessage().equals("requested") || response.body().getMessage().equals("already_followed"))) {
                            onAddFriendAlreadyRequested();
                        }
                    }
                } else {
                    if (response != null) {
                        ToastUtils.show(getString(R.string.toast_others_info_unknown_error_tip), 1);
                    } else {
                        ToastUtils.show(getString(R.string.toast_others_info_unknown_error_tip), 1);
                    }
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(getString(R.string.toast_others_info_follow_failure_tip), 1);
            }
        });

        // The report is made whatever the request's result, since it sits outside the callback;
        // its first argument is 3 for mode 7, 1 for mode 6 and 2 for every other mode, including
        // 8.
        if (7 == comeFrom) {

            FriendRelationshipReport.reportSendFriendRequest(3, from_source_abbr);

        } else if (6 == comeFrom) {
            FriendRelationshipReport.reportSendFriendRequest(1, from_source_abbr);
        } else {
            FriendRelationshipReport.reportSendFriendRequest(2, from_source_abbr);
        }
    }

    /**
     * Modes 2 and 6 tell the opener through AddFriendEvent, and shake modes count the request so
     * finish can lower the notification count by it. A toast in the app's language confirms before
     * moving on.
     */
    private void onAddFriendSent() {
        if (comeFrom == 2 || comeFrom == 6) {
            EventBus.getDefault().post(new AddFriendEvent(userId,position,0));
        }

        if (comeFrom == 7 || comeFrom == 8) {
            addedFriendCount++;
        }

        if(AppUtils.isChinese()){
            ToastUtils.showRes(R.string.add_friend_request_sent_text_cn, 1);

        }else{
            ToastUtils.showRes(R.string.add_friend_request_sent_text_en, 1);

        }

        advanceOrClose();
    }


    /**
     * Does the same as onAddFriendSent, so an already pending or accepted request gets the same
     * confirmation and is counted the same way.
     */
    private void onAddFriendAlreadyRequested() {
        if (comeFrom == 2 || comeFrom == 6) {
            EventBus.getDefault().post(new AddFriendEvent(userId,position,0));
        }
        if (comeFrom == 7 || comeFrom == 8) {
            addedFriendCount++;
        }
        if(AppUtils.isChinese()){
            ToastUtils.showRes(R.string.add_friend_request_sent_text_cn, 1);

        }else{
            ToastUtils.showRes(R.string.add_friend_request_sent_text_en, 1);

        }
        advanceOrClose();
    }


    /**
     * Wraps the base context with the language stored in UserSession before onCreate runs, so even
     * onCreate's getString calls see that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.d(TAG, "attachBaseContext()---  ");
        String currentAppLanguage = UserSession.getInstance().getLanguage();
        LogUtil.d(TAG, "attachBaseContext()---  lan = "+currentAppLanguage);
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, currentAppLanguage));
    }



    /**
     * Back is routed through advanceOrClose without calling super, so in shake modes back shows
     * the next card and closes only after the last one; other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 监听到返回按钮点击事件.
            advanceOrClose();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sticky subscription: a CloseInfoViewEvent posted before this activity registered is
     * delivered as soon as it registers. Events with a user id of 0 or less are ignored, and only
     * one matching the shown userId closes the card, with animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCloseInfoViewEvent(CloseInfoViewEvent closeInfoViewEvent){
        if(null!=closeInfoViewEvent&&0L<closeInfoViewEvent.getUserId()){
            LogUtil.d(TAG,"onCloseInfoViewEvent()---  EventBus ");
            if(closeInfoViewEvent.getUserId()==userId){
                closeWithAnimation();

            }else{
                LogUtil.d(TAG,"onCloseInfoViewEvent()---  EventBus 不做处理");
            }
        }
    }

    /**
     * Every close passes here, including the early finish when no shake card exists. Shake modes
     * reset SharkManager and subtract addedFriendCount from the stored notification count, floored
     * at 0, so 5 minus 2 leaves 3 and 1 minus 2 leaves 0. Mode 10 subtracts one the same way, and
     * both then post UpdateNotifyNumEvent.
     */
    @Override
    public void finish() {
        if (7 == comeFrom || 8 == comeFrom) {
            if(shakeFriends!=null){
                SharkManager.getInstance().reset();
                int i = UserSession.getInstance().getNotifyNum() - addedFriendCount;
                if(i<0){
                    i = 0;
                }
                UserSession.getInstance().setNotifyNum(i);

                EventBus.getDefault().post(new UpdateNotifyNumEvent(""));

            }
        }else if(10 == comeFrom){
            int i = UserSession.getInstance().getNotifyNum() - 1;
            if(i<0){
                i = 0;
            }
            UserSession.getInstance().setNotifyNum(i);

            EventBus.getDefault().post(new UpdateNotifyNumEvent(""));
        }
        super.finish();
        // Turns off the window transition; closes that go through closeWithAnimation have already
        // played the card's down animation.
        overridePendingTransition(0, 0);
    }

    // 摇一摇卡片时显示下一个，没有下一个或其他来源时关闭
    private void advanceOrClose(){
        // With three cards, index 0 to 1 and 1 to 2 bind and draw the next card, and 2 to 3 runs
        // past the end and closes. The step happens only while shakeIndex is below the size, so an
        // empty list or an index already at or past the end does nothing.
        if (7 == comeFrom|| 8 == comeFrom) {
            if(shakeFriends!=null&&shakeFriends.size()>0){
                if(shakeIndex<shakeFriends.size()){
                    shakeIndex++;
                    if(shakeIndex<shakeFriends.size()){
                        bindShakeFriend(shakeFriends.get(shakeIndex));
                        refreshUserInfo();
                    }else{
                        closeWithAnimation();
                    }
                }
            }
        }else{
            closeWithAnimation();
        }
    }


    /**
     * Starts the down animation and calls finish 200 ms later on the main looper, so the card is
     * seen leaving before the activity goes.
     */
    private void  closeWithAnimation(){
        playCardDownAnimation();
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },200);
    }
}
