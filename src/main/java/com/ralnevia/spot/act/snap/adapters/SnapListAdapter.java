/*
 * Builds the rows of a send-to list in a RecyclerView from a list of SnapItem, picking a layout
 * and view holder by each item's viewType (0 to 8) and filling it per position. onCreateViewHolder
 * inflates the row and passes it the click listener and mode the adapter holds at that moment.
 * onBindViewHolder then sets visibility, images and text from the item, and it binds nothing for
 * types 0, 3 and 8. Items flagged animate play a one-shot done animation on their next bind. For
 * the random row, a FadeHandler owned by the adapter fades the avatar out after a delay.
 */
package com.ralnevia.spot.act.snap.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.danny.framesSquencce.WebpImageView;
import com.ralnevia.spot.R;
import com.ralnevia.spot.act.snap.ANewStoryActivity;
import com.ralnevia.spot.act.snap.listener.ItemClickListener;
import com.ralnevia.spot.act.snap.model.EntityItem;
import com.ralnevia.spot.act.snap.model.ShareItem;
import com.ralnevia.spot.act.snap.model.SnapItem;
import com.ralnevia.spot.act.snap.viewHolder.DividerViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.EntityViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.FriendViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.HeaderViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.MyselfViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.NewStorySwitchViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.RandomFriendViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.SendToTipViewHolder;
import com.ralnevia.spot.act.snap.viewHolder.ShareViewHolder;
import com.ralnevia.spot.database.Friends;
import com.ralnevia.spot.friends.SpotFriendManager;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.OnMultiClickListener;
import com.ralnevia.spot.utils.ResponseHandler;
import com.ralnevia.spot.utils.ImageLoader2;

import java.lang.ref.WeakReference;
import java.util.List;

public class SnapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One handler serves every row, so queued fade messages outlive the bind that posted them and
     * can be cancelled together with removeMessages(1).
     */
    private FadeHandler handler = new FadeHandler(new WeakReference<>(this));
    /**
     * A static nested class holding only a weak reference, so messages still queued on the looper
     * do not keep the adapter reachable.
     */
    public static class FadeHandler extends Handler {

        private WeakReference<SnapListAdapter> adapterRef;

        public FadeHandler(WeakReference<SnapListAdapter> adapterRef) {
            this.adapterRef = adapterRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the adapter has already been collected, the message is dropped without touching
            // any view.
            SnapListAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            // Senders must put a WeakReference<ImageView> in msg.obj, which the cast here
            // requires.
            final ImageView target = ((WeakReference<ImageView>) msg.obj).get();

            // Only what == 1 does anything: the target's alpha goes from 1 to 0 over 300 ms and
            // the view is then made INVISIBLE.
            if (msg.what == 1) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Leaving the faded view INVISIBLE means a later bind must reset alpha to
                        // 1 as well as visibility, as the random-row branch does.
                        target.setVisibility(View.INVISIBLE);
                    }
                });
                animator.start();
            }

        }
    }

    private Context context;
    private List<SnapItem> items;
    /**
     * Read in onCreateViewHolder and handed to each new holder, so setClickListener must come
     * before holders are created; holders built earlier keep the old value, possibly null.
     */
    private ItemClickListener clickListener;
    private LinearLayout parentLayout;
    /**
     * Chooses the styling of the tip header and the new-story switch row, which this adapter
     * compares against PRIVATE_CHAT_TYPE and the switch holder compares against GROUP_CHAT_TYPE.
     */
    private int mode;

    public SnapListAdapter(Context context,List<SnapItem> items,int mode)
    {
        this.context = context;
        this.items = items;
        this.mode = mode;
        // Rows are inflated against this detached LinearLayout instead of the RecyclerView parent,
        // so each row root's layout attributes are parsed as LinearLayout params; attachToRoot
        // false keeps the row unattached.
        parentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        parentLayout.setLayoutParams(params);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 0)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_header,parentLayout,false);
            holder = new HeaderViewHolder(view);
        }
        else if (1 == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_title,parentLayout,false);
            holder = new SendToTipViewHolder(view);
        }
        else if (2 == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_myself,parentLayout,false);
            holder = new MyselfViewHolder(view,clickListener);
        }
        else if (3 == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_divide,parentLayout,false);
            holder = new DividerViewHolder(view);
        }
        else if (4 == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_friend,parentLayout,false);
            holder = new FriendViewHolder(view,clickListener);
        }
        else if (5 == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_entity,parentLayout,false);
            holder = new EntityViewHolder(view,clickListener);
        }
        else if (6 == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_random,parentLayout,false);
            holder = new RandomFriendViewHolder(view,clickListener);
        }
        else if (7 == viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_snap_share,parentLayout,false);
            holder = new ShareViewHolder(view,clickListener);
        }
        else if (8 == viewType){
            // Type 8 is styled once here from the adapter's mode and gets no per-position binding
            // later.
            holder = NewStorySwitchViewHolder.create(context,parentLayout,clickListener,mode);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // The type comes from the item itself, so a holder is cast according to the item's
        // viewType and must match what onCreateViewHolder built for it.
        final int viewType = getItemViewType(position);
        final SnapItem item = items.get(position);

        if (2 == viewType) {
            MyselfViewHolder mHolder = (MyselfViewHolder) holder;
            mHolder.rootView.setVisibility(View.VISIBLE);
            mHolder.nameText.setText(R.string.story_name);

            // The avatar alone shows whether the row is enabled; the row stays VISIBLE either way.
            if (item.visible)
                mHolder.headImage.setImageResource(R.drawable.snap_send);
            else
                mHolder.headImage.setImageResource(R.drawable.snap_send_disable);
        } else if (4 == viewType) {
            FriendViewHolder fVH = (FriendViewHolder) holder;

            // When hidden the row uses INVISIBLE, so it keeps its space in the list.
            if (item.visible) {
                fVH.rootView.setVisibility(View.VISIBLE);
                ImageLoader2.loadResized(context,item.imageUrl,100,100,fVH.headImage);
                fVH.nameText.setText(item.name);

                // With no cached friend, the streak view is hidden.
                Friends friends = SpotFriendManager.getInstance().getFriend(item.friendId);

                if (friends != null) {
                    // States 1 and 2 hide the streak; 3 shows the fire icon and 4 the filler
                    // instead; both 3 and 4 show the fire count, e.g. a count of 12 becomes the
                    // text "12".
                    int state = ResponseHandler.getFireState(friends.getFire(), friends.getFire_extinguish_at());
                    if (1 == state) {
                        fVH.streakView.setVisibility(View.GONE);
                    } else if (2 == state) {
                        fVH.streakView.setVisibility(View.GONE);
                    } else if (3 == state) {
                        fVH.streakView.setVisibility(View.VISIBLE);
                        fVH.fireView.setVisibility(View.VISIBLE);
                        fVH.fillerView.setVisibility(View.GONE);
                        fVH.fireText.setText("" + friends.getFire());
                    } else if (4 == state) {
                        fVH.streakView.setVisibility(View.VISIBLE);
                        fVH.fireView.setVisibility(View.GONE);
                        fVH.fillerView.setVisibility(View.VISIBLE);
                        fVH.fireText.setText("" + friends.getFire());
                    }
                } else {
                    fVH.streakView.setVisibility(View.GONE);
                }

            } else {
                fVH.rootView.setVisibility(View.INVISIBLE);
                // The streak is reset here too, so a recycled holder cannot show a previous
                // friend's streak.
                fVH.streakView.setVisibility(View.GONE);
            }

            if (item.animate) {
                // Clearing the flag before playing makes the animation play once; a later rebind
                // of the same item, such as after scrolling, takes the GONE branch.
                item.animate = false;
                fVH.doneAnimation.setVisibility(View.VISIBLE);
                fVH.doneAnimation.playAnimation(0);
            } else {
                fVH.doneAnimation.setVisibility(View.GONE);
            }

        } else if (5 == viewType) {
            EntityViewHolder eVH = (EntityViewHolder) holder;

            // The listener is set again on each bind so that it captures this position's item;
            // items of type 5 must be EntityItem or the cast fails on click.
            eVH.tipDialogRoot.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    showEntityTip(context, (EntityItem)item);
                }
            });

            if (item.visible) {
                eVH.rootView.setVisibility(View.VISIBLE);
                eVH.tipDialogRoot.setVisibility(View.VISIBLE);
                ImageLoader2.load(context,item.imageUrl,-1,eVH.headImage);
                eVH.nameText.setText(item.name);
            } else {
                eVH.rootView.setVisibility(View.INVISIBLE);
                eVH.tipDialogRoot.setVisibility(View.INVISIBLE);
            }

            if (item.animate) {
                item.animate = false;
                eVH.doneAnimation.setVisibility(View.VISIBLE);
                eVH.doneAnimation.playAnimation(0);
            } else {
                eVH.doneAnimation.setVisibility(View.GONE);
            }

        } else if (6 == viewType) {
            final RandomFriendViewHolder rHolder = (RandomFriendViewHolder) holder;
            rHolder.rootView.setVisibility(View.VISIBLE);
            rHolder.nameText.setText(item.name);

            if(item.visible) {
                // Removes every pending fade message, for any row, so a queued fade cannot hide
                // the avatar that is being restored here.
                handler.removeMessages(1);
                // Alpha is reset because an earlier fade ends at alpha 0.
                rHolder.headImage.setAlpha(1f);
                rHolder.headImage.setImageResource(R.drawable.ic_random);
                rHolder.headImage.setVisibility(View.VISIBLE);
            }

            if (item.animate) {
                item.animate = false;
                rHolder.headImage.setVisibility(View.INVISIBLE);
                rHolder.doneAnimation.setVisibility(View.VISIBLE);
                rHolder.doneAnimation.playAnimation(0);
                // The finish listener is registered on each play because the random holder sets
                // none of its own.
                rHolder.doneAnimation.setFinishedListener(new WebpImageView.OnWebpFinishListener() {
                    @Override
                    public void onAnimationFinished(int playMode) {
                        rHolder.headImage.setVisibility(View.VISIBLE);
                        rHolder.doneAnimation.setVisibility(View.GONE);

                        // Only for playMode 0 is the avatar swapped to the language-specific text
                        // image and a fade queued; other modes just restore the avatar and hide
                        // the animation.
                        if (playMode == 0) {
                            if (AppUtils.isChinese())
                                rHolder.headImage.setImageResource(R.drawable.txt_random_cn);
                            else
                                rHolder.headImage.setImageResource(R.drawable.txt_random_en);
                            final Message msg = new Message();
                            msg.obj = new WeakReference<ImageView>(rHolder.headImage);
                            msg.what = 1;
                            // Worked timing: if the animation finishes at time t, the fade starts
                            // at t + 2000 ms and the avatar is INVISIBLE at t + 2300 ms, unless a
                            // visible rebind removes the message first.
                            handler.sendMessageDelayed(msg, 2000);
                        }
                    }
                });

            } else {
                rHolder.doneAnimation.setVisibility(View.GONE);
            }
        } else if (7 == viewType) {
            ShareViewHolder sHolder = (com.ralnevia.spot.act.snap.viewHolder.ShareViewHolder) holder;
            // Items of type 7 must be ShareItem; its iconRes becomes the button background and
            // name the tip text.
            ShareItem sItem = (ShareItem) item;
            sHolder.rootView.setVisibility(View.VISIBLE);
            sHolder.addButton.setBackgroundResource(sItem.iconRes);
            sHolder.tipText.setText(sItem.name);

        } else if (1 == viewType) {
            SendToTipViewHolder sHolder = (SendToTipViewHolder) holder;
            // Any mode other than PRIVATE_CHAT_TYPE gets the party variant, and each variant has a
            // Chinese and an English image chosen by AppUtils.isChinese().
            if(mode == ANewStoryActivity.PRIVATE_CHAT_TYPE)
            {
                if(AppUtils.isChinese())
                    sHolder.tipIcon.setBackgroundResource(R.drawable.img_sendtoheader_cn);
                else
                    sHolder.tipIcon.setBackgroundResource(R.drawable.img_sendtoheader_en);
            }
            else
            {
                if(AppUtils.isChinese())
                    sHolder.tipIcon.setBackgroundResource(R.drawable.img_sentoheader_party_cn);
                else
                    sHolder.tipIcon.setBackgroundResource(R.drawable.img_sentoheader_party_en);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions return -1, the same value a SnapItem keeps when its viewType is
        // never set.
        if (position > -1 && position < getItemCount()) {
            return items.get(position).viewType;
        } else {
            return -1;
        }
    }

    /**
     * True for types 0, 3 and 1, which are the header, divider and tip-title rows that this
     * adapter never fills from item data.
     */
    public static boolean isHeaderType(int viewType)
    {
        return (viewType == 0 || 3 == viewType || 1 == viewType);
    }

    /**
     * Affects only holders created after this call, since each holder stores the listener it was
     * given.
     */
    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Builds a new dialog on every call, showing the entity's info string as HTML in a WebView.
     */
    private static void showEntityTip(Context context, EntityItem item) {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context);
        View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_entity_send_tip, null, false);
        WebView webView = dialogView.findViewById(R.id.info_webView);
        // A null base URL and the "text/html" MIME type make the WebView render the info string
        // directly as markup.
        webView.loadDataWithBaseURL(null, item.entity.getInfo(),
                "text/html", "utf-8", null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The dialog closes either on a touch outside it or through the know_tv button below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialogView.findViewById(R.id.know_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
