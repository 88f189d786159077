package com.ralnevia.spot.act;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.login.LoginFirstActivity;
import com.ralnevia.spot.entity.city.CityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Logged out: the launcher opens login and hands the application the sorted country list. */
    @Test
    public void loggedOutLaunchOpensLoginWithSortedCountries() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginFirstActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ArrayList<CityBean> cities = MyApplication.getInstance().getCityInfos();
        assertEquals(app.getResources().getStringArray(R.array.CountryCodes).length, cities.size());
        for (int i = 1; i < cities.size(); i++) {
            assertTrue(cities.get(i - 1).getName().compareTo(cities.get(i).getName()) <= 0);
        }
    }

    /** An entry is kept only when it splits into exactly three fields: phone, location, name. */
    @Test
    @SuppressWarnings("unchecked")
    public void countryEntriesWithoutThreeFieldsAreSkipped() throws Exception {
        SplashActivity splash = new CountryProbe(
                new String[] {"33,FR,France", "1,US", "44,GB,United Kingdom,x", "", "86,CN,China"});
        Method load = SplashActivity.class.getDeclaredMethod("loadCityList");
        load.setAccessible(true);

        ArrayList<CityBean> cities = (ArrayList<CityBean>) load.invoke(splash);

        assertEquals(2, cities.size());
        CityBean china = cities.get(0);
        assertEquals("86", china.getPhone());
        assertEquals("CN", china.getLocation());
        assertEquals("China", china.getName());
        assertEquals("France", cities.get(1).getName());
    }

    /** A SplashActivity whose CountryCodes array holds the given entries. */
    private static class CountryProbe extends SplashActivity {
        private final Resources resources;

        CountryProbe(String[] entries) {
            Resources base = RuntimeEnvironment.getApplication().getResources();
            resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String[] getStringArray(int id) {
                    return entries;
                }
            };
        }

        @Override
        public Resources getResources() {
            return resources;
        }
    }
}
