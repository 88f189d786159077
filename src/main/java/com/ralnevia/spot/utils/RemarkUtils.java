/*
 * Orders remark groups so entries whose latest remark is unread come before those whose latest
 * remark is read, keeping the sorted order within each group.
 */
package com.ralnevia.spot.utils;

import com.ralnevia.spot.database.Remark;
import com.ralnevia.spot.entity.remark.UserRemarkBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemarkUtils {

    public static List<UserRemarkBean> sortByUnread(List<UserRemarkBean> remarkDateList) {
        List<UserRemarkBean> unreadList = new ArrayList<>();
        List<UserRemarkBean> readList = new ArrayList<>();

        // Sorts the caller's list in place by UserRemarkBean's own ordering. An empty list makes
        // get(0) throw, and the first sorted entry always lands in the unread group without being
        // checked.
        Collections.sort(remarkDateList);
        unreadList.add(remarkDateList.get(0));

        for (int i = 1;i < remarkDateList.size();i++) {
            UserRemarkBean userRemarkBean = remarkDateList.get(i);
            List<Remark> remarkList = userRemarkBean.getRemarks();
            // An entry counts as read only when it has remarks and its last remark is read; an
            // empty remark list stays unread.
            if (remarkList.size() > 0 && remarkList.get(remarkList.size() - 1).getIsRead()) {
                readList.add(userRemarkBean);
            } else {
                unreadList.add(userRemarkBean);
            }
        }
        unreadList.addAll(readList);
        return unreadList;
    }
}
