package com.ralnevia.spot.upload;


import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.fragment.ChatFragmentTest;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {

    /**
     * B sends A a peek; its photo downloads through DownloadService into the cache. Half of it is
     * already on disk from an interrupted download, so only the rest is asked for (Range): a full
     * answer written after the saved half would not give the served bytes.
     */
    @Test
    public void peekPhotoResumesPartialDownload() throws Exception {
        Account[] pair = ChatFragmentTest.annAndBob("13800000511", "13800000512");
        Account ann = pair[0], bob = pair[1];
        TestBackend.connectApp();
        String url = System.getProperty("spot.backend.public") + "/static/avatar.png";
        byte[] served = Files.readAllBytes(Paths.get("stubs/backend/data/static/avatar.png"));
        File downloads = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
        downloads.mkdirs();
        String name = String.valueOf(url.hashCode());
        Files.write(new File(downloads, name).toPath(), Arrays.copyOf(served, served.length / 2));
        Files.write(new File(downloads, "." + name + ".swp").toPath(), ("{\"totalLength\":" + served.length
                + ",\"downloadedLength\":" + served.length / 2 + "}").getBytes(StandardCharsets.UTF_8));

        try (Peer peer = new Peer(bob)) {
            String id = peer.send(RemarkProtos.MQTTMessageRequest.newBuilder().setChatId(Math.min(ann.id, bob.id) + "_" + Math.max(ann.id, bob.id))
                    .setMessageType(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE).setPhoto(url)
                    .setToPerson(RemarkProtos.Person.newBuilder().setId(ann.id)));
            TestBackend.idleUntil(() -> DownloadCache.getInstance().isDownloaded(id, 2), 15000);
            assertArrayEquals(served, Files.readAllBytes(DownloadCache.getInstance().getFile(id, 2).toPath()));
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                    .where(ChatDao.Properties.Message_id.eq(id)).unique().getIsDownload(), 5000);
        }
    }
}
