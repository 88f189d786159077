/*
 * Receives ping events from EventBus on a background thread and sorts the device by its brand
 * string. Three brand families are only logged, while a null brand or any other brand goes to
 * onUnknownNetwork, which does nothing here.
 */
package com.ralnevia.spot.utils.network;

import com.ralnevia.spot.entity.eventbus.IPPingEvent;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PingEventHandler {
    private static String logTag = "NetWorkPing";

    /**
     * ASYNC delivers each event on an EventBus pool thread, apart from the poster's thread; a null
     * event or status 0 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onIPPingEvent(IPPingEvent event) {
        if (event == null || event.getStatus() == 0) {
            return;
        }
        DebugLogStub.debug(logTag, "onIPPingEvent()---  ");
        String brand = AppUtils.getBrand();
        if (brand == null) {
            onUnknownNetwork();
            return;
        }
        // contains is case-sensitive, so each brand matches only the spellings listed.
        if (brand.contains("Xiaomi") || brand.contains("xiaomi")) {
            DebugLogStub.debug(logTag, "onIPPingEvent()---  小米");

        } else if (brand.contains("HUAWEI") || brand.contains("Huawei") || brand.contains("huawei")) {
            DebugLogStub.debug(logTag, "onIPPingEvent()---  华为");

        } else if (brand.contains("Meizu") || brand.contains("meizu")) {
            DebugLogStub.debug(logTag, "onIPPingEvent()---  魅族");

        } else {
            onUnknownNetwork();
        }
    }

    public void onUnknownNetwork() {}
}
