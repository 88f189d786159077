/*
 * Launches each app screen through static methods. Each method builds an explicit Intent, puts
 * extras under fixed string keys and starts the screen from the given Context. The class keeps no
 * state of its own; only UserSession is read or written. Many methods cast the context to
 * Activity, to finish the caller, to start for a result under a fixed request code, or to turn off
 * the transition animation, so those callers must pass an Activity. Profiles go through
 * openUserInfo or openUserInfoByName. They fetch the person with FriendsBusiness, map the response
 * into extras and hand them to openOthersInfoForResult, or show a toast when the fetch fails.
 */
package com.ralnevia.spot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.editCard.AEditCardActivity;
import com.ralnevia.spot.gameplay.funcModels.slideCard.SlideActivity;
import com.ralnevia.spot.act.SplashActivity;
import com.ralnevia.spot.act.addfriend.GroupShareActivity;
import com.ralnevia.spot.act.addfriend.ScanActivity;
import com.ralnevia.spot.act.autostart.AutoStartSettingActivity;
import com.ralnevia.spot.act.autostart.VivoAutoStartSettingActivity;
import com.ralnevia.spot.act.chat.ReplyActivity;
import com.ralnevia.spot.act.city.GetCityActivity;
import com.ralnevia.spot.act.freeze.FreezeActivity;
import com.ralnevia.spot.act.guide.BulletGuideActivity;
import com.ralnevia.spot.act.guide.FreezeGuideActivity;
import com.ralnevia.spot.act.guide.MapGuideAActivity;
import com.ralnevia.spot.act.guide.MapGuideBActivity;
import com.ralnevia.spot.act.guide.MapGuideCActivity;
import com.ralnevia.spot.act.guide.StoryGuideActivity;
import com.ralnevia.spot.act.guide.ViewGroupActivity;
import com.ralnevia.spot.act.html.HtmlActivity;
import com.ralnevia.spot.act.html.HtmlSettingBarActivity;
import com.ralnevia.spot.act.login.LocationPermissionActivity;
import com.ralnevia.spot.act.login.LoginFirstActivity;
import com.ralnevia.spot.act.login.ShareAfterRegisterActivity;
import com.ralnevia.spot.act.login.ShareAfterRegisterActivity2;
import com.ralnevia.spot.act.logouttip.LogoutTipAct;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.act.phonebook.GetPhoneBookActivity;
import com.ralnevia.spot.act.report.ReportAct;
import com.ralnevia.spot.act.selectpic.SelectPhotoAct;
import com.ralnevia.spot.act.setting.AboutActivity;
import com.ralnevia.spot.act.setting.FeedBackActivity;
import com.ralnevia.spot.act.setting.OthersActivity;
import com.ralnevia.spot.act.setting.SetNickActivity;
import com.ralnevia.spot.act.setting.SetSexActivity;
import com.ralnevia.spot.act.setting.SetSpotUserNameActivity;
import com.ralnevia.spot.act.setting.SettingActivity;
import com.ralnevia.spot.act.share.HandleLessFriendActivity;
import com.ralnevia.spot.act.updatewin.UpdateTipAct;
import com.ralnevia.spot.act.user.DailyContactActivity;
import com.ralnevia.spot.act.user.MyInfoActivity;
import com.ralnevia.spot.act.user.OthersInfoActivity;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.entity.commonfriend.CommonFriendBean;
import com.ralnevia.spot.event.StoryStopEvent;
import com.ralnevia.spot.manager.FriendsBusiness;
import com.ralnevia.spot.report.FriendRelationshipReport;
import com.ralnevia.spot.report.OthersReport;
import com.ralnevia.spot.utils.callback.UserInfoCallBack;
import com.remark.RemarkProtos;
import retrofit2.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityNavigator {

    /**
     * Starts the splash screen and finishes the caller, so Back from the splash does not return
     * here. The cast throws ClassCastException unless context is an Activity.
     */
    public static void openSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Uses the same replace-the-current-screen pattern as openSplash, leading to the first login
     * screen.
     */
    public static void openLoginFirst(Context context) {
        Intent intent = new Intent(context, LoginFirstActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
    
    /**
     * Unlike its neighbours it leaves the caller running, so Back returns to it.
     */
    public static void openGetCity(Context context) {
        Intent intent = new Intent(context, GetCityActivity.class);
        context.startActivity(intent);
    }

    /**
     * Finishes the caller like openSplash and puts no AUTO_TIPS extra, unlike
     * openLocationPermissionWithTips.
     */
    public static void openLocationPermission(Context context) {
        Intent intent = new Intent(context, LocationPermissionActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Passes the tip flag under AUTO_TIPS, the same key that openPhoneBook and openMain use for
     * their tip flag.
     */
    public static void openLocationPermissionWithTips(Context context, boolean needShowTips) {
        Intent intent = new Intent(context, LocationPermissionActivity.class);
        intent.putExtra("AUTO_TIPS", needShowTips);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Picks one of two post-registration share screens from a UserSession flag. Both branches
     * finish the caller, so it is replaced either way.
     */
    public static void openShareAfterRegister(Context context) {
        if (UserSession.getInstance().useShareAfterRegister2()) {
            Intent intent = new Intent(context, ShareAfterRegisterActivity2.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            Intent intent = new Intent(context, ShareAfterRegisterActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Opens the phone book without finishing the caller. overridePendingTransition(0, 0) must
     * follow startActivity to drop the enter and exit animations for this switch.
     */
    public static void openPhoneBook(Context context, boolean needShowTip) {
        Intent intent = new Intent(context, GetPhoneBookActivity.class);
        intent.putExtra("AUTO_TIPS", needShowTip);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * GROUP_NAME and GROUP_ID identify the group, CONTACT_PER carries the creator flag and
     * FOR_CLIPDATA the clipData flag. It uses the same screen and no-animation switch as
     * openPhoneBook.
     */
    public static void openPhoneBookForGroup(Context context, String groupName, long groupId, boolean creator, boolean clipData, boolean needShowTip) {
        Intent intent = new Intent(context, GetPhoneBookActivity.class);
        intent.putExtra("GROUP_NAME", groupName);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("CONTACT_PER", creator);
        intent.putExtra("FOR_CLIPDATA", clipData);
        intent.putExtra("AUTO_TIPS", needShowTip);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Finishes the caller so the main screen replaces it. needShowTips goes under AUTO_TIPS.
     */
    public static void openMain(Context context,boolean needShowTips) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("AUTO_TIPS", needShowTips);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Alias for openMain with identical arguments and behaviour.
     */
    public static void startNext(Context context, boolean needShowTips) {
        openMain(context, needShowTips);
    }

    /**
     * Opens the signed-in user's own profile. COME_FROM passes the caller's source code through
     * unchecked.
     */
    public static void openMyInfo(Context context, int comeFrom) {
        Intent intent = new Intent(context, MyInfoActivity.class);
        intent.putExtra("COME_FROM", comeFrom);
        context.startActivity(intent);
    }

    /**
     * Routes a profile request three ways. The signed-in user's own id goes to openMyInfo. Source
     * codes 1, 2, 4, 5 and 9 fetch the profile first and open it for a result. Any other code
     * opens OthersInfoActivity with only the id and the source. For example, comefrom 3 takes the
     * last branch and sends no name, photo or mutual friends.
     */
    public static void openUserInfo(final Context context, final long userId, final int comefrom, final int friendType, final String sourceAbbr, final int viewpage_pos) {

        if (userId ==  UserSession.getInstance().getUserId()) {
            openMyInfo(context, comefrom);
        } else {

            // these sources load the full profile before opening it
            if (1 == comefrom
                    || 2 == comefrom
                    || 4 == comefrom
                    || 5 == comefrom
                    || 9 == comefrom) {
                // Looks up a cached friend to get the username the fetch needs. The id is narrowed
                // to int for the lookup, and with no cached friend an empty username is sent.
                final Friends friends = SpotFriendManager.getInstance().getFriend((int) userId);
                // The fetch is posted through MainHandler instead of running inline, so the
                // profile screen is opened from the callback, not from this call.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        FriendsBusiness.fetchUserInfo(friends != null ? friends.getUsername() : "", new UserInfoCallBack() {
                            @Override
                            public void onSuccess(Response<RemarkProtos.Person> response) {
                                // A null or unsuccessful response is treated as user not found.
                                // Only a response with a 2xx status has its body read.
                                if (response != null && response.isSuccessful()) {
                                    RemarkProtos.Person person = response.body();
                                    String username = person.getUsername();
                                    String head = person.getProfilePhoto();
                                    String nick = person.getNickname();
                                    int block = person.getBlocked();
                                    // isFriend is true only when relationship equals 3; any other
                                    // value, such as 1, gives false.
                                    boolean isFriend = 3L == person.getRelationship();
                                    RemarkProtos.UserList lists = person.getMutualFriends();

                                    // Mutual friends are copied into CommonFriendBean objects.
                                    // With no list the empty ArrayList is still sent, and as an
                                    // ArrayList it passes the Serializable cast in
                                    // openOthersInfoForResult.
                                    List<CommonFriendBean> list = new ArrayList<>();
                                    if (lists != null) {
                                        List<RemarkProtos.Person> command = lists.getPersonsList();
                                        if (command != null) {
                                            for (RemarkProtos.Person commform : command) {
                                                CommonFriendBean common = new CommonFriendBean();
                                                common.setUserHead(commform.getProfilePhoto());
                                                common.setUserId(commform.getId());
                                                common.setUserName(commform.getUsername());
                                                common.setUserNick(commform.getNickname());
                                                list.add(common);
                                            }
                                        }
                                    }

                                    String distance = person.getDistanceMessage();
                                    int sex = person.getGender();
                                    String sign = person.getSignature();

                                    // The userId argument is passed on, narrowed to int, while the
                                    // name, photo and other fields come from the server response.
                                    openOthersInfoForResult(context, (int) userId, username, head,
                                            nick, sex, distance, isFriend, list, block, sign, comefrom, friendType, sourceAbbr, viewpage_pos);

                                } else {
                                    // The language check picks the English or the Chinese string
                                    // resource; the failure toast below uses the same pair
                                    // pattern.
                                    if (!AppUtils.isChinese()) {
                                        ToastUtils.show(R.string.add_friend_no_exist_text_en, Toast.LENGTH_LONG);
                                    } else {
                                        ToastUtils.show(R.string.add_friend_no_exist_text_cn, Toast.LENGTH_LONG);
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (!AppUtils.isChinese()) {
                                    ToastUtils.show(R.string.add_friend_leave_search_fail_text_en, Toast.LENGTH_LONG);
                                } else {
                                    ToastUtils.show(R.string.add_friend_leave_search_fail_text_cn, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                });
            } else {
                // USERID goes in as a long here, while openOthersInfo and openOthersInfoForResult
                // put it as an int.
                Intent intent = new Intent(context, OthersInfoActivity.class);
                intent.putExtra("USERID", userId);
                intent.putExtra("COME_FROM", comefrom);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Runs the same fetch-and-open flow as the fetching branch of openUserInfo, but keyed by the
     * given username, with no own-profile check and no source filter. The argument order puts
     * friendType before comefrom, the reverse of openUserInfo.
     */
    public static void openUserInfoByName(final Context context, final long userId, final String username, final int friendType, final int comefrom, final String sourceAbbr, final int viewpager_pos) {

        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                FriendsBusiness.fetchUserInfo(username, new UserInfoCallBack() {
                    @Override
                    public void onSuccess(Response<RemarkProtos.Person> response) {
                        if (response != null && response.isSuccessful()) {
                            RemarkProtos.Person person = response.body();
                            // This local username shadows the parameter, so the screen gets the
                            // name the server returns rather than the one queried.
                            String username = person.getUsername();
                            String head = person.getProfilePhoto();
                            String nick = person.getNickname();
                            int block = person.getBlocked();
                            boolean isFriend = 3L == person.getRelationship();
                            RemarkProtos.UserList lists = person.getMutualFriends();

                            List<CommonFriendBean> list = new ArrayList<>();
                            if (lists != null) {
                                List<RemarkProtos.Person> command = lists.getPersonsList();
                                if (command != null) {
                                    for (RemarkProtos.Person commform : command) {
                                        CommonFriendBean common = new CommonFriendBean();
                                        common.setUserHead(commform.getProfilePhoto());
                                        common.setUserId(commform.getId());
                                        common.setUserName(commform.getUsername());
                                        common.setUserNick(commform.getNickname());
                                        list.add(common);
                                    }
                                }
                            }

                            String distance = person.getDistanceMessage();
                            int sex = person.getGender();
                            String sign = person.getSignature();

                            // userId is only passed through to the screen; the lookup used the
                            // username alone.
                            openOthersInfoForResult(context, (int) userId, username, head,
                                    nick, sex, distance, isFriend, list, block, sign, comefrom, friendType, sourceAbbr, viewpager_pos);

                        } else {
                            if (!AppUtils.isChinese()) {
                                ToastUtils.show(R.string.add_friend_no_exist_text_en, Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(R.string.add_friend_no_exist_text_cn, Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!AppUtils.isChinese()) {
                            ToastUtils.show(R.string.add_friend_leave_search_fail_text_en, Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(R.string.add_friend_leave_search_fail_text_cn, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens a profile from data already on hand, with no fetch and not for a result. COME_FROM is
     * always 3 here. The source goes under SEARCH_BY, where openOthersInfoForResult uses
     * SOURCE_ABBR.
     */
    public static void openOthersInfo(Context context, int userid, String username, String userHead, String userNick, int sex, String distanceMessage, boolean isFriend, String sign, List<CommonFriendBean> list, String sourceAbbr) {
        Intent intent = new Intent(context, OthersInfoActivity.class);
        intent.putExtra("USERID", userid);
        intent.putExtra("USERNAME", username);
        intent.putExtra("HEAD", userHead);
        intent.putExtra("NICK", userNick);
        intent.putExtra("ISFRIEND", isFriend);
        intent.putExtra("SIGN", sign);
        intent.putExtra("DISTANCE", distanceMessage);
        intent.putExtra("SEX", sex);
        
        // The list travels as a Serializable extra, so its runtime class must implement
        // Serializable or the cast throws ClassCastException. ArrayList does, and a null list also
        // passes the cast.
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMMON_FRIEND", (Serializable) list);
        intent.putExtras(bundle);

        intent.putExtra("COME_FROM", 3);
        intent.putExtra("SEARCH_BY", sourceAbbr);
        context.startActivity(intent);
    }

    /**
     * Passes only COME_FROM 7, with no user id or profile fields.
     */
    public static void openOthersInfoFromSearch(Context context){
        Intent intent = new Intent(context, OthersInfoActivity.class);
        intent.putExtra("COME_FROM", 7);
        context.startActivity(intent);
    }

    /**
     * Same as openOthersInfoFromSearch but with source code 8.
     */
    public static void openOthersInfoFromNearby(Context context){
        Intent intent = new Intent(context, OthersInfoActivity.class);
        intent.putExtra("COME_FROM", 8);
        context.startActivity(intent);
    }

    /**
     * Puts the full profile, block state, friend type, source and pager position into extras. It
     * starts the screen under request code 109, so the result returns to the calling Activity's
     * onActivityResult under that code, and context must be an Activity.
     */
    public static void openOthersInfoForResult(Context context, int userid, String username, String userHead, String userNick, int sex, String distanceMessage, boolean isFriend, List<CommonFriendBean> list, int block, String sign, int comeFrom, int friendType, String sourceAbbr, int viewpage_pos) {
        Intent intent = new Intent(context, OthersInfoActivity.class);
        intent.putExtra("USERID", userid);
        intent.putExtra("USERNAME", username);
        intent.putExtra("HEAD", userHead);
        intent.putExtra("NICK", userNick);
        intent.putExtra("ISFRIEND", isFriend);
        intent.putExtra("DISTANCE", distanceMessage);
        intent.putExtra("SEX", sex);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("COMMON_FRIEND", (Serializable) list);
        intent.putExtras(bundle);
        
        intent.putExtra("BLOCK", block);
        intent.putExtra("SIGN", sign);
        intent.putExtra("COME_FROM", comeFrom);
        intent.putExtra("FRIEND_TYPE", friendType);
        intent.putExtra("SOURCE_ABBR", sourceAbbr);

        intent.putExtra("POSITION", viewpage_pos);
        ((Activity)context).startActivityForResult(intent, 109);
    }

    /**
     * The type flag goes under the lowercase key type, unlike the uppercase keys used elsewhere in
     * this class.
     */
    public static void openSelectPhoto(Context context, int type, int comefrom) {
        Intent intent = new Intent(context, SelectPhotoAct.class);
        intent.putExtra("type", type);
        intent.putExtra("COME_FROM", comefrom);
        context.startActivity(intent);
    }

    /**
     * Passes URL and TITLE through as given; openHtmlSettingBar uses the same keys for a different
     * screen.
     */
    public static void openHtml(Context context, String url, String title) {
        Intent intent = new Intent(context, HtmlActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    public static void openHtmlSettingBar(Context context, String url, String title) {
        Intent intent = new Intent(context, HtmlSettingBarActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    /**
     * Request code 103 identifies this launch in the caller's onActivityResult. The codes used in
     * this class are 1, 103 and 107 through 118, each used once, so a new launcher should not
     * reuse one that the same caller already handles.
     */
    public static void openSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 103);
    }

    public static void openSetNick(Context context) {
        context.startActivity(new Intent(context, SetNickActivity.class));
    }

    public static void openSetSpotUserName(Context context) {
        context.startActivity(new Intent(context, SetSpotUserNameActivity.class));
    }

    public static void openSetSex(Context context) {
        context.startActivity(new Intent(context, SetSexActivity.class));
    }

    public static void openOthers(Context context) {
        context.startActivity(new Intent(context, OthersActivity.class));
    }

    public static void openFeedBack(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    public static void openAbout(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * Puts id under GROUP_ID and the creator's id under GROUP_CREATOR_ID, both as longs.
     */
    public static void openGroupShare(Context context, String groupName, long id, long creatorID) {
        Intent intent = new Intent(context, GroupShareActivity.class);
        intent.putExtra("GROUP_NAME", groupName);
        intent.putExtra("GROUP_ID", id);
        intent.putExtra("GROUP_CREATOR_ID", creatorID);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running LogoutTipAct to the front instead
     * of stacking a second one. In that case the existing instance receives the intent through
     * onNewIntent.
     */
    public static void openLogoutTip(Context context) {
        Intent intent = new Intent(context, LogoutTipAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Uses the same reorder flag. When the tip screen is already running, the new APP_UPDATE_TIPS
     * text reaches it only through onNewIntent, not through its original intent.
     */
    public static void openUpdateTip(Context context, String updateTips) {
        Intent intent = new Intent(context, UpdateTipAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("APP_UPDATE_TIPS", updateTips);
        context.startActivity(intent);
    }

    /**
     * Starts for result code 107 with no transition animation; both calls need an Activity.
     */
    public static void openFreeze(Context context) {
        Intent intent = new Intent(context, FreezeActivity.class);
        ((Activity) context).startActivityForResult(intent, 107);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Sends an implicit system intent for the location settings page. startActivity throws
     * ActivityNotFoundException if no installed app handles this action.
     */
    public static void openLocationSourceSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);

    }

    /**
     * Clears the auto-start tip flag before opening, so the tip counts as done even if the user
     * leaves without changing anything.
     */
    public static void openAutoStartSettings(Context context) {
        UserSession.getInstance().setAutoStartTip(false);
        Intent intent = new Intent(context, AutoStartSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as openAutoStartSettings, including clearing the tip flag, but opens the other
     * auto-start screen class.
     */
    public static void openVivoAutoStartSettings(Context context) {
        UserSession.getInstance().setAutoStartTip(false);
        Intent intent = new Intent(context, VivoAutoStartSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity directly, so no cast is needed. Starts the report screen for result code
     * 1, then posts a StoryStopEvent through EventBusHelper after the launch call.
     */
    public static void openReport(Activity context, int userid, String remark, int comefrom, boolean isMyStory, String entityId) {
        Intent intent = new Intent(context, ReportAct.class);
        intent.putExtra("USERID", userid);
        intent.putExtra("COME_FROM", comefrom);
        intent.putExtra("REMARK", remark);
        intent.putExtra("ENTITY_ID", entityId);
        intent.putExtra("IS_MY_STORY", isMyStory);
        

        context.startActivityForResult(intent,1);
        EventBusHelper.post(new StoryStopEvent());
    }

    /**
     * Not started for a result. The reaction code goes under the lowercase key reaction_type, and
     * the switch runs without animation.
     */
    public static void openReply(Activity context, int userid, String remark, String entityId, int comefrom, int reactionType) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("USERID", userid);
        intent.putExtra("REMARK", remark);
        intent.putExtra("ENTITY_ID", entityId);
        intent.putExtra("COME_FROM", comefrom);
        intent.putExtra("reaction_type", reactionType);

        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Casts to Activity to call overridePendingTransition; the screen itself starts normally, not
     * for a result.
     */
    public static void openHandleLessFriend(Context context) {
        Intent intent = new Intent(context, HandleLessFriendActivity.class);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }
    
    /**
     * Opens the card editor for result code 108 with no animation.
     */
    public static void openEditCard(Context context) {
        Intent intent = new Intent(context, AEditCardActivity.class);
        ((Activity) context).startActivityForResult(intent, 108);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Records the name-card scan entry in FriendRelationshipReport before starting the scanner.
     */
    public static void openScan(Context context, int scanFrom) {
        FriendRelationshipReport.reportEnterNamecardScan();
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * The guide screens from here on each use their own request code, 110 through 116, and turn
     * off the transition animation.
     */
    public static void openViewGroup(Context context) {
        Intent intent = new Intent(context, ViewGroupActivity.class);
        ((Activity) context).startActivityForResult(intent, 110);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void openFreezeGuide(Context context) {
        Intent intent = new Intent(context, FreezeGuideActivity.class);
        ((Activity) context).startActivityForResult(intent, 111);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void openStoryGuide(Context context) {
        Intent intent = new Intent(context, StoryGuideActivity.class);
        ((Activity) context).startActivityForResult(intent, 112);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void openBulletGuide(Context context) {
        Intent intent = new Intent(context, BulletGuideActivity.class);
        ((Activity) context).startActivityForResult(intent, 113);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void openMapGuideA(Context context) {
        Intent intent = new Intent(context, MapGuideAActivity.class);
        ((Activity) context).startActivityForResult(intent, 114);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Guide B gets MAP_NAME and MAP_PREVIEW; guide C below gets a numeric MAP_NUM instead of a
     * name.
     */
    public static void openMapGuideB(Context context, String mapName, String mapPreview) {
        Intent intent = new Intent(context, MapGuideBActivity.class);
        intent.putExtra("MAP_NAME", mapName);
        intent.putExtra("MAP_PREVIEW", mapPreview);
        ((Activity) context).startActivityForResult(intent, 115);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void openMapGuideC(Context context, int mapNum, String mapPreview) {
        Intent intent = new Intent(context, MapGuideCActivity.class);
        intent.putExtra("MAP_NUM", mapNum);
        intent.putExtra("MAP_PREVIEW", mapPreview);
        ((Activity) context).startActivityForResult(intent, 116);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Opens the slide screen under code 117, with the caller's source in COME_FROM.
     */
    public static void openSlide(Context context, int comeFrom) {
        Intent intent = new Intent(context, SlideActivity.class);
        intent.putExtra("COME_FROM", comeFrom);
        ((Activity) context).startActivityForResult(intent, 117);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Starts for code 118 with the normal transition, then records the open in OthersReport after
     * the launch call.
     */
    public static void openDailyContact(Context context) {
        Intent intent = new Intent(context, DailyContactActivity.class);
        ((Activity) context).startActivityForResult(intent, 118);
        OthersReport.reportKeepingInTouchOpen();
    }
}
