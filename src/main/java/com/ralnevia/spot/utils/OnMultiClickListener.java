/*
 * Click listener that drops clicks arriving sooner than a configurable delay after the previous
 * click and forwards the rest to onMultiClick.
 */
package com.ralnevia.spot.utils;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {

    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;

    private long lastClickTime = 0;

    /**
     * 具体的间隔时间
     */
    private long mDelayTime = MIN_CLICK_DELAY_TIME;


    public OnMultiClickListener() {
    }


    public OnMultiClickListener setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
        return this;
    }


    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        //设置已经点击时长大于等于设置的时长 或 当前系统的毫秒数小于之前的点击，进行执行点击事件
        if ((currentTime - lastClickTime) >= mDelayTime || currentTime < lastClickTime) {
            onMultiClick(v);
            lastClickTime = currentTime;
        }else{
            lastClickTime = currentTime;
        }

    }

    //防护重复点击, 设置为抽象方法迫使子类复写实现具体的点击事件
    public abstract void onMultiClick(View v);

}
