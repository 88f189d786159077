package com.ralnevia.spot.task;

/**
 * Chat type, chatId is built based on it.
 */
public enum ChatType {
    // private 2 person chat
    PRIVATE_CHAT,

    // group chat
    GROUP_CHAT
}
