package com.ralnevia.spot.act.main;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import c.l;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.helper.FireFriends;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.SidebarInfoUtils;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.callback.ChangeSideCallBack;
import com.ralnevia.spot.utils.callback.ClickFreezeCallBack;
import com.ralnevia.spot.utils.callback.ClickFriendListHeadCallBack;
import com.ralnevia.spot.utils.callback.ImgDoneCallBack;
import com.ralnevia.spot.utils.callback.UserListCallBack;
import com.ralnevia.spot.utils.DeviceUtils;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.HandlerUtils;
import com.ralnevia.spot.utils.ImageUtils;
import com.ralnevia.spot.utils.MarkerLayoutUtils;
import com.ralnevia.spot.widget.SideBarView;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.remark.RemarkProtos;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseSharkActivity
        implements PermissionCallback, OnMapReadyCallback {

    public static int sState;
    private MarkerBean selectedMarker;
    private boolean sideBarAdded;
    private SideBarView sideBarView;
    private TranslateAnimation moveRightAnimation;
    private TranslateAnimation moveLeftAnimation;
    private SoftKeyboardStateHelper ksh;
    private Bitmap bulletBitmap;
    private long lastShowAllTime;
    private FireFriends fireFriends;
    public Context context;
    @BindView(com.ralnevia.spot.R.id.iv_bullet)
    ImageView mBulletIv;
    @BindView(com.ralnevia.spot.R.id.view_bullet_pointer)
    View mBulletPointerView;
    private RelativeLayout parent5;
    private MapView mMapView;
    private MapboxMap mapboxMap;
    private String logTag = "MainActivity";
    private final int baseOffset;
    private final int sideBarTopMargin;
    private final int sideBarBottomMargin;
    private final int sideBarSideMargin;
    private final boolean featureEnabled;
    private ChangeSideCallBack changeSideCallBack;
    private ClickFriendListHeadCallBack clickFriendListHeadCallBack;
    private ClickFreezeCallBack clickFreezeCallBack;
    private MainHandler mHandler;

    /**
     * ViewOutlineProvider and setOutlineProvider need API 21.
     */
    @RequiresApi(api = 21)
    private void initBulletPointerView() {
        mBulletPointerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                LogUtil.i(logTag, "initBullet---  setOutlineProvider");
                // The outline is a square as wide as the view, sitting at its bottom edge, with a
                // corner radius of half the width, which makes it a circle. For a view 40 wide and
                // 60 tall the rect runs from y=20 to y=60 with radius 20. Only the bottom of the
                // view gets the rounded shape and the 0.9 outline alpha.
                outline.setRoundRect(0, view.getHeight() - view.getWidth(), view.getWidth(), view.getHeight(), view.getWidth() / 2);
                outline.setAlpha(0.9f);
            }
        });

    }

    /**
     * Loads the image at 96x96 and puts it into mBulletIv. The loaded drawable must be a
     * BitmapDrawable because of the cast below.
     */
    private void loadBullet(final int style, final String imageUrl, final ImgDoneCallBack callBack) {
        ImageUtils.ImageLoader2.load(context, imageUrl, 96, 96, new com.bumptech.glide.f.a.f() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.f.b.d_2 transition) {
                showBullet((Drawable) resource, transition);
            }

            public void showBullet(final Drawable drawable, final com.bumptech.glide.f.b.d_2<? super Drawable> transition) {
                // When the view or the drawable is null, callBack is never called.
                if (mBulletIv == null || drawable == null) {
                    return;
                }
                LogUtil.i(logTag, "updateBullet()---  ");
                bulletBitmap = ((BitmapDrawable) drawable).getBitmap();
                mBulletIv.setImageBitmap(bulletBitmap);
                // Style 2 uses a 13dp top margin. Style 1 and every other value use 11dp. The left
                // margin is 13dp in all cases.
                if (style == 2) {
                    RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mBulletIv.getLayoutParams();
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layParams.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    layParams.leftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    LogUtil.i(logTag, "updateBullet()---  xxxx 1111");
                    mBulletIv.setLayoutParams(layParams);
                } else if (style == 1) {
                    RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mBulletIv.getLayoutParams();
                    layParams.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 11f);
                    layParams.leftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    LogUtil.i(logTag, "updateBullet()---  xxxx 2222");
                    mBulletIv.setLayoutParams(layParams);
                } else {
                    RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) mBulletIv.getLayoutParams();
                    layParams.topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 11f);
                    layParams.leftMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 13f);
                    layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    LogUtil.i(logTag, "updateBullet()---  xxxx 3333");
                    mBulletIv.setLayoutParams(layParams);
                }
                if (callBack != null) {
                    callBack.done(null);
                }
            }
        });
    }


    /**
     * Returns an empty list, never null, when there is no map or no rendered feature in the full
     * screen rect on the user layer.
     */
    private ArrayList<MarkerBean> getAllScreenUsersOnMap2() {
        LogUtil.i(logTag, "getAllScreenUsersOnMap()---  全部 icon 在地图上");
        ArrayList<MarkerBean> markerList = new ArrayList<>();
        if (this.mapboxMap == null) {
            LogUtil.i(logTag, "getAllScreenUsersOnMap()---  return null");
            return markerList;
        }
        RectF rect = new RectF(0, 0, DeviceUtils.getScreenWidth(this.context), DeviceUtils.getScreenHeight(this.context));
        List<Feature> featureList = this.mapboxMap.queryRenderedFeatures(rect, "user.layout.id");
        if (featureList.isEmpty()) {
            LogUtil.i(logTag, "getAllScreenUsersOnMap()---  return null 222");
            return markerList;
        } else {

            ArrayList<MarkerBean> list = new ArrayList<>();
            int id;

            for (Feature feature : featureList) {
                String userId = feature.getStringProperty("title");
                boolean isNum = AppUtils.isNumeric(userId);
                // Features whose title is not numeric are skipped. So are ids with no marker in
                // SpotFriendManager.
                if (isNum) {
                    id = AppUtils.parseIntSafe(userId);
                } else {
                    continue;
                }

                MarkerBean markerBean = SpotFriendManager.getInstance().findMarker(id);
                if (markerBean != null) {
                    // Writes the current screen position into the shared MarkerBean, so other
                    // holders of that marker see the new values.
                    PointF pointF = this.mapboxMap.getProjection().toScreenLocation(markerBean.getLatLng());
                    markerBean.setPointF(pointF);
                    markerBean.setFloats(new float[]{pointF.x, MarkerLayoutUtils.getBulletTopMarginAll(pointF, markerBean), 70});
                    list.add(markerBean);
                }
            }
            if (list != null) {
                LogUtil.i(logTag, "getAllScreenUsersOnMap---  return.size = " + list.size());
            }
            return list;
        }
    }


    /**
     * Does nothing while the map or map view is missing or an animation is running.
     */
    private void refreshMarkersOnMap2(String str) {
        LogUtil.i(logTag, "refreshMarkersOnMap()---   from = " + str);
        if (this.mapboxMap == null) {
            return;
        }
        if (mMapView == null) {
            return;
        }
        if (isAnimating()) {
            return;
        }
        // 当前时间 戳
        long currentTimeMillis = System.currentTimeMillis();

        // show everything again only when more than two minutes have passed since the last time
        long j2 = this.lastShowAllTime;
        // A lastShowAllTime of 0 skips this branch, and the timestamp is only updated inside it.
        // Something else must set a first non-zero value, or this refresh never shows everything.
        if (j2 > 0 && currentTimeMillis - j2 > 1000 * 60 * 2) {
            LogUtil.i(this.logTag, "refreshMarkersOnMap()---   showAllOnMap");
            showAllOnMap2(null, 1, logTag + " ** refreshMarkersOnMap()");
            this.lastShowAllTime = currentTimeMillis;
        }
    }

    /**
     * A view that is not attached has no size yet. Measuring with UNSPECIFIED lets it take its
     * wanted size, and laying it out at 0,0 gives the drawing cache real bounds before it is
     * copied. The drawing cache stays enabled after this call.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }


    /**
     * Every non-null layer gets its text field set to the simplified Chinese or the English name
     * property. The {name_...} token reads that property from each feature. The language check
     * runs again for each layer.
     */
    public void updateMapLan() {
        if (mapboxMap != null) {
            LogUtil.d(this.logTag, "updateMapLan()---   come in");
            List<Layer> layers = mapboxMap.getLayers();
            if (layers != null) {
                LogUtil.i(this.logTag, "updateMapLan()---   layer.size = " + layers.size());
                for (Layer layer : layers) {
                    if (layer != null) {
                        LogUtil.d(this.logTag, "updateMapLan()---   layer.getId = " + layer.getId());

                        boolean isChinaenv = AppUtils.isChineseEnvironment2();
                        if (isChinaenv) {
                            // 地图语言
                            LogUtil.d(this.logTag, "updateMapLan()---   name_zh-Hans");
                            layer.setProperties(PropertyFactory.textField("{name_zh-Hans}"));
                        } else {
                            LogUtil.d(this.logTag, "updateMapLan()---   name_en");
                            layer.setProperties(PropertyFactory.textField("{name_en}"));
                        }
                    } else {
                        LogUtil.d(this.logTag, "updateMapLan()---   layer = null");
                    }
                }
            }

        } else {
            LogUtil.d(this.logTag, "updateMapLan()---   mMapboxMap = null");
        }

    }


    private void showFriendInfo2() {
        // Mode 2 is relative to the parent and mode 1 relative to the view itself. The bar starts
        // half the parent width to the left and slides to its laid-out position over 150 ms, with
        // no vertical movement. moveLeftAnimation mirrors this from the right.
        this.moveRightAnimation = new TranslateAnimation(2, -0.5f, 2, 0.0f, 1, 0.0f, 1, 0.0f);
        this.moveRightAnimation.setDuration(150L);
        this.moveLeftAnimation = new TranslateAnimation(2, 0.5f, 2, 0.0f, 1, 0.0f, 1, 0.0f);
        this.moveLeftAnimation.setDuration(150L);
        FriendsBusiness.fetchUserList(new UserListCallBack() {
            @Override
            public void onSuccess(l<RemarkProtos.UserList> response) {
                if (response != null && response.c()) {
                    LogUtil.i(MainActivity.this.logTag, "showFriendInfo()----    response.body() = " + response.toString());
                    final List<RemarkProtos.Person> personsList = response.d().getPersonsList();
                    if (personsList != null && personsList.size() > 0) {
                        // Only a non-empty person list reaches handleFriendList2. An empty server
                        // response therefore never clears the stored friends. The handling is
                        // posted to the main handler, so it runs on the UI thread whichever thread
                        // delivers the callback.
                        HandlerUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.handleFriendList2(personsList);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure() {
                LogUtil.i(MainActivity.this.logTag, "showFriendInfo()----    onFailure");
            }
        });
    }


    /**
     * Reconciles the local friends table with the server list. A stored friend is deleted and
     * removed from SpotFriendManager if it is absent from the list, has an id of 0 or less, or
     * matches the signed-in user. Each valid person is then written back through updateFriend.
     */
    private void handleFriendList2(List<RemarkProtos.Person> list) {
        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
        GreenDaoDBHelper.getInstance().getTbhObjDao();
        List<Friends> friendsList = friendsDao.queryBuilder().c();

        if (friendsList != null && friendsList.size() > 0) {
            for (Friends friend : friendsList) {
                if (!AppUtils.containsPersonId(friend.getUser_id(), list)) {
                    friendsDao.delete(friend);
                    SpotFriendManager.getInstance().removeFriend(friend);
                } else {
                    if (friend.getUser_id() <= 0) {
                        LogUtil.i(this.logTag, "handleFriendList()---   数据库 好友列表 居然有 userid <= 0 ，删掉！");
                        friendsDao.delete(friend);
                        SpotFriendManager.getInstance().removeFriend(friend);
                    } else {
                        if (friend.getUser_id() == UserSession.getInstance().getUserId()) {
                            LogUtil.i(this.logTag, "handleFriendList()---   数据库 好友列表 居然有 userid 等于我自己的id ，删掉！");
                            friendsDao.delete(friend);
                            SpotFriendManager.getInstance().removeFriend(friend);
                        }

                    }
                }
            }
        }

        for (RemarkProtos.Person person : list) {
            // The long id is narrowed to int. An id outside int range wraps around. If it wraps to
            // a negative value, the check below drops it.
            int userId = (int) person.getId();
            if (userId <= 0 || userId == UserSession.getInstance().getUserId()) {
                continue;
            }
            Friends friends = new Friends();
            friends.setUser_id(userId);
            LogUtil.i(this.logTag, "handleFriendList()---  person.id = " + userId);
            friends.setUsername(person.getUsername());
            friends.setNickname(person.getNickname());
            LogUtil.i(this.logTag, "handleFriendList()---  person.getNickname() = " + person.getNickname());
            friends.setProfile_photo(person.getProfilePhoto());
            friends.setUsername_pinyin(person.getUsernamePinyin());
            friends.setTemporary(person.getTemporary());
            friends.setFire(person.getStreak().getFire());
            friends.setFire_extinguish_at(person.getStreak().getFireExtinguishAt());
            friends.setLongest_streak(person.getLongestStreak());
            friends.setBlocked(person.getBlocked());
            if (userId > 0) {
                Friends old = SpotFriendManager.getInstance().getFriend(userId);
                if (old != null) {
                    // Fields that exist only on the device are copied from the previous record:
                    // row id, sort time, location, guess data, message count, peek type and story
                    // flag. Without this, every server refresh would reset them.
                    friends.setId(old.getId());
                    friends.setTime_for_sort(old.getTime_for_sort());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getLatitude() = " + old.getTime_for_sort());
                    friends.setLocationTime(old.getLocationTime());
                    friends.setLatitude(old.getLatitude());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getLatitude() = " + old.getLatitude());
                    friends.setLongitude(old.getLongitude());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getLongitude() = " + old.getLongitude());
                    friends.setGuess(old.getGuess());
                    friends.setGuessType(old.getGuessType());
                    friends.setMsg_num(old.getMsg_num());
                    friends.setGuessTime(old.getGuessTime());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getPeekType() = " + old.getPeekType());
                    friends.setPeekType(old.getPeekType());
                    LogUtil.i(this.logTag, "handleFriendList()---  old.getNewStory() = " + old.getNewStory());
                    friends.setNewStory(old.getNewStory());
                }
                SpotFriendManager.getInstance().updateFriend(friends, logTag + " ** handleFriendList");
                LogUtil.i(this.logTag, "handleFriendList()---  dao.save");
            } else {
                LogUtil.i(this.logTag, "handleFriendList()---  userId = " + userId + "   ***  userId 异常不执行数据库操作");
            }
        }
        // Sent only after every delete and update above has finished.
        Message message = mHandler.obtainMessage(1027);
        mHandler.sendMessage(message);

        if (AppUtils.isPrivacyAccepted) {
            // The flag is cleared before the call, so addGroupOrFriend2 runs once per time the
            // flag is set.
            AppUtils.isPrivacyAccepted = false;
            FriendsBusiness.addGroupOrFriend2();
        }
        TipsManager.getInstance().insertSlideInviteTrigger();
    }

    private void initSideBarView2(List<Friends> friendsList, ArrayList<SideBarItemInfo> entityList) {

        this.sideBarAdded = true;
        // The selected index is one past the last friend. With 5 friends it is 5.
        MyApplication.getInstance().setSelectedIndex(friendsList.size());

        // The switch item of type 4 is added only when there are more than 3 entries. It comes
        // after any invite items, so it is always the last entry.
        if (entityList.size() > 3) {
            LogUtil.i(logTag, "initSideBarView()  左右边切换  ***  friendsList.size() = " + friendsList.size());
            SideBarItemInfo item = new SideBarItemInfo();
            item.setType(4);
            // 左右切换按钮
            entityList.add(item);
        }
        sideBarView = new SideBarView(this, entityList, changeSideCallBack, clickFriendListHeadCallBack, clickFreezeCallBack);
        // The bar starts on the right when isSameUser() holds, otherwise on the left, and is
        // attached without animation.
        if (AppUtils.isSameUser()) {
            placeSideBarRight(1);
        } else {
            placeSideBarLeft(1);
        }

        initInviteGuide();
        sideBarView.setDailyContactCount(fireFriends.countOnFire());
    }


    /**
     * A flag of 2 animates the bar and applies new params to the view that is already attached. A
     * flag of 1 adds the view to parent5 for the first time. Any other value refreshes the
     * callbacks and builds params but attaches nothing. The bar is 125dp wide and aligned to the
     * parent's left, below the story list, whatever the params variable is called.
     */
    private void placeSideBarLeft(int animationFlag) {

        if (animationFlag == 2) {
            sideBarView.getView().startAnimation(moveLeftAnimation);
            LogUtil.i(logTag, "SideBarView move to left");
        }


        RelativeLayout.LayoutParams rightBottomParam = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(context, 125f), ViewGroup.LayoutParams.MATCH_PARENT);
        rightBottomParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rightBottomParam.addRule(RelativeLayout.BELOW, com.ralnevia.spot.R.id.recycler_view_user_story_list);
        rightBottomParam.topMargin = sideBarTopMargin;
        rightBottomParam.bottomMargin = sideBarBottomMargin;
        rightBottomParam.leftMargin = sideBarSideMargin;
        sideBarView.refresh(changeSideCallBack, clickFriendListHeadCallBack, clickFreezeCallBack);

        //如果是切换边 则不需要忘记原来ui顺序 如果是改变协议（这里直接初始化了）则 重新加入更新过的view
        if (animationFlag == 2) {
            sideBarView.getView().setLayoutParams(rightBottomParam);
        } else if (animationFlag == 1) {
            parent5.addView(sideBarView.getView(), rightBottomParam);
        }
    }

    /**
     * The same as placeSideBarLeft, but the bar aligns to the parent's right and uses the side
     * margin on the right.
     */
    private void placeSideBarRight(int animationFlag) {

        if (animationFlag == 2) {
            sideBarView.getView().startAnimation(moveRightAnimation);
            LogUtil.i(logTag, "SideBarView move to right");
        }

        RelativeLayout.LayoutParams leftBottomParam = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(context, 125f), ViewGroup.LayoutParams.MATCH_PARENT);
        leftBottomParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        leftBottomParam.addRule(RelativeLayout.BELOW, com.ralnevia.spot.R.id.recycler_view_user_story_list);
        leftBottomParam.topMargin = sideBarTopMargin;
        leftBottomParam.bottomMargin = sideBarBottomMargin;
        leftBottomParam.rightMargin = sideBarSideMargin;
        sideBarView.refresh(changeSideCallBack, clickFriendListHeadCallBack, clickFreezeCallBack);
        if (animationFlag == 2) {
            sideBarView.getView().setLayoutParams(leftBottomParam);
        } else if (animationFlag == 1) {
            parent5.addView(sideBarView.getView(), leftBottomParam);
        }

    }

    private void showSideBarView2() {
        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
        List<Friends> friendsList = friendsDao.queryBuilder().b(FriendsDao.Properties.Time_for_sort).c();


        if (friendsList != null) {
            LogUtil.i(logTag, "showSideBarView()---   friendsList.size() = " + friendsList.size());
            ArrayList<SideBarItemInfo> entityList = SidebarInfoUtils.spotUserToSidebarItemInfo2(friendsDao, friendsList,
                    logTag + "  showSideBarView()");

            List<SideBarItemInfo> inviteList = getSideBarItems(friendsList.size());
            if (inviteList != null && inviteList.size() > 0) {
                entityList.addAll(inviteList);
            }

            if (this.sideBarAdded) {
                LogUtil.i(logTag, "showSideBarView()---   Already Add SideBarView  updateSideBarView()");
                updateSideBar2();
                refreshInviteGuide("showSideBarView()");
            } else {
                LogUtil.i(logTag, "showSideBarView()---   initSideBarView()");
                initSideBarView2(friendsList, entityList);
            }
            handleFriendList2((List) entityList);
        }
    }

    private void updateSideBar2() {
        FriendsDao friendsDao = GreenDaoDBHelper.getInstance().getFriendsDao();
        List<Friends> friendsList = friendsDao.queryBuilder().b(FriendsDao.Properties.Time_for_sort).c();

        if (friendsList != null) {
            LogUtil.i(logTag, "updateSideBar()---   friendsList.size() = " + friendsList.size());
            ArrayList<SideBarItemInfo> list = SidebarInfoUtils.spotUserToSidebarItemInfo2(friendsDao, friendsList, logTag + "  updateSideBar()");
            MyApplication.getInstance().setSelectedIndex(friendsList.size());

            List<SideBarItemInfo> inviteList = getSideBarItems(friendsList.size());
            if (inviteList != null && inviteList.size() > 0) {
                list.addAll(inviteList);
            }

            if (sideBarView != null) {
                // Mirrors initSideBarView2. With more than 3 entries the type-4 switch item is
                // appended and the separate switch buttons are hidden. Otherwise the buttons
                // decide their own visibility.
                if (list.size() > 3) {
                    SideBarItemInfo item = new SideBarItemInfo();
                    item.setType(4);
                    // 左右切换按钮
                    list.add(item);
                    sideBarView.hideChangeSideBtns();
                } else {
                    sideBarView.updateChangeSideBtnVisibility();
                }
                sideBarView.updateView2(list);
            }
            handleFriendList2((List) list);
        }
    }

    /**
     * Until sideBarView exists this returns an empty list. A first showSideBarView2 call, made
     * before the bar is built, therefore adds no invite items.
     */
    private List<SideBarItemInfo> getSideBarItems(int size) {
        List<SideBarItemInfo> inviteList = new ArrayList<>();
        if (sideBarView != null) {
            inviteList = sideBarView.buildInviteItems(0);
        }
        return inviteList;
    }

    /**
     * Counts down the freeze period and writes the remaining time into countdownTextView on each
     * tick.
     */
    class FreezeCountDownTimer extends CountDownTimer {
        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The last sync time is reset to 0 before the view is hidden, the timer cancelled, the
            // location broadcast and UpdateProfileEvent(0) posted.
            UserSession.getInstance().setLastSyncTime(0L);
            hideFreezeCountdownView();
            cancelFreezeTimer();
            LocationUploader.getInstance().broadcastLocation2();
            org.greenrobot.eventbus.c_2.a().d(new UpdateProfileEvent(0));
        }

        @Override
        public void onTick(long l) {
            // l is the number of milliseconds remaining. The text is skipped while
            // countdownTextView is null.
            String countText = AppUtils.formatFreezeCountdown(l);
            if (countdownTextView != null) {
                countdownTextView.setText(countText);
            }
        }
    }
}
