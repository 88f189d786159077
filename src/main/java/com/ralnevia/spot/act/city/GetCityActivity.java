/*
 * Shows a list of country entries, each with a phone code, a location and a name, and lets the
 * user jump through the list by touching a letter in a side index. The entries come from a list
 * held by MyApplication when it is non-empty. Otherwise they are built from the CountryCodes
 * string array, sorted with CityPinyinComparator and stored back into MyApplication. Both paths
 * fill sectionIndex before the adapter and letter listener are attached, so a letter touch always
 * finds the position map ready.
 */
package com.ralnevia.spot.act.city;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.adapter.CityListAdapter;
import com.ralnevia.spot.entity.city.CityBean;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.CityPinyinComparator;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 城市数据设置Activity
 */
public class GetCityActivity extends BaseActivity {
    private String logTag = "GetCityActivity";

    private Toolbar toolbar;
    private TextView titleView;

    //城市数据列表
    private ArrayList<CityBean> cityList = new ArrayList<>();

    private ListView listView;
    private CityListAdapter adapter;
    private MyLetterListView letterListView;
    /**
     * Maps each sort key to the list position where its run of entries begins; filled in onCreate
     * and read only by LetterTouchListener.
     */
    private HashMap<String, Integer> sectionIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.country_code_txt);

        listView = (ListView) findViewById(R.id.lv_city);

        letterListView = (MyLetterListView) findViewById(R.id.letterListView);
        sectionIndex = new HashMap<>();

        // When MyApplication already holds entries, they are used as they are, without sorting
        // again, and the screen is set up at once.
        if (MyApplication.getInstance().getCityInfos() != null && MyApplication.getInstance().getCityInfos().size() > 0) {
            LogUtil.debug(logTag, "getCityInfos()---   MyApplication got it");
            cityList = MyApplication.getInstance().getCityInfos();

            // Records the first index of each run of equal sort keys, so sorted keys A, A, B give
            // A→0 and B→2. The placeholder " " for index 0 makes the first entry start a section.
            // The loop expects equal keys to be adjacent: if a key appears in two separate runs,
            // put keeps only the start of the later run.
            for (int i = 0; i < cityList.size(); i++) {
                String letter = cityList.get(i).getNameSort();
                String previousLetter = i - 1 >= 0 ? cityList.get(i - 1).getNameSort() : " ";
                if (!previousLetter.equals(letter)) {
                    String alpha = (cityList.get(i).getNameSort());
                    sectionIndex.put(alpha, i);
                }
            }

            adapter = new CityListAdapter(GetCityActivity.this, cityList);
            listView.setAdapter(adapter);

            letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
            return;
        }

        // The list is built in a posted Runnable, so it runs after onCreate returns. Until then
        // the list view has no adapter and the letter view has no listener.
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {

                cityList = getCityList();

                // 将cityList按照getNameSort()排序
                @SuppressWarnings("unchecked")
                CityPinyinComparator comparator = new CityPinyinComparator();
                // Sorting before indexing is what keeps each key's entries together, which the
                // section loop below relies on.
                Collections.sort(cityList, comparator);

                for (int i = 0; i < cityList.size(); i++) {
                    String letter = cityList.get(i).getNameSort();
                    String previousLetter = i - 1 >= 0 ? cityList.get(i - 1).getNameSort() : " ";
                    if (!previousLetter.equals(letter)) {
                        String alpha = cityList.get(i).getNameSort();
                        sectionIndex.put(alpha, i);
                    }
                }

                // Stores the sorted list so a later visit can take the early branch and skip
                // parsing and sorting.
                MyApplication.getInstance().setCityInfos2(cityList);

                adapter = new CityListAdapter(GetCityActivity.this, cityList);
                listView.setAdapter(adapter);

                letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
            }
        });
    }

    /**
     * 从缓存或资源初始化城市列表
     *
     * @return 城市数据列表
     */
    private ArrayList<CityBean> getCityList() {

        // Returns the MyApplication list when it is non-empty. Otherwise it returns a new list
        // built from resources, which may be empty if no array entry parses.
        ArrayList<CityBean> cityList = new ArrayList<>();

        if (MyApplication.getInstance().getCityInfos() != null && MyApplication.getInstance().getCityInfos().size() > 0) {
            LogUtil.debug(logTag, "getCityInfos()---   MyApplication got it");
            cityList = MyApplication.getInstance().getCityInfos();
        } else {
            LogUtil.debug(logTag, "getCityInfos()---   MyApplication not got it");

            String[] countryCodeArray = getResources().getStringArray(R.array.CountryCodes);
            if (countryCodeArray != null) {
                for (int i = 0; i < countryCodeArray.length; i++) {
                    // Each array entry must have exactly three comma-separated fields, read as
                    // phone, location and name; entries with any other field count are skipped.
                    String[] place = countryCodeArray[i].split(",");
                    if (place != null && place.length == 3) {
                        CityBean city = new CityBean();
                        city.setPhone(place[0]);
                        city.setLocation(place[1]);
                        city.setName(place[2]);
                        // The sort key that the comparator and the section index use is computed
                        // from the name field.
                        city.setNameSort(AppUtils.getFirstLetter2(place[2]));

                        cityList.add(city);
                    }
                }
            }

        }

        return cityList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        // Returns true for every menu item, so none goes on to other handlers; only the home
        // button closes the screen.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen here and returns false; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int onVideoReleased() {
        // Supplies the layout resource for this screen through the BaseActivity hook.
        return R.layout.act_getcity;
    }

    private class LetterTouchListener implements MyLetterListView.OnLetterTouchListener {
        @Override
        public void onTouchingLetterChanged2(String s) {
            LogUtil.debug(logTag, "onTouchingLetterChanged()---  s = " + s);
            // Letters with no matching entries are ignored, so the list stays where it is.
            if (sectionIndex.get(s) != null) {
                int position = sectionIndex.get(s);
                listView.setSelection(position);
                LogUtil.debug(logTag, "onTouchingLetterChanged()---  position = " + position);
            }
        }
    }

}
