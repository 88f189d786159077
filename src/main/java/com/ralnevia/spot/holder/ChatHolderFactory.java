/*
 * Picks and builds the chat row holder for a message type. A static SparseArray, filled once when
 * the class loads, maps protobuf message type numbers to holder classes. newMessageHolder looks
 * the type up, falls back to EmptyMessageHolder for any number not in the table, and creates the
 * instance through reflection, so each mapped class needs a public constructor taking a View and a
 * ChatListItem.
 */
package com.ralnevia.spot.holder;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ralnevia.spot.adapter.ChatListItem;
import com.ralnevia.spot.adapter.ChatMessageHolder;
import com.remark.RemarkProtos;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ChatHolderFactory {
    private static final String TAG = "ChatHolderFactory";
    /**
     * Keyed by int message type, so SparseArray needs no boxed keys. Registering a new holder
     * means adding a put below with a class that has the required public constructor.
     */
    private static final SparseArray<Class<? extends ChatMessageHolder>> mHolderClazz = new SparseArray<>();
    static{
        // Registers EmptyMessageHolder under the fixed key 100000, in addition to its use as the
        // fallback in newMessageHolder.
        mHolderClazz.put(100000, EmptyMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_NORMAL.getNumber(), TextMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_FACE_MESSAGE.getNumber(), PeekMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_REACTION.getNumber(), ReactionMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_VOICE_CHAT.getNumber(), VoiceMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_MUSIC_CHAT.getNumber(), MusicMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_GUESS .getNumber(), GuessMessageHolder2.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_SCREENSHOT_REMARK .getNumber(), ScreenShotMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_PEEK_REPLY  .getNumber(), ReplyMessageHolder.class);
        mHolderClazz.put(RemarkProtos.MessageType.MESSAGE_TYPE_SYSTEM  .getNumber(), AppUpdateMessageHolder.class);

    }

    public static ChatMessageHolder newMessageHolder(ViewGroup viewGroup, int msgType , ChatListItem chatListItem) {
        Class<? extends ChatMessageHolder> clazz = mHolderClazz.get(msgType);
        if(clazz == null){
            clazz = EmptyMessageHolder.class;
        }
        try {
            // getConstructor finds only public constructors, so a holder whose (View,
            // ChatListItem) constructor is not public ends in the NoSuchMethodException branch.
            // The ViewGroup is passed as the View argument.
            Constructor<? extends ChatMessageHolder> constructor = clazz.getConstructor(View.class,ChatListItem.class);
            return constructor.newInstance(viewGroup,chatListItem);
        } catch (NoSuchMethodException e) {
            // Every reflection failure is logged with the class name and rethrown unchecked, so a
            // bad registration fails at holder creation instead of returning null.
            Log.e(TAG, "newMessageHolder: no one params constructor for "+clazz.getName(), e);
            throw new RuntimeException(e);

        }catch (IllegalAccessException e){
            Log.e(TAG, "newMessageHolder: create instance error for "+clazz.getName(), e);
            throw new RuntimeException(e);

        }catch (InvocationTargetException e){
            Log.e(TAG, "newMessageHolder: create instance error for "+clazz.getName(), e);
            throw new RuntimeException(e);

        }catch (InstantiationException e){
            Log.e(TAG, "newMessageHolder: create instance error for "+clazz.getName(), e);
            throw new RuntimeException(e);
        }
    }
}
