/*
 * Renders a chat row for a music message. onCreateView inflates the layout and centers the avatar
 * pivots, and onBindView ties the row to the shared AudioPlayer and DownloadCache singletons. Each
 * bind first detaches the playback callback and download listener that the previous bind stored in
 * tags 1 and 2. It then records the message id in tag 3, so late callbacks can tell whether the
 * recycled view still shows their message. Until the audio is cached the row shows a spinner, and
 * a finished download re-runs onBindView; once cached, it shows lyrics or a tap hint, and a click
 * toggles playback.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.DownloadManager;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatHelp;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.event.PlayMusicEvent;
import com.ralnevia.spot.fragment.HtmlTextUtils;
import com.ralnevia.spot.manager.AudioPlayer;
import com.ralnevia.spot.utils.EventBusHelper;

import java.util.List;

public class MusicMessageHolder extends ChatMessageHolder {

    /**
     * Set only in onCreateView; onBindView reads it to load the play animation, so it relies on
     * onCreateView having run for this holder.
     */
    private Context mContext;

    public MusicMessageHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        mContext = parent.getContext();
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_message_music, parent, false);
        ImageView leftIv = (ImageView) convertView.findViewById(R.id.left_img);
        ImageView rightIv = (ImageView) convertView.findViewById(R.id.right_img);
        View item_content_root = convertView.findViewById(R.id.item_content_root);
        int avatarSize = mContext.getResources().getDimensionPixelSize(R.dimen.music_message_icon_width);
        int avatarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.music_message_icon_height);
        // Pivots sit at the icon's center, so rotation and scaling act around its middle; the
        // halves use integer division, so a width of 45 px gives a pivot of 22.
        leftIv.setPivotX(avatarSize / 2);
        leftIv.setPivotY(avatarHeight / 2);
        rightIv.setPivotY(avatarHeight / 2);
        rightIv.setPivotX(avatarSize / 2);
        return convertView;
    }

    @Override
    public void onBindView(final List<ChatItem> list, final Chat message, final int position, final boolean isReceived) {
        final boolean isGroup = ChatHelp.isGroupChat(message.getChat_id());
        final ImageView leftIv = getView(R.id.left_img);
        final TextView descTextView = getView(R.id.desc_tv);
        final ImageView rightIv = getView(R.id.right_img);

        final ImageView loadingIv = getView(R.id.music_loading_img);

        final LinearLayout frameRoot = getView(R.id.item_content_root);

        // Stopped on every bind so a recycled view does not keep spinning; only the not-downloaded
        // branch restarts it.
        AnimationDrawable loadingAnim = (AnimationDrawable) loadingIv.getDrawable();
        loadingAnim.stop();

        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.play_music_anim);
        animation.setInterpolator(new LinearInterpolator());

        parseLongClickEvent(frameRoot, message, position);
        final LinearLayout contentParent = (LinearLayout) frameRoot.getParent();
        // Both branches below apply this same background and black text; sent and received rows
        // differ only in which avatar shows and in gravity.
        int otherBgRes = isGroup ? R.drawable.other_music_chat_bg_party : R.drawable.other_music_chat_bg;
        if (isReceived) {
            //receive
            leftIv.setVisibility(View.VISIBLE);
            rightIv.setVisibility(View.GONE);
            descTextView.setGravity(Gravity.LEFT);
            contentParent.setGravity(Gravity.LEFT);
            frameRoot.setBackgroundResource(otherBgRes);
            descTextView.setTextColor(Color.BLACK);
        } else {
            leftIv.setVisibility(View.GONE);
            rightIv.setVisibility(View.VISIBLE);
            descTextView.setGravity(Gravity.RIGHT);
            contentParent.setGravity(Gravity.RIGHT);
            frameRoot.setBackgroundResource(otherBgRes);
            descTextView.setTextColor(Color.BLACK);
        }
        // Tag 1 holds the callback registered by this view's previous bind; removing it from the
        // shared player keeps callbacks from piling up as the view is recycled.
        AudioPlayer.PlaybackCallback lastCallback = getTag(1);
        if (lastCallback != null) {
            AudioPlayer.getInstance().removeCallback(lastCallback);
        }
        setTag(1, null);

        // Tag 2 holds the previous bind's download listener, removed from the cache for the same
        // reason.
        DownloadManager.DownloadListener lastDownlodListener = getTag(2);
        if (lastDownlodListener != null) {
            DownloadCache.getInstance().removeListener(lastDownlodListener);
        }
        setTag(2, null);
        final String identity = message.getMessage_id();
        // Every asynchronous callback below compares its id with tag 3 and does nothing on a
        // mismatch, because by then the view has been rebound to another message.
        setTag(3, identity);
        if (AudioPlayer.getInstance().isPlayingItem(identity)) {
            startAnimation(leftIv, rightIv, isReceived, animation);
        } else {
            stopAnimation(leftIv, rightIv, isReceived, position);
        }
        // Until the audio for this id is cached, only the spinner is visible. Clicks are cleared,
        // so a tap does nothing unless the download has failed.
        if (!DownloadCache.getInstance().isDownloaded(identity, 3)) {
            loadingAnim.start();
            loadingIv.setVisibility(View.VISIBLE);
            descTextView.setVisibility(View.GONE);
            leftIv.setVisibility(View.GONE);
            rightIv.setVisibility(View.GONE);
            // Kept in tag 2 so the next bind of this view can unregister it.
            DownloadManager.NoOpDownloadListener downloadListener = new DownloadManager.NoOpDownloadListener() {

                @Override
                public void onDownloadError(String key, int errorCode, String errorMsg) {
                    // On error, a tap on the row restarts the download with this same listener.
                    final DownloadManager.NoOpDownloadListener self = this;
                    if (TextUtils.equals(getTag(3), identity)) {
                        frameRoot.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click listener is cleared before retrying, so a second tap
                                // cannot start another download while this one runs.
                                frameRoot.setOnClickListener(null);
                                DownloadCache.getInstance().startDownload(identity, message.getLyric().getM4AUrl(), 3, self);
                            }
                        });
                    }
                }

                @Override
                public void onDownloadFinish(String key, String filePath, String extra) {
                    if (TextUtils.equals(getTag(3), identity)) {
                        // Rebinding re-runs the whole setup, including the cache check, so the row
                        // moves from the spinner to its playable state once the cache reports the
                        // file.
                        onBindView(list, message, position, isReceived);
                    }
                }
            };
            setTag(2, downloadListener);
            frameRoot.setOnClickListener(null);
            // Uses the same id and the same third argument as the isDownloaded check above, so the
            // check can find the file on the rebind.
            DownloadCache.getInstance().startDownload(message.getMessage_id(), message.getLyric().getM4AUrl(), 3, downloadListener);
            return;
        }
        loadingIv.setVisibility(View.GONE);
        // Unread messages show a tap hint instead of the lyrics; the first tap that starts
        // playback marks the message read and reveals the lyrics.
        if (message.getMedia_read()) {
            descTextView.setText(Html.fromHtml(HtmlTextUtils.stripEmphasis(message.getLyric().getLyric())));
        } else {
            descTextView.setText(R.string.music_message_click_tips);
        }
        descTextView.setVisibility(View.VISIBLE);
        // Clears any rotation left on a recycled view.
        leftIv.setRotation(0);
        rightIv.setRotation(0);
        // The background that onFinish restores when playback ends.
        final int idleMusicChatBg = otherBgRes;
        // Created anew on each bind. It reaches the player directly if this message is already
        // playing, or travels inside PlayMusicEvent when the user taps, and tag 1 lets the next
        // bind remove it.
        final AudioPlayer.PlaybackCallback callBackCopy = new AudioPlayer.PlaybackListenerAdapter() {

            @Override
            public void onPlaying(String key, long total, long current, int percent) {

            }

            @Override
            public void onFinish(String key) {
                // Acts only while the finished key is still the message this view shows.
                if (TextUtils.equals(getTag(3), key)) {
                    leftIv.setImageResource(R.drawable.other_music_chat_icon);
                    rightIv.setImageResource(R.drawable.other_music_chat_icon);
                    frameRoot.setBackgroundResource(idleMusicChatBg);
                    descTextView.setTextColor(Color.BLACK);
                    stopAnimation(leftIv, rightIv, isReceived, position);
                }
            }
        };

        setTag(1, callBackCopy);
        // The message is already playing, for example when the row scrolls back into view, so the
        // new callback is attached and the row takes the playing look.
        if (AudioPlayer.getInstance().isPlayingItem(identity)) {
            AudioPlayer.getInstance().addCallback(identity, callBackCopy);
            frameRoot.setOnClickListener(null);
            frameRoot.setBackgroundResource(R.drawable.my_music_chat_bg);
            leftIv.setImageResource(R.drawable.my_music_chat_icon);
            rightIv.setImageResource(R.drawable.my_music_chat_icon);
            descTextView.setTextColor(Color.WHITE);
            startAnimation(leftIv, rightIv, isReceived, animation);
        } else {
            // An unread message that is not playing gets the same white-on-highlight look as a
            // playing one; a read one gets the idle look.
            if (!message.getMedia_read()) {
                leftIv.setImageResource(R.drawable.my_music_chat_icon);
                rightIv.setImageResource(R.drawable.my_music_chat_icon);
                frameRoot.setBackgroundResource(R.drawable.my_music_chat_bg);
                descTextView.setTextColor(Color.WHITE);
            } else {
                leftIv.setImageResource(R.drawable.other_music_chat_icon);
                rightIv.setImageResource(R.drawable.other_music_chat_icon);
                frameRoot.setBackgroundResource(otherBgRes);
                descTextView.setTextColor(Color.BLACK);
            }
            stopAnimation(leftIv, rightIv, isReceived, position);

        }
        final ImageView leftIvF = leftIv;
        final ImageView rightIvF = rightIv;
        final LinearLayout frameRootF = frameRoot;
        final int otherBgResF = otherBgRes;
        // A click toggles playback: it stops this item if it is playing, and otherwise switches
        // the row to the playing look and requests playback.
        frameRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioPlayer.getInstance().isPlayingItem(identity)) {
                    // stop() takes no key; the isPlayingItem check above ensures the current item
                    // is this message.
                    AudioPlayer.getInstance().stop();
                    leftIvF.setImageResource(R.drawable.other_music_chat_icon);
                    rightIvF.setImageResource(R.drawable.other_music_chat_icon);
                    frameRootF.setBackgroundResource(otherBgResF);
                    descTextView.setTextColor(Color.BLACK);
                    stopAnimation(leftIvF, rightIvF, isReceived, position);
                    return;
                }
                if (!message.getMedia_read()) {
                    message.setMedia_read(true);
                    // The read flag is saved at once, so any later bind shows the lyrics instead
                    // of the hint.
                    GreenDaoDBHelper.getInstance().getChatDao().insertOrReplace(message);
                    descTextView.setText(Html.fromHtml(HtmlTextUtils.stripEmphasis(message.getLyric().getLyric())));
                }
                leftIvF.setImageResource(R.drawable.my_music_chat_icon);
                rightIvF.setImageResource(R.drawable.my_music_chat_icon);
                frameRootF.setBackgroundResource(R.drawable.my_music_chat_bg);
                descTextView.setTextColor(Color.WHITE);
                startAnimation(leftIvF, rightIvF, isReceived, animation);
                // Playback is requested through the event bus instead of a direct AudioPlayer
                // call; the callback goes with the event so this row's onFinish can reset it.
                EventBusHelper.post(new PlayMusicEvent(message, callBackCopy));
            }
        });

    }

    @Override
    public void onBindGroupView(List<ChatItem> list, final Chat message, final int position, final boolean isReceived) {

    }

    /**
     * Only the avatar on the visible side animates; the other is cleared, so a view recycled from
     * the opposite side does not keep spinning its hidden icon.
     */
    private void startAnimation(ImageView leftIv, ImageView rightIv, boolean isReceived, Animation animation) {
        if (isReceived) {
            leftIv.startAnimation(animation);
            rightIv.clearAnimation();
        } else {
            leftIv.clearAnimation();
            rightIv.startAnimation(animation);
        }
    }

    private void stopAnimation(ImageView leftIv, ImageView rightIv, boolean isReceived, int position) {
        // Clears both icons, whichever side is showing.
        leftIv.clearAnimation();
        rightIv.clearAnimation();
    }

}
