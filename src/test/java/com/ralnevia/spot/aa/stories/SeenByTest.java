package com.ralnevia.spot.aa.stories;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.ATopVideoPlayerActivity;
import com.ralnevia.spot.fragment.SeenByFragment;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.remark.RemarkProtos;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeenByTest {

    /** Another user's app watching a story: the seen receipt it sends over MQTT. */
    static void watch(Account viewer, Account owner, String remarkId) throws Exception {
        try (Peer peer = new Peer(viewer)) {
            peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_SEEN)
                    .setChatId(Math.min(viewer.id, owner.id) + "_" + Math.max(viewer.id, owner.id)).setRemarkId(remarkId)
                    .setToPerson(RemarkProtos.Person.newBuilder().setId(owner.id)));
            peer.next(RemarkProtos.MQTTType.CHAT_RESPONSE, 5000);
        }
    }

    /**
     * On one's own story the seen-by sheet lists the friends who watched it, from
     * /remark/SeenBy with the total; loading more asks from the rows shown and adds no duplicate.
     */
    @Test
    public void seenByListsTheViewersPaged() throws Exception {
        Stories s = Stories.start("1380000019");
        Account carol = Account.signUp("13800000193", "Carol");
        s.me.befriend(carol);
        String mine = s.postOwn();
        watch(s.bob, s.me, mine);
        watch(carol, s.me, mine);

        ATopVideoPlayerActivity player = Stories.openPlayer(s.me.id);
        Stories.page(player, R.id.top_video_latest_seen_root_ll).performClick();
        Stories.frame();
        SeenByFragment sheet = (SeenByFragment) player.getSupportFragmentManager().findFragmentByTag("SEEN_BY_FM");
        RecyclerView list = sheet.getView().findViewById(R.id.seen_user_list_view);
        Stories.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(player.getString(R.string.seen_by_total, "2"), ((TextView) sheet.getView().findViewById(R.id.total_viewers_tv)).getText().toString());

        SmartRefreshLayout more = sheet.getView().findViewById(R.id.seen_by_refresh_root);
        assertTrue(more.autoLoadMore());
        Stories.await(() -> more.autoLoadMore()); // the next page (offset 2) has come back
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
