/*
 * Lets the user pick one of three sex options, shows the pick with a check mark and a submit
 * button, and sends the chosen code to the server. onCreate seeds selectedSex from UserSession and
 * calls the matching select method. Row clicks reach the select methods through onClick, and the
 * button reaches submitSex. submitSex checks the network, then enqueues modifySex from a
 * MainHandler post. On HTTP success it stores the server's gender in UserSession, reports it,
 * posts an UpdateProfileEvent and finishes; any failure shows a toast and keeps the screen open.
 */
package com.ralnevia.spot.act.setting;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.report.PropertyReport;
import com.ralnevia.spot.entity.eventbus.UpdateProfileEvent;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.UserSession;
import com.ralnevia.spot.utils.network.NetworkUtil;
import com.ralnevia.spot.utils.network.api.RemarkApiFactory;
import com.remark.RemarkProtos;

import org.greenrobot.eventbus.EventBus;

public class SetSexActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "SetSexActivity";

    private TextView titleView;
    private Toolbar toolbar;
    private Button setButton;

    /**
     * Sex code shared by the selectors and the request: 0 means nothing chosen, 1 male, 2 female,
     * 3 others.
     */
    private int selectedSex = 0;

    /**
     * Supplies BaseActivity with this screen's layout resource id; every id looked up in onCreate
     * must exist in that layout.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.act_set_sex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is enabled and the bar's own title is hidden, because tv_title carries
            // the title text set below.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.sex_txt);

        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarColor3(activity2,getResources().getColor(R.color.setting_view_color));

        // Each of the three rows routes to onClick, which maps the row id to its select method.
        findViewById(R.id.v_male).setOnClickListener(this);
        findViewById(R.id.v_female).setOnClickListener(this);
        findViewById(R.id.v_others).setOnClickListener(this);
        setButton = (Button) findViewById(R.id.btn_set);
        setButton.setOnClickListener(this);
        // The submit button stays hidden until a choice is made.
        setButton.setVisibility(View.GONE);

        // Any stored value other than 0, 1 or 3, such as -1, is shown as female and becomes code 2
        // if submitted.
        selectedSex = UserSession.get().getSex();
        if (selectedSex == 0) {
            selectUnknown();
        } else if (selectedSex == 1) {
            selectMale();
        } else if (selectedSex == 3) {
            selectOthers();
        } else {
            selectFemale();
        }
    }

    /**
     * Up finishes the screen; true is returned for every item, so any other item is consumed
     * without action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Ids not listed here fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_female:
                selectFemale();
                break;
            case R.id.v_male:
                selectMale();
                break;
            case R.id.v_others:
                selectOthers();
                break;
            case R.id.btn_set:
                submitSex();
                break;
        }
    }

    /**
     * Each select method sets the code and shows at most one check mark. This one shows none and
     * hides the button, so code 0 can never be submitted; it is reached only from onCreate.
     */
    private void selectUnknown() {
        selectedSex = 0;
        findViewById(R.id.v_male_check).setVisibility(View.GONE);
        findViewById(R.id.v_female_check).setVisibility(View.GONE);
        findViewById(R.id.v_others_check).setVisibility(View.GONE);
        setButton.setVisibility(View.GONE);
    }

    private void selectMale() {
        selectedSex = 1;
        findViewById(R.id.v_male_check).setVisibility(View.VISIBLE);
        findViewById(R.id.v_female_check).setVisibility(View.GONE);
        findViewById(R.id.v_others_check).setVisibility(View.GONE);
        setButton.setVisibility(View.VISIBLE);
    }

    private void selectFemale() {
        selectedSex = 2;
        findViewById(R.id.v_male_check).setVisibility(View.GONE);
        findViewById(R.id.v_female_check).setVisibility(View.VISIBLE);
        findViewById(R.id.v_others_check).setVisibility(View.GONE);
        setButton.setVisibility(View.VISIBLE);
    }

    private void selectOthers() {
        selectedSex = 3;
        findViewById(R.id.v_male_check).setVisibility(View.GONE);
        findViewById(R.id.v_female_check).setVisibility(View.GONE);
        findViewById(R.id.v_others_check).setVisibility(View.VISIBLE);
        setButton.setVisibility(View.VISIBLE);
    }

    /**
     * Without a network no request is made and the current selection stays on screen.
     */
    private void submitSex() {
        if (!NetworkUtil.isNetworkOk()) {

            ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_LONG);
            return;
        }
        // The request is started from a MainHandler post, and selectedSex is read when the
        // runnable runs, not when the button was tapped.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "modifySex()---");
                // The code goes as a decimal string (3 becomes "3"), with the current time in
                // milliseconds as the second string argument.
                RemarkApiFactory.getLoginRemarkApi().modifySex(selectedSex + "", System.currentTimeMillis() + "").enqueue(new Callback<RemarkProtos.EnumResponse>() {
                    @Override
                    public void onResponse(Call<RemarkProtos.EnumResponse> call, Response<RemarkProtos.EnumResponse> response) {
                        // Success here depends only on the HTTP status; the body's response code
                        // is not examined.
                        if (response != null && response.isSuccessful()) {
                            { // Success
                                // The session takes the gender returned by the server, not
                                // selectedSex, so the stored value matches what the server
                                // recorded.
                                int gender = response.body().getUser().getGender();
                                UserSession.get().setGender(gender);
                                LogUtil.d(TAG, "modifySex()----    sex = " + gender);
                                PropertyReport.reportGender();
                                // Subscribers are told the profile changed before the screen
                                // closes.
                                EventBus.getDefault().post(new UpdateProfileEvent(0));
                                finish();
                            }
                        } else {
                            // Both non-success paths show the same toast and leave the screen
                            // open, so the user can tap submit again.
                            if (response != null) {
                                LogUtil.d(TAG, "modifySex()----    unknown error response code = " + response.code());
                                ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            } else {
                                LogUtil.d(TAG, "modifySex()----    unknown error");
                                ToastUtils.show(getString(R.string.toast_my_info_unknown_error_tip), Toast.LENGTH_LONG);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemarkProtos.EnumResponse> call, Throwable throwable) {
                        throwable.printStackTrace();
                        LogUtil.d(TAG, "modifySex()----    onFailure");
                        ToastUtils.show(getString(R.string.toast_my_info_update_error_tip), Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }
}
