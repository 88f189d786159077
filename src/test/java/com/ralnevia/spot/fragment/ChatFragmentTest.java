package com.ralnevia.spot.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.spot.R;
import com.ralnevia.spot.act.main.MainActivity;
import com.ralnevia.spot.database.Chat;
import com.ralnevia.spot.database.ChatDao;
import com.ralnevia.spot.database.GreenDaoDBHelper;
import com.ralnevia.spot.testing.Account;
import com.ralnevia.spot.testing.Peer;
import com.ralnevia.spot.testing.TestBackend;
import com.remark.RemarkProtos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    /** J10: A opens B's chat from the side bar and sends a text: B gets it, A's send is acked, B's answer shows in A's window. */
    @Test
    public void textReachesPeerAndAnswerShows() throws Exception {
        TestBackend.reset();
        Account ann = Account.signUpApp("13800000101", "Ann");
        Account bob = Account.signUp("13800000102", "Bob");
        ann.befriend(bob);
        TestBackend.connectApp();
        try (Peer peer = new Peer(bob)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            EditText input = chat.getView().findViewById(R.id.one_day_input_et);
            input.setText("hi Bob");
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            RemarkProtos.MessagePB got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
            assertEquals("hi Bob", got.getMessage());
            assertEquals(ann.id, got.getFromPerson().getId());
            TestBackend.idleUntil(() -> GreenDaoDBHelper.getInstance().getFailRequestDao().load(got.getMessageId()) == null, 5000);
            assertEquals("hi Bob", chat(got.getMessageId()).getMessage());

            peer.sendText(ann.id, "hi Ann");
            RecyclerView list = chat.getView().findViewById(R.id.chat_list_rv);
            TestBackend.idleUntil(() -> shows(list, "hi Ann"), 10000);
        }
    }

    /** J10: the music button searches lyrics (/remark/NewSearchLyric); picking one sends a music chat to B. */
    @Test
    public void musicSearchAndSend() throws Exception {
        TestBackend.reset();
        Account ann = Account.signUpApp("13800000111", "Ann");
        Account bob = Account.signUp("13800000112", "Bob");
        ann.befriend(bob);
        TestBackend.connectApp();
        try (Peer peer = new Peer(bob)) {
            ChatFragment chat = openChat(openMain(), "Bob");
            chat.getView().findViewById(R.id.chat_view_music_btn).performClick();
            ((EditText) chat.getView().findViewById(R.id.one_day_input_et)).setText("paper");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            RecyclerView lyrics = chat.getView().findViewById(R.id.lyric_recycler_view);
            TestBackend.idleUntil(() -> lyrics.getAdapter().getItemCount() > 0, 10000);
            for (int i = 0; i < lyrics.getChildCount(); i++) System.out.println("LYR " + ((TextView) lyrics.getChildAt(i).findViewById(R.id.music_info_tv)).getText());
            lyrics.getChildAt(0).findViewById(R.id.lyric_ll).performClick();
            RemarkProtos.MessagePB got = peer.next(RemarkProtos.MQTTType.NEW_CHAT, 10000).getMessage();
            assertEquals(RemarkProtos.MessageType.MESSAGE_TYPE_MUSIC_CHAT, got.getType());
            assertEquals("Paper Boats", got.getLyric().getTitle());
        }
    }

    static MainActivity openMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ChatFragment openChat(MainActivity main, String nick) {
        ListView list = main.findViewById(R.id.lv_user);
        TestBackend.idleUntil(() -> row(list, nick) != null, 10000);
        row(list, nick).findViewById(R.id.riv_head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ChatFragment) main.getFragmentManager().findFragmentByTag("ChatFragment");
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static Chat chat(String messageId) {
        return GreenDaoDBHelper.getInstance().getChatDao().queryBuilder()
                .where(ChatDao.Properties.Message_id.eq(messageId)).unique();
    }
}
