/*
 * Carries either an unread count or a list of picture paths; each constructor sets one field and
 * leaves the other at 0 or null.
 */
package com.welrebex.ajimiyou.modle;

import java.util.ArrayList;

/**
 * EventBus 事件：未读消息数，或选好的图片路径
 */
public class MessageEvent {
    private int msgCount;
    private ArrayList<String> paths;

    public MessageEvent(int msgCount) {
        this.msgCount = msgCount;
    }

    public MessageEvent(ArrayList<String> paths) {
        this.paths = paths;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }
}
