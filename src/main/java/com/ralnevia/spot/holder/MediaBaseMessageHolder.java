/*
 * Binds a media message row made of a progress bar, an icon and a duration label, and downloads
 * the media for received messages. Sent rows, and received group rows sent by the current user,
 * show a fixed icon and a toast on click. Other received rows check DownloadCache; if the file is
 * missing, or for messages with a video value their photo is missing, a listener downloads it and
 * rebinds on finish. When ready, an unread row shows its duration and plays on click, then marks
 * itself read. Subclasses change the URL, icons, play event, peek type and download type through
 * the protected hooks.
 */
package com.ralnevia.spot.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.spot.MyApplication;
import com.ralnevia.spot.R;
import com.ralnevia.spot.adapter.ChatItem;
import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.ralnevia.spot.upload.DownloadCache;
import com.ralnevia.spot.upload.DownloadManager;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.database.PeekTypeLocal;
import com.ralnevia.spot.event.PlayVoiceEvent;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.utils.AppUtils;
import com.ralnevia.spot.utils.DebugLogStub;
import com.ralnevia.spot.utils.EventBusHelper;
import com.ralnevia.spot.utils.ToastUtils;
import com.ralnevia.spot.utils.UserSession;
import com.remark.RemarkProtos;

import java.util.List;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MediaBaseMessageHolder extends ChatMessageHolder {
    /**
     * Icons by state: index 0 for unread received media, 1 for read received media, and 3 for sent
     * rows and the current user's own group messages. getImageResources returns this array by
     * default.
     */
    private static final int[] resources = {R.drawable.voice_message_normal, R.drawable.voice_message_readed,R.drawable.voice_message_normal, R.drawable.voice_message_readed};

    public MediaBaseMessageHolder(View itemView, ChatListItem impl) {
        super(itemView, impl);
    }

    @Override
    public void onBindView(final List<ChatItem> msgList, final Chat message,
                              final int position, final boolean isReceived) {
        final MaterialProgressBar progressBar = getView(R.id.progress_bar);
        final ImageView mediaImg = getView(R.id.image_img);
        final TextView durationTv = getView(R.id.duration_tv);
        final LinearLayout layout = (LinearLayout) progressBar.getParent();
        // release listener
        final DownloadManager.DownloadListener downloadListener = (DownloadManager.DownloadListener) getTag(1);
        // A recycled holder may still hold a listener from the message it showed before. Dropping
        // it from DownloadCache and clearing tag 1 stops that old download from calling back into
        // this row.
        if(downloadListener != null) {
            DownloadCache.getInstance().removeListener(downloadListener);
        }

        setTag(1 , null);

        // Tag 2 records which message this holder currently shows. Download callbacks compare
        // against it before rebinding, so a finish that arrives after the row was reused for
        // another message is ignored.
        setTag(2 , message.getMessage_id());

        // The download type, icon set and duration flag come from overridable hooks, so subclasses
        // reuse this binding with different media.
        final int type = getType();
        final int[] imgRes = getImageResources(message);
        final boolean shouldShowDuration = shouldShowDuration(message);
        parseLongClickEvent(mediaImg,message,position);

        // Rows not marked received never download: they show icon 3, aligned right, with the
        // sent-side toast.
        if(!isReceived) {

            durationTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            mediaImg.setVisibility(View.VISIBLE);
            mediaImg.setOnClickListener(mPeekOutClickListener);
            layout.setGravity(Gravity.RIGHT);
            mediaImg.setImageResource(imgRes[3]);

        } else {

            layout.setGravity(Gravity.LEFT);

            // In a group chat a received row can still be the current user's own message. It gets
            // the sent-side icon and toast but stays left-aligned, and the early return skips
            // every download step.
            if(mSpec.getChatType() == ChatType.GROUP_CHAT) {
                long fid = message.getFrom_person().getId();
                boolean isFromMe = UserSession.getInstance().getUserId() == fid;
                if(isFromMe) {
                    durationTv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    mediaImg.setVisibility(View.VISIBLE);
                    mediaImg.setOnClickListener(mPeekOutClickListener);
                    layout.setGravity(Gravity.LEFT);
                    mediaImg.setImageResource(imgRes[3]);
                    return ;
                }
            }




            // The cache lookup by message id and this holder's type chooses between the ready path
            // and the progress-plus-download path.
            boolean cached = DownloadCache.getInstance().isDownloaded(message.getMessage_id() , type);
            String doodleImageUrl = null;
            if(cached) {
                RemarkProtos.ExtraContextPB extraContextPB = message.getExtra_context();
                // Only when the extra context is present with a non-empty video value is its photo
                // value taken as a second file to fetch. Otherwise doodleImageUrl stays null and
                // the row goes straight to the ready branch further down.
                if(extraContextPB != null && !TextUtils.isEmpty(extraContextPB.getVideo())) {
                    doodleImageUrl =  extraContextPB.getPhoto();
                }
                if(!TextUtils.isEmpty(doodleImageUrl)) {
                    final String url = doodleImageUrl;
                    // The photo's cache key is the message id with the URL's hash code appended;
                    // for example, id "m1" and hash 42 give "m142". It is checked and downloaded
                    // as type 1 rather than this holder's type.
                    final String id = message.getMessage_id() + doodleImageUrl.hashCode();
                    cached = DownloadCache.getInstance().isDownloaded(id, 1);
                    if(cached) {
                        progressBar.setVisibility(View.GONE);
                        mediaImg.setVisibility(View.VISIBLE);

                        // A read message shows icon 1 and the received-side toast, with no
                        // duration.
                        if(message.getMedia_read()) {
                            durationTv.setVisibility(View.GONE);
                            mediaImg.setImageResource(imgRes[1]);
                            mediaImg.setOnClickListener(mPeekInClickListener);
                        } else {
                            mediaImg.setImageResource(imgRes[0]);
                            if(shouldShowDuration) {
                                // The value from getFileSize is used as the duration. Integer
                                // division plus one turns 1000 into "2" and 999 into "1", and a
                                // value of zero or less shows "5" instead.
                                long duration = DownloadCache.getInstance().getFileSize(message.getMessage_id(), type);
                                if(duration > 0) {
                                    durationTv.setVisibility(View.VISIBLE);
                                    String durationStr = String.valueOf(duration / 1000 + 1);
                                    durationTv.setText(getDurationShowString(durationStr));
                                } else {
                                    durationTv.setVisibility(View.VISIBLE);
                                    String durationStr = String.valueOf((int)5);
                                    durationTv.setText(getDurationShowString(durationStr));
                                }

                            } else {
                                durationTv.setVisibility(View.GONE);
                            }



                            // Playing happens once per bind. The click posts the play event, saves
                            // the message as read through the Chat DAO, and switches this row to
                            // the read icon and listener without a rebind, so later binds take the
                            // read branch.
                            mediaImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EventBusHelper.post(createPlayEvent(message));

                                    message.setMedia_read(true);
                                    GreenDaoDBHelper.getInstance().getChatDao().insertOrReplace(message);

                                    durationTv.setVisibility(View.GONE);
                                    mediaImg.setImageResource(imgRes[1]);
                                    mediaImg.setOnClickListener(mPeekInClickListener);
                                    // 更新 数据库， 数组， UI
                                }


                            });
                        }


                    } else {
                        // While the photo downloads only the progress bar shows. The listener is
                        // stored in tag 1 so the next bind can detach it.
                        progressBar.setVisibility(View.VISIBLE);
                        mediaImg.setVisibility(View.GONE);
                        durationTv.setVisibility(View.GONE);



                        DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
                            @Override
                            public void onDownloadProgress(String taskId, int progress) {
                                DebugLogStub.log("chat" ,  " taskid:  "+taskId + " progress : " + progress);
                            }

                            private boolean retried;

                            @Override
                            public void onDownloadError(String taskId, int errorCode, String msg) {
                                // The first error restarts the photo download with this same
                                // listener, as type 1. Later errors wait for the next bind to try
                                // again.
                                if (!retried) {
                                    retried = true;
                                    DownloadCache.getInstance().startDownload(id , url , 1 , this);
                                }
                            }

                            @Override
                            public void onDownloadFinish(String taskId, String fileId, String url) {
                                // refresh
                                String messageId = (String) getTag(2);
                                // Rebinding on finish runs the whole cache check again, so the row
                                // can pick up the downloaded state.
                                if(TextUtils.equals(message.getMessage_id() , messageId)){
                                    onBindView(msgList,message,position,isReceived);
                                }

                            }
                        };
                        setTag(1 , listener);
                        DownloadCache.getInstance().startDownload(id , url , 1 , listener);

                    }

                } else {
                    // With no photo to wait for, the row is ready as soon as the main file is
                    // cached, with the same read and unread handling as the photo branch.
                    progressBar.setVisibility(View.GONE);
                    mediaImg.setVisibility(View.VISIBLE);

                    if(message.getMedia_read()) {
                        durationTv.setVisibility(View.GONE);
                        mediaImg.setImageResource(imgRes[1]);
                        mediaImg.setOnClickListener(mPeekInClickListener);
                    } else {
                        mediaImg.setImageResource(imgRes[0]);
                        if(shouldShowDuration) {
                            long duration = DownloadCache.getInstance().getFileSize(message.getMessage_id(), type);
                            if(duration > 0) {
                                durationTv.setVisibility(View.VISIBLE);
                                // Integer division plus one, as above, so 2500 gives "3".
                                String durationStr = String.valueOf(duration / 1000 + 1);
                                durationTv.setText(getDurationShowString(durationStr));
                            } else {
                                durationTv.setVisibility(View.VISIBLE);
                                durationTv.setText(getDurationShowString(String.valueOf((int)5)));
                            }
                        } else {
                            durationTv.setVisibility(View.GONE);
                        }


                        mediaImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBusHelper.post(createPlayEvent(message));

                                message.setMedia_read(true);
                                GreenDaoDBHelper.getInstance().getChatDao().insertOrReplace(message);

                                durationTv.setVisibility(View.GONE);
                                mediaImg.setImageResource(imgRes[1]);
                                mediaImg.setOnClickListener(mPeekInClickListener);
                                // 更新 数据库， 数组， UI
                            }


                        });
                    }


                }


            } else {
                // only show progress bar
                progressBar.setVisibility(View.VISIBLE);
                // Main file missing: only the progress bar shows, and the listener in tag 1
                // triggers a rebind for the same message when the download finishes.
                mediaImg.setVisibility(View.GONE);
                durationTv.setVisibility(View.GONE);

                DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadProgress(String taskId, int progress) {
                        DebugLogStub.log("chat" ,  " taskid:  "+taskId + " progress : " + progress);
                    }

                    private boolean retried;

                    @Override
                    public void onDownloadError(String taskId, int errorCode, String msg) {
                        // The first error restarts the download with the same id, URL, type, and
                        // listener. Later errors wait for the next bind to try again.
                        if (!retried) {
                            retried = true;
                            DownloadCache.getInstance().startDownload(message.getMessage_id() , getUrl(message) ,type , this);
                        }
                    }

                    @Override
                    public void onDownloadFinish(String taskId, final String fileId, String url) {
                        // refresh
                        String messageId = (String) getTag(2);
                        if(TextUtils.equals(message.getMessage_id() , messageId)){
                            onBindView(msgList,message,position,isReceived);
                        }
                    }
                };
                setTag(1 , listener);

                // Downloads the URL from getUrl, by default the message text, under the message id
                // and this holder's type.
                DownloadCache.getInstance().startDownload(message.getMessage_id() , getUrl(message) ,type , listener);
            }

        }
    }

    @Override
    public void onBindGroupView(List<ChatItem> msgList, Chat message, int position, boolean isReceived) {

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View views = layoutInflater.inflate(R.layout.fragment_message_video_and_audio , parent, false);
        // The layout's progress bar gets a new indeterminate circular drawable tinted white.
        MaterialProgressBar materialProgressBar = (MaterialProgressBar) views.findViewById(R.id.progress_bar);
        IndeterminateCircularProgressDrawable indeterminateDrawable =
                new IndeterminateCircularProgressDrawable(parent.getContext());
        indeterminateDrawable.setTint(Color.WHITE);
        materialProgressBar.setIndeterminateDrawable(indeterminateDrawable);
        return views;
    }

    /**
     * Hook for subclasses; by default it returns a PlayVoiceEvent carrying the chat.
     */
    protected Object createPlayEvent(Chat chat) {
        return new PlayVoiceEvent(chat);
    }

    /**
     * The default media URL is the message text itself.
     */
    protected String getUrl(Chat chat) {
        return chat.getMessage();
    }

    protected int[] getImageResources(Chat chat) {
        return resources;
    }

    /**
     * The default peek type Normal makes shouldShowDuration return true unless a subclass
     * overrides this hook.
     */
    protected PeekTypeLocal getPeekType(Chat chat) {
        return PeekTypeLocal.Normal;
    }

    /**
     * Note and RandomNote rows hide the duration label; every other peek type shows it.
     */
    private boolean shouldShowDuration(Chat chat) {
        PeekTypeLocal type = getPeekType(chat);
        if(type == PeekTypeLocal.Note
                || type == PeekTypeLocal.RandomNote
                ) {
            return false;
        }
        return true;
    }

    /**
     * Formats the seconds string into the media_duration resource through the application context.
     */
    private String getDurationShowString(String duration) {
        return MyApplication.getInstance().getString(R.string.media_duration, duration);
    }


    /**
     * Download type key passed to DownloadCache for the main file; the photo download always uses
     * 1.
     */
    protected int getType() {
        return 3;
    }

    /**
     * Click handler for sent rows and the current user's own group messages: a short toast, with
     * the Chinese or English string chosen by AppUtils.isChinese().
     */
    private View.OnClickListener mPeekOutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(AppUtils.isChinese()){
                ToastUtils.show(R.string.tips_self_peek_click_cn, Toast.LENGTH_SHORT);
            }else{
                ToastUtils.show(R.string.tips_self_peek_click_en, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Click handler for read received media, with the same language choice for its toast.
     */
    private View.OnClickListener mPeekInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(AppUtils.isChinese()){
                ToastUtils.show(R.string.tips_others_peek_click_cn, Toast.LENGTH_SHORT);
            }else{
                ToastUtils.show(R.string.tips_others_peek_click_en, Toast.LENGTH_SHORT);
            }
        }
    };
}
