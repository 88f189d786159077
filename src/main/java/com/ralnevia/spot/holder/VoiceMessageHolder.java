/*
 * Shows a voice message. While the audio URL is missing or the file is not downloaded, only a
 * spinner shows; once cached, it shows an icon with read or unread state and a duration label.
 * Holder tag 1 holds the active DownloadListener and tag 2 the bound message id. Each bind
 * unregisters the previous listener, and a finished download re-runs onBindView only if tag 2
 * still names the same message. Subclasses can change the play event, URL, icons and cache type
 * through the protected hooks.
 */
package com.ralnevia.spot.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.DownloadManager.DownloadListener;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.event.PlayVoiceEvent;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.EventBusHelper;

import java.util.List;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class VoiceMessageHolder extends ChatMessageHolder {

    public VoiceMessageHolder(View itemView, ChatListItem spec) {
        super(itemView, spec);
    }

    @Override
    public View onCreateView(ViewGroup group) {
        Context context = group.getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_message_audio, group, false);
        MaterialProgressBar progressBar = (MaterialProgressBar) root.findViewById(R.id.progress_bar);
        // The spinner gets an indeterminate circular drawable tinted white.
        IndeterminateCircularProgressDrawable drawable = new IndeterminateCircularProgressDrawable(context);
        drawable.setTint(Color.WHITE);
        progressBar.setIndeterminateDrawable(drawable);
        return root;
    }

    @Override
    public void onBindView(final List<ChatItem> msgList, final Chat message, final int position, final boolean isReceived) {

        final MaterialProgressBar progressBar = (MaterialProgressBar) getView(R.id.progress_bar);
        final ImageView mediaImg = (ImageView) getView(R.id.image_img);
        final TextView durationLeftView = (TextView) getView(R.id.duration_left_tv);
        final TextView durationRightView = (TextView) getView(R.id.duration_right_tv);

        // The progress bar's parent is cast to LinearLayout; its gravity moves the whole content
        // right for sent and left for received.
        LinearLayout root = (LinearLayout) progressBar.getParent();
        // The old listener is removed first so a download started for an earlier message cannot
        // refresh this reused row.
        DownloadListener downloadListener = (DownloadListener) getTag(1);
        if (downloadListener != null) {
            DownloadCache.getInstance().removeListener(downloadListener);
        }
        setTag(1, null);
        // Tag 2 records which message this bind is for; onDownloadFinish checks it before
        // re-binding.
        setTag(2, message.getMessage_id());

        final int type = this.getType();
        final int[] resources = getImageResources();

        parseLongClickEvent(mediaImg, message, position);
        TextView durationView;
        // Sent messages use the left duration label and received ones the right, with the unused
        // label hidden.
        if (!isReceived) {
            root.setGravity(Gravity.RIGHT);
            durationLeftView.setVisibility(View.VISIBLE);
            durationRightView.setVisibility(View.GONE);
            durationView = durationLeftView;
        } else {
            root.setGravity(Gravity.LEFT);
            durationLeftView.setVisibility(View.GONE);
            durationRightView.setVisibility(View.VISIBLE);
            durationView = durationRightView;
        }
        String url = getUrl(message);
        // With no URL yet, only the spinner shows and no download starts.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.VISIBLE);
            mediaImg.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
        } else if (DownloadCache.getInstance().isDownloaded(message.getMessage_id(), type)) {
            progressBar.setVisibility(View.GONE);
            mediaImg.setVisibility(View.VISIBLE);
            if (message.getMedia_read()) {
                // Index 1 of the icon pair is the read icon and index 0 the unread one.
                mediaImg.setImageResource(resources[1]);
            } else {
                mediaImg.setImageResource(resources[0]);
            }
            // The cached file size is divided by 1000 to give the label, so 4500 shows 4; anything
            // under 1000 gives 0, which is raised to 1 so the label never reads 0.
            long duration = DownloadCache.getInstance().getFileSize(message.getMessage_id(), type) / 1000;
            if (duration <= 0) {
                duration = 1;
            }
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(getDurationShowString(String.valueOf(duration)));

            mediaImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click posts a play event; only the first also marks the message read,
                    // saves it with insertOrReplace and switches to the read icon.
                    EventBusHelper.post(createPlayEvent(message));
                    if (!message.getMedia_read()) {
                        message.setMedia_read(true);
                        GreenDaoDBHelper.getInstance().getChatDao().insertOrReplace(message);

                        mediaImg.setImageResource(resources[1]);
                    }
                }
            });
        } else {
            progressBar.setVisibility(View.VISIBLE);
            mediaImg.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            DownloadListener listener = new DownloadListener() {

                @Override
                public void onDownloadProgress(String fileId, int progress) {
                    DebugLogStub.debug("chat", " taskid:  " + fileId + " progress : " + progress);
                }

                private boolean retried;

                @Override
                public void onDownloadError(String fileId, int errorCode, String errorMessage) {
                    // The first error starts the download again with the same listener, so it stays
                    // the one stored in tag 1. Later errors wait for the next bind to try again.
                    if (!retried) {
                        retried = true;
                        DownloadCache.getInstance().startDownload(message.getMessage_id(), url, type, this);
                    }
                }

                @Override
                public void onDownloadFinish(String fileId, String resourceUrl, String filePath) {
                    // The re-bind reloads the row from the cache so the icon and duration replace
                    // the spinner; a row now showing another message is left alone.
                    if (TextUtils.equals(message.getMessage_id(), (String) VoiceMessageHolder.this.getTag(2))) {
                        //download finish,refresh ui
                        VoiceMessageHolder.this.onBindView(msgList, message, position, isReceived);
                    }
                }
            };
            // The listener goes into tag 1 before the download starts so the next bind can
            // unregister it.
            setTag(1, listener);
            DownloadCache.getInstance().startDownload(message.getMessage_id(), url, type, listener);
        }
    }

    /**
     * Hook for subclasses to post a different event when the icon is tapped.
     */
    protected Object createPlayEvent(Chat message) {
        return new PlayVoiceEvent(message);
    }

    /**
     * The message text is used as the audio URL; an empty value keeps the spinner showing.
     */
    protected String getUrl(Chat message) {
        return message.getMessage();
    }

    /**
     * Group chats get the party icon pair; both arrays are ordered unread, then read.
     */
    protected int[] getImageResources() {
        if (mSpec.getChatType() == ChatType.GROUP_CHAT) {
            return resources_party;
        }
        return resources;
    }

    private String getDurationShowString(String durationStr) {
        return MyApplication.getInstance().getString(R.string.media_duration,
                durationStr);
    }

    /**
     * This value is passed with the message id to isDownloaded, getFileSize and startDownload, so
     * subclasses that override it use separate cache entries.
     */
    protected int getType() {
        return 3;
    }

    private static final int[] resources = new int[]{
            R.drawable.ic_voicemessage,
            R.drawable.ic_voicemessage_read
    };
    private static final int[] resources_party = new int[]{
            R.drawable.ic_party_voice,
            R.drawable.ic_party_voice_read
    };

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }
}
