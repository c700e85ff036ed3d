/*
 * One chat bubble: a MessageType marking the sender's side, plus avatar and text; the type stays
 * null until setType runs.
 */
package com.fa158.baoma.model;

public class MessageModel {
    private MessageType type;
    private String avatar;
    private String msg;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
