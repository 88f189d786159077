/*
 * Launch screen that sends the user straight to another screen based on login and permission
 * state. A logged-in user triggers disconnectAndSync and is then sent to the location permission
 * screen, to main, or to the share-after-register screen, checked in that order. A user who is not
 * logged in is sent to the first login screen. The country list is then built from the
 * CountryCodes array, sorted, and handed to MyApplication. In both branches onCreate ends by
 * calling AppUtils.getClipboardData.
 */
package com.ralnevia.spot.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.entity.city.CityBean;
import com.ralnevia.spot.utils.ActivityNavigator;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.CityPinyinComparator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.LoginUtils;
import com.ralnevia.spot.utils.PermissionUtils2;
import com.ralnevia.spot.utils.SafeHandler;

import java.util.ArrayList;
import java.util.Collections;

public class SplashActivity extends BaseActivity {
    private String tag2 = "SplashActivity";
    /**
     * Its callback handles nothing and returns false. The handler is only used to queue the
     * city-list job and is cleared in onDestroy.
     */
    private SafeHandler callbackHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginUtils.isLogin2()) {
            LoginUtils.disconnectAndSync();
            if (!PermissionUtils2.isPermissionGranted()) {
                LogUtil.i(tag2, "onCreate()---  toLocationPermission");
                ActivityNavigator.openLocationPermission(context);
            } else {
                // Reached only with the permission granted. isShareWhenRegister2 chooses between
                // main and the share step that follows registration.
                if (AppUtils.isShareWhenRegister2()) {
                    LogUtil.i(tag2, "onCreate()---  toMain");
                    ActivityNavigator.openMain(context, false);

                } else {
                    LogUtil.i(tag2, "onCreate()---  toShareAfterRegister");
                    ActivityNavigator.openShareAfterRegister(context);
                }
            }
        } else {
            ActivityNavigator.openLoginFirst(context);

            // Posting on the decor view defers the work until the view is attached. The inner post
            // then queues the city list load on callbackHandler, after login navigation has been
            // started.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (callbackHandler != null) {
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<CityBean> cityList = new ArrayList<>();
                                cityList = loadCityList();
                                MyApplication.getInstance().setCityInfos2(cityList);
                            }
                        });
                    }
                }
            });
        }
        AppUtils.getClipboardData();
    }

    /**
     * Turns each CountryCodes entry of the form "phone,location,name" into a CityBean, with
     * nameSort set to the first letter of the name, and returns the list sorted by
     * CityPinyinComparator. An empty array gives an empty list.
     */
    private ArrayList<CityBean> loadCityList() {
        ArrayList<CityBean> cityInfos  = new ArrayList<CityBean>();
        String[] countries = getResources().getStringArray(R.array.CountryCodes);
        if (countries != null) {
            for (int i = 0; i < countries.length; i++) {
                String[] country = countries[i].split(",");
                // Only entries that split into exactly three parts are kept. "a,b" gives 2 parts
                // and "a,b,c,d" gives 4, so both are dropped. String.split also drops trailing
                // empty strings, so "a,b," yields 2 parts and is skipped.
                if (country != null && country.length == 3) {
                    CityBean city = new CityBean();
                    city.setPhone(country[0]);
                    city.setLocation(country[1]);
                    city.setName(country[2]);
                    String firstLetter = AppUtils.getFirstLetter2(country[2]);
                    city.setNameSort(firstLetter);
                    cityInfos.add(city);
                }
            }
        }

        Collections.sort(cityInfos, new CityPinyinComparator());
        return cityInfos;
    }

    @Override
    protected void onDestroy() {
        if (callbackHandler != null) {
            // Nulling the field afterwards makes the null check in the posted decor-view runnable
            // skip queuing the load once the activity is destroyed.
            callbackHandler.removeCallbacks(null);
            callbackHandler = null;
        }
        super.onDestroy();
    }
    @Override
    protected int onVideoReleased() {
        return R.layout.act_splash;
    }
}
