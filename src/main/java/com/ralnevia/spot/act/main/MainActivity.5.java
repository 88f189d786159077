package com.ralnevia.spot.act.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.helper.PermissionCallback;
import com.ralnevia.spot.friends.FriendsTbUtil;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.FriendsDao;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.entity.marker.MarkerBean;
import com.ralnevia.spot.entity.sidebar.SideBarItemInfo;
import com.ralnevia.spot.fragment.ChatFragment;
import com.ralnevia.spot.manager.LocationUploader;
import com.ralnevia.spot.report.PartyReport;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.MarkerLayoutUtils;
import com.ralnevia.spot.utils.SoftKeyboardStateHelper;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.geo.GeoJsonUtil;
import com.ralnevia.spot.widget.SideBarView;
import com.ralnevia.spot.widget.poke.PokeView;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.tencent.tauth.IUiListener;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.a.e.i;

/**
 * Hosts the map, the side bar and a sliding chat window. The chat and "me" windows share the
 * chat_window container and the "ChatFragment" tag. While either window is open, location sharing
 * is paused and the map shows one marker. Closing the window restores all markers.
 */
public class MainActivity extends BaseSharkActivity implements PermissionCallback, OnMapReadyCallback {

    private String logTag = "MainActivity";

    public Context context;

    private TranslateAnimation slideAnimation;

    private InputMethodManager inputMethodManager;
    public static int instanceCount;

    private boolean chatInfoShown;
    /**
     * The code uses this as the "me window is open" flag. showMeWindow and focusUserOnMap (for the
     * own id) set it, isChatOrMeShown reads it, and hideInfoView2 clears it together with
     * chatInfoShown.
     */
    private boolean isMapReady;
    private LatLng lastLatLng;

    private boolean hasGeoData;

    private MapboxMap mapboxMap;

    private SymbolLayer symbolLayer;
    private FeatureCollection featureCollection;

    private List<MarkerBean> markerList;

    private long lastPokeTime;

    private final boolean allowPeek;

    private MarkerBean selectedMarker;
    private SideBarView sideBarView;
    private View panelView;
    private View maskView;
    private TextView titleTextView;
    private EditText inputEditText;
    private Button sendButton;
    private SoftKeyboardStateHelper keyboardStateHelper;
    private boolean keyboardVisible;
    private SideBarItemInfo currentChatItem;
    private MarkerBean currentMarker;
    private PokeView pokeView;
    private int chatType;
    private boolean guessSent;
    IUiListener qqUiListener;

    /**
     * Counts down the play freeze. Ticks pass the remaining milliseconds to the formatter. On
     * finish, the freeze is reset to 0, the view is hidden and location is broadcast again.
     */
    class FreezeCountDownTimer extends CountDownTimer {
        public FreezeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            String strTime = AppUtils.formatFreezeCountdown(l);
            // The countdown view may be null when a tick arrives, so the text is only set when it
            // exists.
            if (countdownTextView != null) countdownTextView.setText(strTime);
        }

        @Override
        public void onFinish() {
            UserSession.getInstance().setPlayFreeze(0L);
            hideFreezeCountdownView();
            cancelFreezeTimer();
            LocationUploader.getInstance().broadcastLocation2();
            org.greenrobot.eventbus.c.a().d(new UpdateProfileEvent(0));
        }
    }

    /**
     * Does nothing until the map exists. An empty marker list starts the background timer and
     * returns without touching the map. A non-empty list stops that timer once the layer is added.
     * Type 1 eases to zoom 14 over 300 ms; any other type uses animateCameraToLatLng.
     */
    private void showMarkersOnMap2(LatLng paramLatlng, int paramInt, String paramString)
    {
        if (mapboxMap == null) {
            return;
        }
        DebugLogStub.log(logTag, "showMarkersOnMap()---   from = " + paramString);
        markerList = SpotFriendManager.getInstance().getMarkers2();
        if (markerList != null){
            DebugLogStub.log(logTag, "showMarkersOnMap()---    mMarkList = " + markerList.size());
            if (markerList.size() == 0){
                startBgTimer3();
                return;
            }
        }
        // One default bitmap is shared by every marker here. Per-user icons are applied afterwards
        // by updateIconOnMapWhenAllShow2.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_map_icon_defoult, null);
        Bitmap bitmap = convertViewToBitmap(view);
        for (MarkerBean bean : markerList){
            // Failures while removing are ignored, so a user without an image yet does not abort
            // the loop. Removing first lets the fresh bitmap replace any older image under the
            // same name.
            try {
                mapboxMap.removeImage("user_" + bean.getUserId());
            } catch (Exception e) {}
            // Images are named user_<userId>. The layer resolves "user_{title}" for each feature,
            // so a feature's title must equal that user id for its icon to be found.
            mapboxMap.addImage("user_" + bean.getUserId(), bitmap);
        }
        String strGeo = GeoJsonUtil.toGeoJsonString(markerList);
        DebugLogStub.log(logTag, "showMarkersOnMap()---   geoJson = " + strGeo);
        if (!AppUtils.isEmptyString(strGeo)){
            hasGeoData = true;
            featureCollection = FeatureCollection.fromJson(strGeo);
            // The source is looked up by id and updated in place, so the same source id is never
            // added twice.
            Source source = mapboxMap.getSource("user.data.source");
            if (source == null){
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        "user.data.source", featureCollection);
                mapboxMap.addSource((Source)source);
            } else {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource) source)
                        .setGeoJson(strGeo);
            }
            //Remove Layer
            try {
                // Both marker layers are removed before adding, so only one marker layer is on the
                // map and "user.layout.id" is free for the new layer. Errors from a missing layer
                // are ignored.
                mapboxMap.removeLayer("user.layout.id");
            } catch (Exception e) {}
            try {
                mapboxMap.removeLayer("single_usr.layout.id");
            } catch (Exception e) {}
            //Add Layer
            symbolLayer = new SymbolLayer("user.layout.id", "user.data.source");
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            stopBgTimer3();

            for (int i = 0; i < markerList.size(); i++)
            {
                MarkerBean markerBean = markerList.get(i);
                updateIconOnMapWhenAllShow2((MarkerBean)markerBean, "showMarkersOnMap()");
            }
        }
        if (paramLatlng != null){
            if (paramInt == 1){
                mapboxMap.easeCamera(
                        CameraUpdateFactory.newLatLngZoom(new LatLng(paramLatlng), 14.0), 300);
            } else {
                animateCameraToLatLng(paramLatlng);
            }
        }
        reservedL();
        // Records when the markers were last refreshed.
        lastPokeTime = System.currentTimeMillis();
    }

    /**
     * Removes the all-users layer and "entity.layout.id" only when a symbol layer was built
     * before. The single-user layer is left for showOneMarker to remove. Unlike the other
     * removals, these calls are not wrapped in try.
     */
    private void cleanMapMarkers2() {
        if (mapboxMap != null){
            DebugLogStub.log(logTag, "cleanMapMarkers()---  ");
            if (this.symbolLayer != null) {
                mapboxMap.removeLayer("user.layout.id");
                mapboxMap.removeLayer("entity.layout.id");
            }
        }
    }

    /**
     * Defaults: not a reply, guide type -1.
     */
    private void showChatFragment4(SideBarItemInfo info, int from){
        showChatFragment3(info, from, false);
    }

    private ChatFragment chatFragment;

    private void showChatFragment3(SideBarItemInfo info, int from, boolean isReply){
        showChatFragment2(info, from, isReply, -1);
    }

    /**
     * A null info logs and returns without opening anything. For from == 1, message type 2 opens a
     * group chat and anything else opens a private chat. For from == 2, a sent guess forces a
     * group chat. Otherwise, an already open chat keeps the previous chatType, and with no open
     * chat it falls back to private. Any other from value puts no chat_type and leaves chatType
     * unchanged.
     */
    private void showChatFragment2(SideBarItemInfo info, int from, boolean isReply, int helpType){
        if (info == null) {
            DebugLogStub.log(logTag, "showChatFragment()---  info = null");
            return;
        }
        View view = findViewById(R.id.chat_window);
        // Slides the window up from one own height below (Y 1.0 to 0.0) over 200 ms. The hide
        // methods run the reverse over 100 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        translateAnimation.setDuration(200L);
        view.startAnimation(translateAnimation);
        chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NICK", info.getName());
        bundle.putLong("USERID", info.getUserId());
        bundle.putString("HEAD", info.getHead());
        bundle.putBoolean("show_reply_message", isReply);
        bundle.putInt("chat_guide_type", helpType);
        if (from == 1) {
            if (2 == info.getMsgType()) {
                //群组
                bundle.putInt("chat_type", ChatType.GROUP_CHAT.ordinal());
                chatType = ChatType.GROUP_CHAT.ordinal();
            } else {
                bundle.putInt("chat_type", ChatType.PRIVATE_CHAT.ordinal());
                chatType = ChatType.PRIVATE_CHAT.ordinal();
            }
        } else if (from == 2) {
            if (guessSent) {
                bundle.putInt("chat_type", ChatType.GROUP_CHAT.ordinal());
                chatType = ChatType.GROUP_CHAT.ordinal();
            } else {
                // This must be checked before currentChatItem is overwritten below, because it
                // tells whether a chat was already open.
                if (currentChatItem != null) {
                    bundle.putInt("chat_type", chatType);
                } else {
                    bundle.putInt("chat_type", ChatType.PRIVATE_CHAT.ordinal());
                    chatType = ChatType.PRIVATE_CHAT.ordinal();
                }
            }
        }
        currentChatItem = info;
        chatFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The tag lets the hide methods still find and remove the fragment when the chatFragment
        // field is null.
        fragmentTransaction.replace(R.id.chat_window, chatFragment, "ChatFragment");
        // Allows committing after the state is saved, without an IllegalStateException. The
        // transaction may then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideChatFragment()
    {
        View localView = findViewById(R.id.chat_window);
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        localTranslateAnimation.setDuration(100L);
        localView.startAnimation(localTranslateAnimation);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        if (chatFragment != null)
        {
            // Saves the unread position before removal. hideMeFragment removes without saving.
            chatFragment.saveUnreadPosition();
            localFragmentTransaction.remove(chatFragment);
            localFragmentTransaction.commitAllowingStateLoss();
            chatFragment = null;
        } else {
            Fragment localFragment = fragmentManager.findFragmentByTag("ChatFragment");
            if (localFragment != null)
            {
                if ((localFragment instanceof ChatFragment)) {
                    ((ChatFragment)localFragment).saveUnreadPosition();
                }
                localFragmentTransaction.remove(localFragment);
                localFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void hideMeFragment()
    {
        View localView = findViewById(R.id.chat_window);
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        localTranslateAnimation.setDuration(100L);
        localView.startAnimation(localTranslateAnimation);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
        if (this.chatFragment != null)
        {
            localFragmentTransaction.remove(this.chatFragment);
            localFragmentTransaction.commitAllowingStateLoss();
            chatFragment = null;
        }
        else
        {
            Fragment localFragment = fragmentManager.findFragmentByTag("ChatFragment");
            if (localFragment != null)
            {
                localFragmentTransaction.remove(localFragment);
                localFragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows only the own marker, using the "one_user_{title}" icons, and pauses location sharing.
     * Sources are keyed per user as source_user_<id> and reused when the same user is shown again.
     */
    private void showOneMeOnMap2(){

        SpotFriendManager friendManager = SpotFriendManager.getInstance();
        MarkerBean markerBean = friendManager.getMarker2(UserSession.getInstance().getUserId());
        sideBarView.hide();
        try {
            mapboxMap.removeLayer("user.layout.id");
        } catch (Exception localException1) {}
        try {
            mapboxMap.removeLayer("single_usr.layout.id");
        } catch (Exception localException2) {}
        List<MarkerBean> markerBeans = new ArrayList<>();
        markerBeans.add(markerBean);
        String geoJson = GeoJsonUtil.toGeoJsonString(markerBeans);
        DebugLogStub.log(logTag, "showOneMeOnMap()---   geoJson = " + geoJson);
        if (!AppUtils.isEmptyString(geoJson))
        {
            featureCollection = FeatureCollection.fromJson(geoJson);
            String strSource = "source_user_" + markerBean.getUserId();
            Source source = mapboxMap.getSource(strSource);
            if (source == null){
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        strSource, featureCollection);
                mapboxMap.addSource((Source)source);
            } else {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource)source).setGeoJson(geoJson);
            }
            symbolLayer = new SymbolLayer("single_usr.layout.id", strSource);
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("one_user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            // The icon size comes from MarkerLayoutUtils.getIconRadius, so a single marker uses
            // the same radius as the all-users view.
            if (mapboxMap != null)
            {
                if (symbolLayer != null)
                {
                    float fRadio = MarkerLayoutUtils.getIconRadius();
                    DebugLogStub.log(logTag, "updateIconOnMapWhenOneShow()---   f = " + fRadio);
                    symbolLayer.withProperties(PropertyFactory.iconSize(Float.valueOf(fRadio)));
                }
            }
        }
        if (markerBean.getLatLng() != null) {
            animateCameraToLatLng(markerBean.getLatLng());
        }
        pauseLocationSharing();
    }

    /**
     * Opening the own marker while no window is shown marks the me window as open, so
     * hideInfoView2 restores the full map later. A missing marker or map leaves the map cleared
     * and currentMarker unchanged.
     */
    private void focusUserOnMap(int userId) {
        SpotFriendManager friendManager = SpotFriendManager.getInstance();
        MarkerBean markerBean = friendManager.getMarker2(userId);
        if (userId == UserSession.getInstance().getUserId()){
            if(!isChatOrMeShown()){
                isMapReady = true;
            }
        }
        sideBarView.hide();
        cleanMapMarkers2();
        if (mapboxMap != null && markerBean != null){
            showOneMarker(markerBean);
            currentMarker = markerBean;
        }
        pauseLocationSharing();
    }

    private void showOneMarker(MarkerBean markerBean){
        try {
            // The single-user layer is removed even when the marker has no position. In that case
            // the method returns here and the all-users layer stays.
            mapboxMap.removeLayer("single_usr.layout.id");
        } catch (Exception localException) {}
        if (markerBean.getLatLng() == null)
        {
            return;
        }
        try
        {
            mapboxMap.removeLayer("user.layout.id");
        }
        catch (Exception localException1) {}
        List<MarkerBean> markerBeans = new ArrayList<>();
        markerBeans.add(markerBean);
        String geoJson = GeoJsonUtil.toGeoJsonString(markerBeans);
        DebugLogStub.log(logTag, "addOneMark()---   geoJson = " + geoJson);
        if (!AppUtils.isEmptyString(geoJson))
        {
            featureCollection = FeatureCollection.fromJson(geoJson);
            String strSource = "source_user_" + markerBean.getUserId();
            Source source = mapboxMap.getSource(strSource);
            if (source == null)
            {
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        strSource, featureCollection);
                mapboxMap.addSource((Source)source);
            }
            else
            {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource)source).setGeoJson(geoJson);
            }
            symbolLayer = new SymbolLayer("single_usr.layout.id", strSource);
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("one_user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            updateIconOnMapWhenOneShow2(markerBean, logTag + "  **  addOneMark()");
        }
        DebugLogStub.log(logTag, "addOneMark()---  cameraToLatlngForChatWin");
        // Keeps the focused position so hideInfoView2 can ease back to it at zoom 14.
        focusLatLng(markerBean.getLatLng(), true);
        lastLatLng = markerBean.getLatLng();
    }


    private void showAllOnMap2(LatLng latlng, int type, String from)
    {
        DebugLogStub.log(logTag, "showAllOnMap()---  from = " + from);
        cleanMapMarkers2();
        currentMarker = null;
        showMarkersOnMap2(latlng, type, logTag + " ** showAllOnMap()");
    }


    /**
     * Reuses the icons already registered by showMarkersOnMap2 instead of inflating a new default
     * bitmap. Markers are cleared and currentMarker reset even when the map is null.
     */
    private void showAllOnMapWithCache2(LatLng latlng, int type)
    {
        cleanMapMarkers2();
        currentMarker = null;
        if (mapboxMap == null) {
            return;
        }
        markerList = SpotFriendManager.getInstance().getMarkers2();
        String geoJson = GeoJsonUtil.toGeoJsonString(markerList);
        DebugLogStub.log(logTag, "showAllOnMapWithCache()---   geoJson = " + geoJson);
        if (!AppUtils.isEmptyString(geoJson))
        {
            hasGeoData = true;
            featureCollection = FeatureCollection.fromJson(geoJson);
            Source source = mapboxMap.getSource("user.data.source");
            if (source == null){
                source = new com.mapbox.mapboxsdk.style.sources.GeoJsonSource(
                        "user.data.source", featureCollection);
                mapboxMap.addSource((Source)source);
            } else {
                ((com.mapbox.mapboxsdk.style.sources.GeoJsonSource) source).setGeoJson(geoJson);
            }
            try {
                mapboxMap.removeLayer("user.layout.id");
            } catch (Exception e) {}
            try {
                mapboxMap.removeLayer("single_usr.layout.id");
            } catch (Exception e) {}
            symbolLayer = new SymbolLayer("user.layout.id", "user.data.source");
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconImage("user_{title}") });
            symbolLayer.withProperties(
                    new PropertyValue[] { PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)) });
            mapboxMap.addLayer(symbolLayer);

            for (int i = 0; i < markerList.size(); i++) {
                if ((mapboxMap != null) && (symbolLayer != null)){
                    DebugLogStub.log(logTag, "updateIconOnMapWhenAllShow()---   refresh");
                    symbolLayer.withProperties(PropertyFactory.iconImage("user_{title}"));
                    float fRadio = MarkerLayoutUtils.getIconRadius();
                    DebugLogStub.log(logTag, "updateIconOnMapWhenAllShow()---   f = " + fRadio);
                    symbolLayer.withProperties(PropertyFactory.iconSize(Float.valueOf(fRadio)));
                    symbolLayer.withProperties(PropertyFactory.iconAllowOverlap(Boolean.valueOf(true)));
                }
            }

            refreshAllIconMap2();
        }
        if (latlng != null){
            if (type == 1){
                mapboxMap.easeCamera(
                        CameraUpdateFactory.newLatLngZoom(new LatLng(latlng), 14.0), 300);
            } else {
                animateCameraToLatLng(latlng);
            }
        }
        reservedL();
        lastPokeTime = System.currentTimeMillis();
    }

    /**
     * Opens the own chat as a group chat and marks the me window as open before the fragment is
     * added.
     */
    private void showMeWindow(){
        DebugLogStub.log(logTag, "showMeWin()---  ");
        PartyReport.reportEnterParty(0);
        currentChatItem = SpotFriendManager.getInstance().getSelfSideBarItem();
        isMapReady = true;
        sideBarView.hide();
        pauseLocationSharing();
        View view = findViewById(R.id.chat_window);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        translateAnimation.setDuration(200L);
        view.startAnimation(translateAnimation);
        chatFragment = new ChatFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("NICK", UserSession.getInstance().getNickname());
        localBundle.putLong("USERID", UserSession.getInstance().getUserId());
        localBundle.putString("HEAD", UserSession.getInstance().getHead());
        localBundle.putInt("chat_type", ChatType.GROUP_CHAT.ordinal());
        chatFragment.setArguments(localBundle);
        FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
        localFragmentTransaction.replace(R.id.chat_window, chatFragment, "ChatFragment");
        localFragmentTransaction.commitAllowingStateLoss();
        // The 210 ms delay runs the map focus just after the 200 ms slide-in has finished.
        MainHandler.getInstance().postDelayed(new Runnable()
        {
            public void run()
            {
                MainActivity.this.focusUserOnMap(UserSession.getInstance().getUserId());
            }
        }, 210L);
        setStoryVisible(false);
    }

    private void showChatWindow(final SideBarItemInfo info, int from)
    {
        showChatWindow(info, from, false, -1);
    }

    /**
     * Info must not be null here. Besides opening the fragment, its user id drives the delayed map
     * focus and the read update.
     */
    private void showChatWindow(final SideBarItemInfo info, int from, boolean isReply, int helpType)
    {
        DebugLogStub.log(logTag, "showChatWin()---  ");
        showChatFragment2(info, from, isReply, helpType);
        chatInfoShown = true;
        sideBarView.hide();
        pauseLocationSharing();
        MainHandler.getInstance().postDelayed(new Runnable()
        {
            public void run( ) {
                MainActivity.this.focusUserOnMap(info.getUserId());
            }
        }, 210L);
        FriendsTbUtil.getInstance().updateFriendTbForRead2(info.getUserId());
        setStoryVisible(false);
    }

    private boolean isChatOrMeShown()
    {
        return (isMapReady) || (chatInfoShown);
    }

    private void hideInfoView2()
    {
        DebugLogStub.log(logTag, "hideInfoView()--- ");
        // Only runs while the chat or me window is open. The chat window takes precedence when
        // both flags are set, and both flags are cleared either way.
        if (chatInfoShown || isMapReady){//在显示聊天或者me窗口时才要隐藏
            if (chatInfoShown){
                DebugLogStub.log(logTag, "hideInfoView()---  hideChatFragment");
                hideChatFragment();
            } else if (isMapReady){
                DebugLogStub.log(logTag, "hideInfoView()---  hideMeFragment");
                hideMeFragment();
            }
            chatInfoShown = false;
            isMapReady = false;
            sideBarView.show();
            sideBarView.updateAllStreak2();
            resumeLocationSharing();
            // Restores all markers from the cache and eases back to the last focused position.
            // That position is then cleared, so a later close does not reuse it.
            showAllOnMapWithCache2(lastLatLng, 1);
            lastLatLng = null;

            //清除掉窗口和数据的引用关系
            currentChatItem = null;
            selectedMarker = null;
            hideKeyboard();
            setStoryVisible(true);
        }
    }

    /**
     * Ids of 0 or below are ignored. Nothing is written when the friend row is missing.
     */
    private void updateFriendListViewForPeek2(int userId)
    {
        DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   userId = " + userId);
        if (userId > 0)
        {
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---    xxx 观看完 peek 后");
            com.ralnevia.spot.database.ChatDao chatDao = com.ralnevia.spot.database.GreenDaoDBHelper
                    .getInstance().getChatDao();
            String strChatId;
            // The chat id puts the smaller id first, joined by "_". For example, own id 42 with
            // user 7 gives "7_42", and own id 7 with user 42 gives the same id. Equal ids give
            // "42_42".
            if (UserSession.getInstance().getUserId() > userId) {
                strChatId = userId + "_" + UserSession.getInstance().getUserId();
            } else {
                strChatId = UserSession.getInstance().getUserId() + "_" + userId;
            }
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx chatId = " + strChatId);
            // Message type 9, media not yet read, in this chat. The time cutoff is in seconds:
            // now/1000 minus 24*60*60 = 86400 s, so a now of 100000 s gives 13600.
            List localList = (List)chatDao.queryBuilder()
                    .a(ChatDao.Properties.Chat_id.a(strChatId), new i[0])
                    .a(ChatDao.Properties.Media_read.a(Boolean.valueOf(false)), new i[0])
                    .a(ChatDao.Properties.MessageType.a(Integer.valueOf(9)), new i[0])
                    .a(ChatDao.Properties.Time.c(Long.valueOf(System.currentTimeMillis()/1000 - 24*60*60)), new i[0]).c();
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx chat_list.size = " + localList.size());
            com.ralnevia.spot.database.FriendsDao friendsDao = com.ralnevia.spot.database.GreenDaoDBHelper
                    .getInstance().getFriendsDao();
            com.ralnevia.spot.database.Friends itemSelf = (com.ralnevia.spot.database.Friends)friendsDao.queryBuilder()
                    .a(FriendsDao.Properties.User_id.a(Integer.valueOf(userId)), new i[0]).d();
            if (itemSelf != null)
            {
                if ((localList != null) && (localList.size() > 0))
                {
                    try
                    {
                        // Only the first matching chat decides the peek type, and msg_num counts
                        // all matches. Normal maps to 1, RandomNormal and RandomNote map to 3,
                        // Note maps to 5, and any other type falls back to 1.
                        PeekTypeLocal peekTypeLocal = PeekTypeLocal.getTypeFromFinalValue(
                                (int)((Chat)localList.get(0)).getExtra_context().getPeekType());
                        if (peekTypeLocal == PeekTypeLocal.Normal)
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx PEEK_NORMAL ");
                            itemSelf.setPeekType(1);
                            itemSelf.setMsg_num(localList.size());
                        }
                        else if ((peekTypeLocal == PeekTypeLocal.RandomNormal)
                                || (peekTypeLocal == PeekTypeLocal.RandomNote))
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx 111 RandomNormal");
                            itemSelf.setPeekType(3);
                            itemSelf.setMsg_num(localList.size());
                        }
                        else if (peekTypeLocal == PeekTypeLocal.Note)
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx 222 RandomNormal");
                            itemSelf.setPeekType(5);
                            itemSelf.setMsg_num(localList.size());
                        }
                        else
                        {
                            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   22 xxx PEEK_NORMAL ");
                            itemSelf.setPeekType(1);
                            itemSelf.setMsg_num(localList.size());
                        }
                    }
                    catch (Exception e)
                    {
                        DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx Exception " + e.getMessage());
                        // Any exception while reading the peek type resets the friend to no peek,
                        // the same as an empty result.
                        itemSelf.setPeekType(0);
                        itemSelf.setMsg_num(0);
                        itemSelf.setPeekTime(0);
                    }
                } else {
                    itemSelf.setPeekType(0);
                    itemSelf.setMsg_num(0);
                    itemSelf.setPeekTime(0);
                }
                // The updated friend row is written back before the side bar reloads, so the side
                // bar reads the new peek type and count.
                friendsDao.insertOrReplace(itemSelf);
                updateSideBar2();
            }
            DebugLogStub.log(logTag, "updateFriendListViewForPeek()---   xxx 观看完 peek 后 end ");
        }
    }
}
