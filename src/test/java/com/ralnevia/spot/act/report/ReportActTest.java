package com.ralnevia.spot.act.report;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.ralnevia.spot.R;
import com.ralnevia.spot.aa.funcModels.stories.aTopVideoPlayerRV.ATopVideoPlayerActivity;
import com.ralnevia.spot.aa.stories.Stories;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.remark.manager.RemarksManager;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportActTest {

    /**
     * The report icon on a friend's story opens the report screen; the reason reaches the backend with the story and its author.
     * When the friend then deletes that story, it leaves the REMARK table and the story strip.
     */
    @Test
    public void reportingAFriendsStorySendsTheReason() throws Exception {
        Stories s = Stories.start("1380000018");
        ATopVideoPlayerActivity player = Stories.openPlayer(s.bob.id);
        Stories.page(player, R.id.top_video_report_icon).performClick();
        ReportAct report = Stories.next(player, ReportAct.class);
        report.findViewById(R.id.tv_report).performClick();
        assertTrue(report.findViewById(R.id.tv_report_item1).isShown()); // the reasons show once Report is tapped
        report.findViewById(R.id.tv_report_item1).performClick();

        Stories.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(report.getString(R.string.report_succ_txt_en), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        assertArrayEquals(new String[]{String.valueOf(s.me.id), String.valueOf(s.bob.id), s.bobStory, "2"}, TestBackend.backend().reports().get(0));

        s.bob.api().deleteRemark(s.bobStory, String.valueOf(System.currentTimeMillis()), null).execute();
        Stories.await(() -> !RemarksManager.getInstance().getUserRemarkMap().containsKey((int) s.bob.id));
        assertNull(GreenDaoDBHelper.getInstance().getRemarkDao().load(s.bobStory));
    }

    /** Deleting one's own story from the player removes it on the backend, in the REMARK table and for friends. */
    @Test
    public void deletingOwnStoryRemovesItEverywhere() throws Exception {
        Stories s = Stories.start("1380000019");
        String mine = s.postOwn();
        try (Peer peer = new Peer(s.bob)) {
            ATopVideoPlayerActivity player = Stories.openPlayer(s.me.id);
            Stories.page(player, R.id.top_video_report_icon).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Stories.frame();

            assertEquals(mine, peer.next(RemarkProtos.MQTTType.REMARK_DELETED, 10000).getRemark().getId());
            Stories.await(() -> GreenDaoDBHelper.getInstance().getRemarkDao().load(mine) == null);
            assertNull(RemarksManager.getInstance().getUserRemarkMap().get((int) s.me.id).getRemarks());
            assertTrue(player.isFinishing());
        }
    }
}
