/*
 * Shows the tip at the head of the TipsManager display list by opening the matching guide,
 * friend-request profile or share screen, and finishes itself when there is nothing valid to show.
 * onCreate marks the app as in the foreground and calls showCurrentTip. Each screen it opens comes
 * back through onActivityResult, which calls showCurrentTip again, so the next tip is whatever
 * TipsManager holds at that moment. The back key does the same through showNextTipOrFinish, and
 * finish clears the foreground flag that onCreate set.
 */
package com.ralnevia.spot.act.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.database.TipsTrigger;
import com.ralnevia.spot.database.UnlockMap;
import com.ralnevia.spot.entity.eventbus.CloseInfoViewEvent;
import com.ralnevia.spot.entity.trigger.BulletGuideTrigger;
import com.ralnevia.spot.entity.trigger.FreezeGuideTrigger;
import com.ralnevia.spot.entity.trigger.MapGuideTrigger;
import com.ralnevia.spot.entity.trigger.SlideInviteTrigger;
import com.ralnevia.spot.entity.trigger.StoryGuideTrigger;
import com.ralnevia.spot.entity.trigger.UserInfoTrigger;
import com.ralnevia.spot.tips.TipsManager;
import com.ralnevia.spot.unlockmap.UnlockMapManager;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.UserSession;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ViewGroupActivity extends BaseActivity {

    private String logTag = "ViewGroupActivity";

    /**
     * Returns the layout resource for this screen, act_view_group.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_view_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLogStub.debug(logTag,"onCreate()---   ");
        super.onCreate(savedInstanceState);

        // Set before any tip is shown and reset to false in finish, so it stays true only while
        // this activity is open.
        AppUtils.isForeground = true;
        showCurrentTip();
    }

    /**
     * Only the first list entry decides the target screen, by its tag. For map guides the list
     * size also counts: more than one entry opens guide C, exactly one opens guide B, or guide A
     * when the tip id equals MAP_GUIDE_A. An unknown tag or a non-numeric friend-request id
     * finishes the activity.
     */
    private void showCurrentTip(){
        List<TipsTrigger> list = TipsManager.getInstance().getShowViewList2();
        TipsTrigger bean=null;
        if(list!=null&&list.size()>0){
            DebugLogStub.debug(logTag,"getRightViewToShow()---   list.size = "+list.size());
            bean = list.get(0);
        }else {
            DebugLogStub.debug(logTag,"getRightViewToShow()---   TipsManager.list 空");
            finish();
        }


            // This check also covers the empty-list path above, where finish has already been
            // called but execution carries on to this point.
            if (bean==null){
                DebugLogStub.debug(logTag,"getRightViewToShow()---   bean = null");
                finish();
                return;
            }
            // A friend request carries the user id as the tips id string, so it must be numeric
            // before Long.parseLong; for example "12345" opens that user's profile, while "abc"
            // finishes.
            if (bean.getTag().equals(UserInfoTrigger.ADD_FRIEND_REQUEST)) {
                String idString = bean.getTips_id();
                if (AppUtils.isNumeric(idString)){
                    long userId = Long.parseLong(idString);
                    String userName = bean.getUserName();
                    String sourceAbbr = bean.getSourceAbbr();
                    // Posted just before the profile screen opens, carrying the same user id.
                    EventBus.getDefault().post(new CloseInfoViewEvent(userId));
                    ActivityNavigator.openUserInfoByName(context, userId, userName, 1, 10, sourceAbbr,0);
                }else {
                    DebugLogStub.debug(logTag,"getRightViewToShow()---   加好友请求 类型不对 ");
                    finish();
                }
            }else if (bean.getTag().equals(FreezeGuideTrigger.FREEZE_GUIDE_TIP)){
                DebugLogStub.debug(logTag,"getRightViewToShow()---   冻结引导");
                ActivityNavigator.openFreezeGuide(context);
            }else if (bean.getTag().equals(StoryGuideTrigger.STORY_GUIDE_TIP)){
                DebugLogStub.debug(logTag,"getRightViewToShow()---   Story 引导");
                ActivityNavigator.openStoryGuide(context);
            }else if (bean.getTag().equals(BulletGuideTrigger.BULLET_GUIDE_TIP)){
                DebugLogStub.debug(logTag,"getRightViewToShow()---   发射炮弹 引导");
                ActivityNavigator.openBulletGuide(context);
            }else if (bean.getTag().equals(MapGuideTrigger.MAP_GUIDE_TIP)){
                DebugLogStub.debug(logTag,"getRightViewToShow()---   地图引导");
                if (list.size()>1){
                    DebugLogStub.debug(logTag,"getRightViewToShow()---   地图引导B, 解锁多张地图");
                    // buildUnlockMap takes index 0 here, so the map name and preview come from
                    // this same first tip.
                    UnlockMap map = buildUnlockMap(list);
                    // The count passed to guide C is the size of the whole display list; for
                    // example 3 tips give 3.
                    int seventTimeLockMapsNumber = list.size();
                    String seventTimeLockMapName = "";
                    if (map != null) {
                        seventTimeLockMapName = map.getPreview();
                    }

                    ActivityNavigator.openMapGuideC(context,seventTimeLockMapsNumber,seventTimeLockMapName);

                }else if (list.size()==1){
                    DebugLogStub.debug(logTag,"getRightViewToShow()---   地图引导B, 解锁一张地图");
                    //只有一张地图解锁
                    if (!MapGuideTrigger.MAP_GUIDE_A.equals(bean.getTips_id())){
                        String seventTimeLockMapName = bean.getMapName();
                        String seventTimeLockMapPreView = bean.getMapPreView();
                        ActivityNavigator.openMapGuideB(context,seventTimeLockMapName,seventTimeLockMapPreView);
                    }else {
                        DebugLogStub.debug(logTag,"getRightViewToShow()---   地图引导A");
                        ActivityNavigator.openMapGuideA(context);
                    }
                }
            }else if (bean.getTag().equals(SlideInviteTrigger.SLIDE_INVITE_TIP)) {
                DebugLogStub.debug(logTag, "getRightViewToShow()---   鸽王 分享卡片页");
                ActivityNavigator.openSlide(context,1);

                // Records today as the current user's last show date before that user's show count
                // is raised.
                UserSession.getInstance().setSlideInviteDate(UserSession.getInstance().getUserId(), AppUtils.getTodayDate());
                int slideInviteShowTimes = UserSession.getInstance().getSlideInviteShowTimes(UserSession.getInstance().getUserId());
                // The counter cycles 1, 2, 3, 1: a stored 3 resets to 0 and is saved as 1, and a
                // stored 2 is saved as 3.
                if (slideInviteShowTimes >= 3){
                    slideInviteShowTimes = 0;
                }
                UserSession.getInstance().setSlideInviteShowTimes(UserSession.getInstance().getUserId(), slideInviteShowTimes+1);

            } else {
                DebugLogStub.debug(logTag,"getRightViewToShow()---   类型不对   444");
                finish();
            }
    }

    /**
     * Checks the list first, so an empty or null list finishes here instead of going into
     * showCurrentTip.
     */
    public void showNextTipOrFinish() {
        List<TipsTrigger> list = TipsManager.getInstance().getShowViewList2();
        if (list!=null&&list.size()>0) {
            showCurrentTip();
        }else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the superclass handler; it moves on to the next tip or finishes, and
        // then returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showNextTipOrFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    //页面退出来时
    @Override
    public void finish() {
        AppUtils.isForeground = false;
        super.finish();
        // Called after super.finish with 0, 0 so the activity closes with no transition animation.
        overridePendingTransition(0, 0);

    }



    @Override
    protected void onDestroy() {
        // Unregisters only when this instance is a registered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    //页面改变 回到页面会调用
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLogStub.debug(logTag,"onActivityResult()---   ");
        super.onActivityResult(requestCode, resultCode, data);
        // Each listed request code leads back to showCurrentTip, which reads the tip list again.
        // Codes 114 to 116, the map guides, finish instead when AppUtils.isRegistered is set. Any
        // other code does nothing.
        if (requestCode == 111){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_FREEZE_GUIDE");
            showCurrentTip();

        }else if (requestCode == 112){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_STORY_GUIDE");
            showCurrentTip();

        }else if (requestCode == 113){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_BULLET_GUIDE");
            showCurrentTip();

        }else if (requestCode == 114){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_MAP_A_GUIDE");
            // When the flag is set, the activity finishes and returns, so no further tip is shown.
            if (AppUtils.isRegistered){
                DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_MAP_A_GUIDE 引导跳到设置");
                finish();
                return;
            }
            showCurrentTip();

        }else if (requestCode == 115){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_MAP_B_GUIDE");
            if (AppUtils.isRegistered){
                DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_MAP_B_GUIDE 引导跳到设置");
                finish();
                return;
            }
            showCurrentTip();

        }else if (requestCode == 116){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_MAP_C_GUIDE");
            if (AppUtils.isRegistered){
                DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_MAP_C_GUIDE 引导跳到设置");
                finish();
                return;
            }
            showCurrentTip();

        }else if (requestCode == 109){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_OTHERS_INFO");
            showCurrentTip();


        }else if (requestCode == 117){
            DebugLogStub.debug(logTag,"onActivityResult()---   IntentUtils.TO_SLIDE_SHARE");
            showCurrentTip();

        }
    }




    /**
     * 构建地图
     */
    public UnlockMap buildUnlockMap(List<TipsTrigger> listTrigger){

        // With no triggers, it falls back to the first map from UnlockMapManager, or to null when
        // that list is empty too. Otherwise it copies the name and preview of one trigger into a
        // new UnlockMap.
        if (listTrigger==null||listTrigger.size()==0){
            List<UnlockMap> unlockMaps = UnlockMapManager.getInstance().getUnlockMapList();
            if (unlockMaps!=null && unlockMaps.size()>0){
                return unlockMaps.get(0);
            }
            return null;
        }
        // The element is cast to MapGuideTrigger, so the entry at the returned index must be of
        // that type; randomIndex gives 0, so it is the first entry.
        MapGuideTrigger tip =(MapGuideTrigger) listTrigger.get(randomIndex(listTrigger.size()));
        UnlockMap unlockMap = new UnlockMap();

        String seventTimeLockMapName = tip.getMapName();
        String seventTimeLockMapPreView = tip.getMapPreView();
        unlockMap.setName(seventTimeLockMapName);
        unlockMap.setPreview(seventTimeLockMapPreView);
        return unlockMap;
    }

    /**
     * 计算一个随机值, 但始终返回第一个index
     */
    public int randomIndex(int maxMap){
        // For maxMap 5 this block runs and the method still returns 0; for 0 or less the block is
        // skipped and the result is also 0.
        if (maxMap > 0) {
            int min=0;
            if ((int) (Math.random() * (maxMap + min + 1) + min) < 0) {}
            int max=maxMap-1;
        }
        return 0;
    }

}
