/*
 * Shows custom full-width toasts that explain how to let the app start automatically, picking a
 * layout by device maker and Android version. showAutoSettingTips chooses one of six show methods.
 * Each one switches to the application context, inflates a tip layout, sizes its v_l container and
 * shows a long toast at the bottom center. The singleton keeps the last toast so cancelToast can
 * dismiss it. Each new show overwrites that reference, so only the most recent toast can be
 * cancelled.
 */
package com.ralnevia.spot.utils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;

/**
 * 悬浮窗口操作类
 */
public class FloatViewUtil {

    /**
     * Shared instance; it keeps the last toast so cancelToast can reach it, and holds the
     * application context of the last context passed to any show method.
     */
    static FloatViewUtil instance;
    private String tag = "FloatViewUtil";
    private Toast toast;
    private Context context;

    private FloatViewUtil(){

    }

    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static FloatViewUtil getInstance(){
        if(instance == null){
            synchronized (FloatViewUtil.class){
                instance = new FloatViewUtil();
            }
        }
        return instance;
    }




    /**显示自启动设置的提示界面*/
    public void showAutoSettingTips(Context context) {
        // Huawei is matched by Build.MANUFACTURER equal to exactly "HUAWEI"; Vivo and OPPO are
        // detected by AppUtils. Huawei on API 26+ gets the animated webp and OPPO on API 26+ the
        // picture layout. Vivo on API 24 or 25 gets the two-line tips, Vivo on 23 or 26+ the
        // three-line tips, and older Vivo the old tips. Every other case gets the generic layout.
        // For example, a Vivo phone on API 25 shows the short tips, and on API 26 the full ones.
        if (Build.MANUFACTURER.equals("HUAWEI")) {//华为手机
            //在安卓8.0的时候，华为自启动是相关调整为webp的文件
            if (Build.VERSION.SDK_INT >= 26) {
                showWebpAutoSettingToast(context);
            } else {
                showAutoSettingToast(context);
            }
        } else if (AppUtils.isVivo()) {//VIVO手机
            if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
                showVivoAutoSettingToastShort(context);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    showVivoAutoSettingToast(context);
                } else {
                    showVivoOldAutoSettingToast(context);
                }
            }
        } else if (AppUtils.isOppo()) {//OPPO手机
            //OPPO在安卓8.0的时候，自启动是相关调整为图片的文件
            if (Build.VERSION.SDK_INT >= 26) {
                showPicAutoSettingToast(context);
            } else {
                showAutoSettingToast(context);
            }
        } else {
            showAutoSettingToast(context);
        }
    }

    public  void showAutoSettingToast(Context context) {
        // The application context is used for inflation and for the toast, so nothing here keeps a
        // reference to the caller's context, such as an Activity.
        context = context.getApplicationContext();
        this.context = context;
        String systemService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(systemService);

        LayoutInflater originInflater = LayoutInflater.from(context);

        View view = originInflater.inflate(R.layout.toast_auto_setting_tips, null);
        LinearLayout v_l = (LinearLayout) view.findViewById(R.id.v_l);
        // The generic tips container is 130 dp tall. Its width is the screen width less 40 dp, so
        // on a 1080 px screen at density 3.0 it is 1080 - 120 = 960 px.
        v_l.getLayoutParams().height = DeviceUtils.dpToPx(MyApplication.getInstance(), 130);
        v_l.getLayoutParams().width = DeviceUtils.getScreenWidth(MyApplication.getInstance()) - DeviceUtils.dpToPx(MyApplication
                .getInstance(), 40);
        // Assigning the field replaces any earlier toast reference without cancelling that toast,
        // so an earlier one may stay on screen until it times out.
        toast = new Toast(context);
        //设置Toast的位置
        toast.setGravity(Gravity.BOTTOM |
                Gravity.CENTER, 0, 4);
        //让Toast显示的时间长一点
        toast.setDuration(Toast.LENGTH_LONG);
        //设置Toast的显示内容
        toast.setView(view);
        toast.show();
    }

    public  void showVivoAutoSettingToast(Context context) {
        context = context.getApplicationContext();
        this.context = context;
        String systemService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(systemService);

        LayoutInflater originInflater = LayoutInflater.from(context);
        View view = originInflater.inflate(R.layout.toast_vivo_auto_setting_tips, null);
        LinearLayout v_l = (LinearLayout) view.findViewById(R.id.v_l);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        // All three lines are filled with the Vivo tip6, tip7 and tip8 strings, and the container
        // is 128 dp tall to fit them.
        tv1.setText(R.string.vivo_auto_setting_tip6);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText(R.string.vivo_auto_setting_tip7);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        tv3.setText(R.string.vivo_auto_setting_tip8);
        v_l.getLayoutParams().height = DeviceUtils.dpToPx(MyApplication.getInstance(), 128);
        v_l.getLayoutParams().width = DeviceUtils.getScreenWidth(MyApplication.getInstance()) - DeviceUtils.dpToPx(MyApplication
                .getInstance(), 40);
        toast = new Toast(context);
        //设置Toast的位置
        toast.setGravity(Gravity.BOTTOM |
                Gravity.CENTER, 0, 4);
        //让Toast显示的时间长一点
        toast.setDuration(Toast.LENGTH_LONG);
        //设置Toast的显示内容
        toast.setView(view);
        toast.show();
    }
    public  void showVivoAutoSettingToastShort(Context context) {
        context = context.getApplicationContext();
        this.context = context;
        String systemService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(systemService);

        LayoutInflater originInflater = LayoutInflater.from(context);
        View view = originInflater.inflate(R.layout.toast_vivo_auto_setting_tips, null);
        LinearLayout v_l = (LinearLayout) view.findViewById(R.id.v_l);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(R.string.vivo_auto_setting_tip3);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText(R.string.vivo_auto_setting_tip5);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        // tv3 is removed from the layout rather than just made invisible, and the container
        // shrinks to 95 dp to fit the remaining two lines.
        tv3.setVisibility(View.GONE);
        v_l.getLayoutParams().height = DeviceUtils.dpToPx(MyApplication.getInstance(), 95);
        v_l.getLayoutParams().width = DeviceUtils.getScreenWidth(MyApplication.getInstance()) - DeviceUtils.dpToPx(MyApplication
                .getInstance(), 40);
        toast = new Toast(context);
        //设置Toast的位置
        toast.setGravity(Gravity.BOTTOM |
                Gravity.CENTER, 0, 4);
        //让Toast显示的时间长一点
        toast.setDuration(Toast.LENGTH_LONG);
        //设置Toast的显示内容
        toast.setView(view);
        toast.show();
    }

    public  void showVivoOldAutoSettingToast(Context context) {
        context = context.getApplicationContext();
        this.context = context;
        String systemService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(systemService);

        LayoutInflater originInflater = LayoutInflater.from(context);
        View view = originInflater.inflate(R.layout.toast_vivo_auto_setting_tips, null);
        LinearLayout v_l = (LinearLayout) view.findViewById(R.id.v_l);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        // Uses the same three-line layout and 128 dp height as the API 23+ Vivo tips, but fills it
        // with the old-style strings for older Vivo releases.
        tv1.setText(R.string.vivo_old_auto_setting_tip4);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText(R.string.vivo_old_auto_setting_tip5);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        tv3.setText(R.string.vivo_old_auto_setting_tip6);
        v_l.getLayoutParams().height = DeviceUtils.dpToPx(MyApplication.getInstance(), 128);
        v_l.getLayoutParams().width = DeviceUtils.getScreenWidth(MyApplication.getInstance()) - DeviceUtils.dpToPx(MyApplication
                .getInstance(), 40);
        toast = new Toast(context);
        //设置Toast的位置
        toast.setGravity(Gravity.BOTTOM |
                Gravity.CENTER, 0, 4);
        //让Toast显示的时间长一点
        toast.setDuration(Toast.LENGTH_LONG);
        //设置Toast的显示内容
        toast.setView(view);
        toast.show();
    }

    /**针对8.0以上的华为设备*/
    public  void showWebpAutoSettingToast(Context context) {
        context = context.getApplicationContext();
        this.context = context;
        String systemService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(systemService);

        LayoutInflater originInflater = LayoutInflater.from(context);

        View view = originInflater.inflate(R.layout.toast_auto_setting_webp_tips, null);
        LinearLayout v_l = (LinearLayout) view.findViewById(R.id.v_l);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.iv);
        //加载动画webp
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri("asset:///auto_setting_help_tip.webp")
                .setAutoPlayAnimations(true) // 自动播放动画
                .build();
        // Fresco loads the animated webp from the app's assets and plays it as soon as it is
        // decoded; the container is 350 dp tall to fit the animation.
        img.setController(controller);
        v_l.getLayoutParams().height = DeviceUtils.dpToPx(MyApplication.getInstance(), 350);
        v_l.getLayoutParams().width = DeviceUtils.getScreenWidth(MyApplication.getInstance()) - DeviceUtils.dpToPx(MyApplication
                .getInstance(), 40);
        toast = new Toast(context);
        //设置Toast的位置
        toast.setGravity(Gravity.BOTTOM |
                Gravity.CENTER, 0, 4);
        //让Toast显示的时间长一点
        toast.setDuration(Toast.LENGTH_LONG);
        //设置Toast的显示内容
        toast.setView(view);
        toast.show();
    }
    /**针对8.0以上OPPO*/
    public  void showPicAutoSettingToast(Context context) {
        context = context.getApplicationContext();
        this.context = context;
        String systemService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(systemService);

        LayoutInflater originInflater = LayoutInflater.from(context);
        View view = originInflater.inflate(R.layout.toast_auto_setting_pic_tips, null);
        LinearLayout v_l = (LinearLayout) view.findViewById(R.id.v_l);
        // The picture layout needs 160 dp of height; unlike the webp variant, no view content is
        // set in code here.
        v_l.getLayoutParams().height = DeviceUtils.dpToPx(MyApplication.getInstance(), 160);
        v_l.getLayoutParams().width = DeviceUtils.getScreenWidth(MyApplication.getInstance()) - DeviceUtils.dpToPx(MyApplication
                .getInstance(), 40);
        toast = new Toast(context);
        //设置Toast的位置
        toast.setGravity(Gravity.BOTTOM |
                Gravity.CENTER, 0, 4);
        //让Toast显示的时间长一点
        toast.setDuration(Toast.LENGTH_LONG);
        //设置Toast的显示内容
        toast.setView(view);
        toast.show();
    }

    /**
     * Does nothing if no toast has been shown yet; otherwise it cancels only the toast from the
     * latest show call.
     */
    public  void cancelToast(){
        if(toast !=null){
            toast.cancel();
        }
    }
}
