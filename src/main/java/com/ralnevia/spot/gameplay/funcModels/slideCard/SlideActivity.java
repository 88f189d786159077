/*
 * Shows invite cards in a horizontal, looping gallery. onCreate binds the views, applies the saved
 * language and reads the COME_FROM extra (0 if absent), which SlideCardAdapter receives as its
 * mode when setupGallery builds the list. A scroll listener hides the close button while the user
 * drags. Once scrolling settles, it shows the button again and asks the first fully visible card
 * to report its exposure. Activity results are forwarded to AddFriendPopHelper, and finish
 * suppresses the exit animation.
 */
package com.ralnevia.spot.gameplay.funcModels.slideCard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.BaseActivity;
import com.ralnevia.spot.aa.funcModels.addFriendPop.AddFriendPopHelper;
import com.ralnevia.spot.gameplay.funcModels.slideCard.adapter.SlideCardAdapter;
import com.ralnevia.spot.gameplay.funcModels.slideCard.library.GalleryRecyclerView;
import com.ralnevia.spot.aa.funcModels.slideCard.viewHolders.SmoothItemViewHolder;
import com.ralnevia.spot.utils.AppLanguageUtils;
import com.ralnevia.spot.utils.UserSession;

public class SlideActivity extends BaseActivity {
    @BindView(R.id.slide_recycler_view)
    GalleryRecyclerView mScaleSmoothSlideGalleryView;

    @BindView(R.id.slide_close_iv)
    ImageView mSlideCloseIv;

    private SlideCardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int fromSource;


    /**
     * Returns the layout resource id for this screen.
     */
    @Override
    protected int onVideoReleased() {
        return R.layout.activity_slide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the two view fields that setupGallery and the scroll listener rely on, so
        // it must come before setupGallery.
        ButterKnife.bind(this);
        AppLanguageUtils.changeAppLanguage2(this, UserSession.getInstance().getLanguage());
        // Modes 0 and 1 pick different entry-report labels in the adapter; any other value sends
        // no entry report.
        this.fromSource = getIntent().getIntExtra("COME_FROM", 0);
        setupGallery();
    }

    private void setupGallery() {
        adapter = new SlideCardAdapter(this, this, fromSource);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mScaleSmoothSlideGalleryView.setLayoutManager(layoutManager);
        mScaleSmoothSlideGalleryView.setAdapter(adapter);
        mScaleSmoothSlideGalleryView.setFlingSpeed(10000).setPageParams(1, 60)
                .setScaleFactor(0.5f).setScaleMode(0);
        // Start in the middle of the large item range so the user can swipe both ways.
        mScaleSmoothSlideGalleryView.scrollToPosition(2500);
        // The jump to 2500 is instant, while the one-step smooth scroll to 2501 animates over
        // later frames and ends in the idle state, by which time the listener below is registered.
        mScaleSmoothSlideGalleryView.smoothScrollToPosition(2501);
        mScaleSmoothSlideGalleryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mSlideCloseIv.setVisibility(View.INVISIBLE);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // This returns RecyclerView.NO_POSITION (-1) when no card is fully on
                        // screen; the > 0 check skips that case and position 0.
                        int currentCardIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (currentCardIndex > 0 && currentCardIndex < adapter.getItemCount()) {
                            final RecyclerView.ViewHolder viewHolder = mScaleSmoothSlideGalleryView.findViewHolderForAdapterPosition(currentCardIndex);
                            // Only a SmoothItemViewHolder can report exposure; the instanceof test
                            // also rejects null.
                            if (null != viewHolder && viewHolder instanceof SmoothItemViewHolder) {
                                ((SmoothItemViewHolder) viewHolder).reportExposure();
                            }
                        }
                        mSlideCloseIv.setVisibility(View.VISIBLE);
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @OnClick(R.id.slide_close_iv)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AddFriendPopHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition runs with no animation.
        overridePendingTransition(0, 0);
    }
}
