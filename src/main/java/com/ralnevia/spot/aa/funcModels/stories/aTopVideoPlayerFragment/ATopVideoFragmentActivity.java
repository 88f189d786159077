/*
 * Shows a horizontal pager of six video pages and lets the user drag it with a finger. onCreate
 * binds the views, then loadVideoItems fills pageItems from the fixed clip URL arrays and reads
 * the screen size, and setupPagerAdapter hands that list to the pager. onTouchEvent sorts each
 * gesture into a tap (logged as left or right half), a long press or a drag. Drags move and scale
 * the pager through dealUpAndDown. On release a drag either closes the screen, if it went more
 * than 500 px down, or the pager is animated back by onVideoReleased.
 */
package com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerFragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevia.spot.R;
import com.ralnevia.spot.funcModels.shark.BaseSharkActivity;
import com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerFragment.viewPagers.ATopVideoViewPager;
import com.ralnevia.spot.ui.funcModels.stories.aTopVideoPlayerFragment.viewPagers.TopVideoPagerAdapter;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.VideoRemarkList;
import com.ralnevia.spot.utils.DebugLogStub;

import java.util.ArrayList;

public class ATopVideoFragmentActivity extends BaseSharkActivity {
	/**
	 * The pages handed to the adapter, in page order; loadVideoItems rebuilds this list.
	 */
	private ArrayList<VideoRemarkList> pageItems = new ArrayList<>();

	@BindView(R.id.atop_video_view_fragment_pager)
	ATopVideoViewPager mAtopVideoViewFragmentPager;
	@BindView(R.id.atop_video_fragment_rl)
	RelativeLayout mAtopVideoFragmentRl;

	/**
	 * Finger position recorded at ACTION_DOWN; ACTION_UP measures the final distance from here and
	 * picks the tapped half of the screen with mLastX.
	 */
	private float mLastX;
	private float mLastY;

	/**
	 * Per-gesture flags. ACTION_DOWN resets all of them except isUpDownTouch, which keeps its last
	 * value until a move more than 300 ms into a gesture sets it again.
	 */
	private boolean isFirstMove = true;
	private boolean isLongPress;
	private boolean isDragging;
	private boolean isUpDownTouch = true;

	/**
	 * Transform last applied by dealUpAndDown; onVideoReleased animates from these values back to
	 * the rest state.
	 */
	private float alpha;
	private float scale;
	private float rotationY;
	private float translationY;
	private float translationX;

	//屏幕宽度和高度
	private int height;
	private int width;
	/**
	 * 上次抬起手指的时间
	 */
	private long lastClickTime;

	/**
	 * Time of the current ACTION_DOWN, checked against the 500 ms tap limit on release.
	 */
	private long downTime;

	/**
	 * Each array is built once, when the class initialises, by prefixing the static base from
	 * AppSettings to each clip path; loadVideoItems turns each array into one page.
	 */
	public static String[] firstVideoUrls = new String[]{
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "XZLHjX7i5Fmbs22IJdJRW54nus69JOdz-zea_bsU4Kg=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "xU2hCWj8iYhLZ0XjpRFNzXENvptozUKeJz8J5uqEVQM=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "ySaMjExKgJBVugvyHnlXPC_wlLD595G3lbGNvicBY7I=/default/embedded.mp4"
	};

	public static String[] secondVideoUrls = new String[]{
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "2cxxyodwA1VBvqsfQ4P9WTLtBQYjcxctTZBXo3_4Rt8=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "3Rkyjb15qI7K7BoY2-TiHC5nzeIZU602ZAGsXvSpnYk=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "4ZDsSf2stQBdPIuOnvaWzsyhzju7z-r7liIb2Wc9dak=/default/embedded.mp4"
	};

	public static String[] thirdVideoUrls = new String[]{
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "54T8Kh4Y2gVQZqMf0GpJyNJeu1DZvWX3HKp84zpzb3I=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "5MYiJi2qQBfF2tjBH2pQm3kBhsgvWZXMhrMchQa41DQ=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "6xbLT9Le5ZvFOY3x3ckA5LXUIM0pP_lejLnw0LHi35U=/default/embedded.mp4"
	};

	public static String[] fourthVideoUrls = new String[]{
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "ChmLqyOyoyeLgeavk75l1seQPH9i8U0QInoj43u2quk=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "FxEjQ2YRccA9CdKEZuAPbwebNEjG_Aqj2pqC3F3csGA=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "IU5aV2ddmOORo33oickrd72BSirwEERSpuIs8TqDUDc=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "P1SGGpH1G4eqVxlU1cLGnMGsDy0rBD7Q7aKlDZ4pXRo=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "PMgkBXoPZENmdCgNlkQ6ZKBeOTPYwQpbetHPmX_L6o8=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "RSkmiMzCTGu4L3ixL5Cg5sJBwWI7rI2kh85cEa31qMo=/default/embedded.mp4"
	};

	public static String[] fifthVideoUrls = new String[]{
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "S2tr0HlhyvNlMjHyvELPe9-d_rbJp4QkU4GpaiFVjb0=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "TAnhisjWSHAN6RwjMgvLA-utmjf7mWpvMy7731TP-6g=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "X4FP93vQ3GK9Q_JZ-KNm0z-exjuas5u79Pw7neUBg8U=/default/embedded.mp4"
	};

	public static String[] sixthVideoUrls = new String[]{
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "brvfysM9hh2UF6igXkyMW_EGOIbqSKy-j03-f0AsCnM=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "cz6vExbiUih4-pFi0JamzZ4jjRyMhkzjRI7uPeMYpuM=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "iYcuW9fH-O86K7m5sWDBSRklKqr9yreus1Y3dqu3ZVg=/default/embedded.mp4"
	};

	public static String[] seventhVideoUrls = new String[]{
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "m6HeShLuqyo16IaWkLcI-cUb3ReZWvSEN5jbswlh-S0=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "nUqhukymPuMgto1rVoFraC7Feruv8eRaDnjNhL7iBHo=/default/embedded.mp4",
			com.ralnevia.spot.utils.AppSettings.getInstance().getStaticBase() + "pqNNwpose7Pnwae9U3ytAb1Mxhj3j-B9iY7s3laaa60=/default/embedded.mp4"
	};

	/**
	 * ButterKnife.bind must run before initViews, because setupPagerAdapter uses the bound pager
	 * field.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atop_video_fragment);
		ButterKnife.bind(this);

		initViews();
	}

	private void initViews() {

		// Items are loaded first, so the adapter receives a filled list.
		loadVideoItems();
		setupPagerAdapter();


	}

	private void setupPagerAdapter() {
		//适配器
		TopVideoPagerAdapter pagerAdapter = new TopVideoPagerAdapter(getSupportFragmentManager(), pageItems);
		mAtopVideoViewFragmentPager.setAdapter(pagerAdapter);
	}


	private void loadVideoItems() {
		// Clearing first means a repeated call does not append duplicate pages.
		pageItems.clear();
		// Indices 0 to 5 take the first six arrays, in order; the second constructor argument is
		// passed as written: 0, 1, 2, 3, 2, 1.
		for (int i = 0; i < 6; i++) {
			switch (i) {
				case 0:
					pageItems.add(new VideoRemarkList(firstVideoUrls, 0));
					break;
				case 1:
					pageItems.add(new VideoRemarkList(secondVideoUrls, 1));
					break;
				case 2:
					pageItems.add(new VideoRemarkList(thirdVideoUrls, 2));
					break;
				case 3:
					pageItems.add(new VideoRemarkList(fourthVideoUrls, 3));
					break;
				case 4:
					pageItems.add(new VideoRemarkList(fifthVideoUrls, 2));
					break;
				case 5:
					pageItems.add(new VideoRemarkList(sixthVideoUrls, 1));
					break;
				default:
					break;
			}
		}

		// The size comes from the system display metrics, so it covers the whole screen rather
		// than this window's layout.
		width = Resources.getSystem().getDisplayMetrics().widthPixels;
		height = Resources.getSystem().getDisplayMetrics().heightPixels;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//返回true:表示不继续处理了，返回false:表示还继续向下传递事件
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Resets the state for a new gesture; scale 1 and translationY 0 mean a release
				// with no drag animates from the rest values.
				downTime = System.currentTimeMillis();
				mLastX = event.getX();
				mLastY = event.getY();
				isFirstMove = true;
				scale = 1;
				translationY = 0;
				rotationY = 0;
				isLongPress = false;
				isDragging = false;
				DebugLogStub.log("ATopVideoFragmentActivi", "onTouchEvent: Action_Down mLastX = " + mLastX + " mLastY = " + mLastY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Distances are measured from this activity's own ACTION_DOWN point.
				float changeX = event.getX() - mLastX;
				float changeY = event.getY() - mLastY;
				//按下到抬起不足500毫秒且没有拖拽,判定为点击
				if (System.currentTimeMillis() - downTime < 500 && !isDragging) {
					//如果两次点击间隔时间大于100毫秒
					if (System.currentTimeMillis() - lastClickTime > 100) {
						// The half is chosen by where the finger went down, not where it lifted,
						// and width / 2 uses integer division: for width 1080, x below 540 counts
						// as the left half.
						if (mLastX < width / 2) {
							DebugLogStub.log("ATopVideoFragmentActivi", "onTouchEvent: 左半边点击" + event.getAction() + "");
						} else {
							DebugLogStub.log("ATopVideoFragmentActivi", "onTouchEvent: 右半边点击" + event.getAction());
						}
					}
				} else if (isDragging) {
					// A drag that ends more than 500 px below its start leaves the screen. Any
					// other drag, including an upward one, springs back.
					if (changeY > 500) {
						onBackPressed();
						Log.e("ATopVideoFragmentActivi", "onTouchEvent:   onBackPressed");
					} else {
						onVideoReleased();
					}
				}
				setMoving(false);

				// This is set on every release, not only after taps, so a tap that comes within
				// 100 ms of any earlier release is not logged as a tap.
				lastClickTime = System.currentTimeMillis();

				DebugLogStub.log("ATopVideoFragmentActivi", "onTouchEvent最终滑动距离: ChaX = " + changeX + "   chaY = " + changeY);
				break;
			case MotionEvent.ACTION_MOVE:
				// Move distances and timing are read from the pager's downX, downY and downTime,
				// not this activity's fields. The thresholds below therefore depend on the pager
				// recording them for the same gesture.
				changeX = event.getX() - mAtopVideoViewFragmentPager.downX;
				changeY = event.getY() - mAtopVideoViewFragmentPager.downY;
				setMoving(true);
				long durationThresImmed = System.currentTimeMillis() - mAtopVideoViewFragmentPager.downTime;
				// The long-press test runs only on the first move event of a gesture. For example,
				// 250 ms after down with a move of 5 px by 3 px, it counts as a long press.
				if (isFirstMove) {
					isFirstMove = false;
					//如果这个手势里,ACTION_DOWN后200ms以上几乎没有移动,则判断这个手势为长按
					if (durationThresImmed > 200L && Math.abs(changeX) < 10 && Math.abs(changeY) < 10) {
						isLongPress = true;
					}
				}
				//ACTION_DOWN后的200ms内的手势才有可能认为在滑动图片
				if (durationThresImmed < 200L && Math.abs(changeX) > 20 && Math.abs(changeY) > 20) {
					// Both axes must exceed 20 px within the first 200 ms. A move of 30 px right
					// and 5 px down does not start a drag. Once set, isDragging stays true until
					// the next ACTION_DOWN.
					isDragging = true;
				}
				//ACTION_DOWN后超过300ms时,X轴移动值的绝对值不小于Y轴,则认为用户这个手势为左右移动
				if (durationThresImmed > 300L) {
					if (Math.abs(changeX) < Math.abs(changeY)) {
						isUpDownTouch = true;
					} else {
						isUpDownTouch = false;
					}
				}
				DebugLogStub.log("ATopVideoFragmentActivi", "onTouchEvents: ACTION_MOVE" + durationThresImmed + "chaX = " + changeX + " chaY = " + changeY + "isLongClick = " + isLongPress + "isUpDownTouch = " + isUpDownTouch);
				// The pager follows the finger only during a drag that did not start as a long
				// press.
				if (isDragging && !isLongPress) {
					dealUpAndDown(changeY, changeX);
				}
				DebugLogStub.log("ATopVideoFragmentActivi", "onTouchEvent: ACTION_MOVE ChaX = " + changeX + "   chaY = " + changeY + "屏幕高度：height = " + height + "width = " + width);
				break;
		}


		// Returns whatever the superclass decides; the branches above only record state and move
		// the pager.
		return super.onTouchEvent(event);
	}


	/**
	 * The scale shrinks as the finger moves down and grows as it moves up. For height 2000 and
	 * changeY 400: coefficient = -0.2 and scale = 1 - 0.04 = 0.96. For changeY -400, scale = 1.04.
	 */
	public void dealUpAndDown(float changeY, float changeX) {
		if (mAtopVideoViewFragmentPager == null) {
			return;
		}
		float coefficient = -changeY / height;

		alpha = 1f;
		scale = 1 + coefficient / 5;
		mAtopVideoViewFragmentPager.setScaleX(scale);
		mAtopVideoViewFragmentPager.setScaleY(scale);

		translationY = changeY;
		// Zero-length animators set the pager's X and Y properties to the finger offsets at once.
		// These are absolute view positions, not offsets added to the current position.
		ObjectAnimator.ofFloat(mAtopVideoViewFragmentPager, "Y", 0, translationY).setDuration(0).start();
		int w = width;
		translationX = changeX;
		ObjectAnimator.ofFloat(mAtopVideoViewFragmentPager, "X", 0, translationX).setDuration(0).start();
		DebugLogStub.log("ATopVideoFragmentActivi", "dealUpAndDown: X =  " + translationX + " Y :" + translationY);
	}

	/**
	 * Builds a single 300 ms animator that takes scale, rotationY, Y and X from their last values
	 * back to 1, 0, 0 and 0.
	 */
	public void onVideoReleased() {

		if (mAtopVideoViewFragmentPager == null) {
			return;
		}
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", scale, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", scale, 1);
		PropertyValuesHolder rotateY = PropertyValuesHolder.ofFloat("rotationY", rotationY, 0);
		PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat("alpha", Math.abs(alpha), 1f);
		PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("Y", translationY, 0);
		PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("X", translationX, 0);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mAtopVideoViewFragmentPager, scaleX, scaleY, translateY, rotateY, translateX);

		DebugLogStub.log("ATopVideoFragmentActivi", "returnNormal: scaleX" + scale + "rotationY =" + rotationY + " alpha = " + alpha + " Y = " + translationY);
		animator.setDuration(300);
		animator.start();
	}

	private void setMoving(boolean isMove) {

	}
}
