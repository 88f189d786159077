/*
 * Resends recent failed requests and posts chat-reply events. sendFailMsg reads FailRequest rows
 * newer than a 24-hour cutoff, looks up the live task for each stored message id in TaskManager
 * and hands that task back to TaskManager to send again.
 */
package com.ralnevia.spot.task.utils;

import com.ralnevia.spot.database.FailRequest;
import com.ralnevia.spot.database.FailRequestDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.event.PeekReplySendEvent;
import com.ralnevia.spot.task.BaseTask;
import com.ralnevia.spot.task.ChatType;
import com.ralnevia.spot.task.TaskManager;
import com.ralnevia.spot.utils.EventBusHelper;

public class TaskUtils {
    private static String TAG = TaskUtils.class.getSimpleName();

    public static long getCurrentTimeInSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The cutoff is 86400 seconds (24 h) before now, in the same seconds unit as the FailRequest
     * time column; e.g. now 1,000,000 gives 913,600.
     */
    public static long getRequestExpiredTimeInSecond() {
        return getCurrentTimeInSecond() - 60 * 60 * 24;
    }

    public static void sendFailMsg() {
        FailRequestDao failRequestDao = GreenDaoDBHelper.getInstance().getFailRequestDao();
        for (FailRequest failRequest : failRequestDao.queryBuilder()
                .where(FailRequestDao.Properties.Time.gt(getRequestExpiredTimeInSecond())).list()) {
            // Rows whose task TaskManager no longer holds are skipped, and no row is deleted here,
            // so a row can be retried on every call until it ages past the cutoff.
            BaseTask remarkSendTask = TaskManager.getTasksById(failRequest.getMessageId());
            if (remarkSendTask == null) {
                continue;
            }
            TaskManager.getInstance().sendRequest(remarkSendTask);
        }
    }

    public static void doAndNotifyChatReply(ChatType type, long messageId) {
        EventBusHelper.post(new PeekReplySendEvent(messageId, type));
    }
}
