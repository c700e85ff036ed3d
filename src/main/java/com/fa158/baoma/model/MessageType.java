/*
 * Two values only, so a chat row is either ME or YOU.
 */
package com.fa158.baoma.model;

/**
 * 聊天消息的归属：自己发的或对方发的
 */
public enum MessageType {
    ME, YOU
}
