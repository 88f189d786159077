/*
 * Shows a bottom panel for one remark, whose text and entity id arrive as intent extras, offering
 * delete when it is the user's own and report otherwise. onCreate reads the extras, optionally
 * goes full screen, wires every button, registers with MyApplication and, after a 200 ms delay,
 * slides in either the delete panel or the report panel. Report opens a second list of reasons and
 * calls ReportBusiness; delete calls RemarkDeleteBusiness and returns the remark and entity id
 * with RESULT_OK. Destroying the screen unregisters it and posts a StoryPlayEvent, and every
 * finish skips the transition animation.
 */
package com.ralnevia.spot.act.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.event.StoryPlayEvent;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.manager.RemarkDeleteBusiness;
import com.ralnevia.spot.manager.ReportBusiness;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.LogUtil;
import com.ralnevia.spot.utils.MainHandler;
import com.ralnevia.spot.utils.StatusBarUtils;
import com.ralnevia.spot.utils.UserSession;

/**
 * 上报、删除留言页面
 */
public class ReportAct extends BaseSharkActivity {
    private String TAG = ReportAct.class.getSimpleName();

    private View contentView;//留言item
    private View reportItemView;//举报item
    private View deleteContentView;//删除留言item

    /**
     * Both default to 0 when the extra is missing; comeFrom 0 gives a full-screen window and 1 a
     * colored status bar.
     */
    private int userId, comeFrom;
    private String remark, entityId;
    private boolean isMyStory;//是否我的留言

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getIntExtra("USERID", 0);
        comeFrom = getIntent().getIntExtra("COME_FROM", 0);
        remark = getIntent().getStringExtra("REMARK");
        isMyStory = getIntent().getBooleanExtra("IS_MY_STORY", false);
        entityId = getIntent().getStringExtra("ENTITY_ID");
        //comeFrom为0时全屏显示
        if (comeFrom == 0) {
            // Window features have to be requested before setContentView below, so this block must
            // stay ahead of it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.act_report);
        // -1 is MATCH_PARENT for width and height, so the root fills the window and a tap anywhere
        // outside the panels reaches it.
        getWindow().setLayout(-1, -1);

        contentView = findViewById(R.id.v_content);
        reportItemView = findViewById(R.id.v_report_item);
        deleteContentView = findViewById(R.id.v_content_delete);

        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除留言
                // The deletion call is made before finishing; the caller gets the remark text and
                // entity id back so it can drop the matching item.
                RemarkDeleteBusiness.deleteRemark(userId, remark, entityId);
                Intent intent = new Intent();
                intent.putExtra("REMARK", remark);
                intent.putExtra("ENTITY_ID", entityId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Tapping the area around the panels closes the screen without setting a result code.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the first panel for the reason list rather than reporting straight away.
                contentView.setVisibility(View.GONE);
                reportItemView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tv_cancel_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // setOnClickListener keeps only the latest listener, so this one replaces the one set just
        // above and a tap here finishes without calling setResult.
        findViewById(R.id.tv_cancel_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_report_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each reason item sends its own reason value (2, 4, 32, 8, 16 and 1 in item
                // order) with the same user id, remark and entity id, then closes the screen.
                ReportBusiness.reportRemark(userId, 2, remark, entityId);
                finish();
            }
        });
        findViewById(R.id.tv_report_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportBusiness.reportRemark(userId, 4, remark, entityId);
                finish();
            }
        });
        findViewById(R.id.tv_report_item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportBusiness.reportRemark(userId, 32, remark, entityId);
                finish();
            }
        });
        findViewById(R.id.tv_report_item4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportBusiness.reportRemark(userId, 8, remark, entityId);
                finish();
            }
        });
        findViewById(R.id.tv_report_item5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportBusiness.reportRemark(userId, 16, remark, entityId);
                finish();
            }
        });
        findViewById(R.id.tv_report_item6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportBusiness.reportRemark(userId, 1, remark, entityId);
                finish();
            }
        });

        // Registered in the application's activity list; onDestroy removes it again.
        MyApplication.getInstance().addActivity(this);

        if (comeFrom == 1) {
            //设置状态栏颜色
            new StatusBarUtils().setStatusBarColor2(this, getResources().getColor(R.color.status_bar_color), 1);
        }

        // Applies the user's language to this activity's resources, matching the context wrapped
        // in attachBaseContext.
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());

        // The 200 ms delay lets the window appear before the chosen panel slides in from the
        // bottom; only one of the two panels is made visible.
        if (isMyStory) {
            //延迟200ms弹出删除项
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.setVisibility(View.GONE);
                    deleteContentView.setVisibility(View.VISIBLE);
                    Animation content_view_bottom_in = AnimationUtils.loadAnimation(ReportAct.this, R.anim.content_view_bottom_in);
                    deleteContentView.startAnimation(content_view_bottom_in);
                }
            }, 200);
        } else {
            //延迟200ms弹出留言项
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteContentView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    Animation content_view_bottom_in = AnimationUtils.loadAnimation(ReportAct.this, R.anim.content_view_bottom_in);
                    contentView.startAnimation(content_view_bottom_in);
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        // Posted on every destroy, whichever button closed the screen.
        EventBusHelper.post(new StoryPlayEvent());
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.i(TAG, "attachBaseContext()---  ");
        String lan = UserSession.getInstance().getLanguage();
        LogUtil.i(TAG, "attachBaseContext()---  lan = " + lan);
        // The base context is wrapped with the user's language before the activity is attached, so
        // resources loaded afterwards use that language.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext2(newBase, lan));
    }

    @Override
    public void finish() {
        // overridePendingTransition(0, 0) has to follow super.finish() to replace the exit
        // animation; every close path, including the button handlers, goes through this override.
        super.finish();
        //取消默认activity进场、退场动画
        overridePendingTransition(0, 0);
    }
}
