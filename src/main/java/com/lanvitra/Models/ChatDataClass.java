/*
 * Holds the ids, sender name, image URL and text of one chat message or conversation, implemented
 * as Serializable so it can travel in an Intent. Only the three ids have setters; the name, image
 * URL and message are fixed when the object is built.
 */
package com.lanvitra.Models;

import java.io.Serializable;

/**
 * One chat message, or one conversation in the chat list. messageId is -1 until the server has
 * stored the message.
 */
public class ChatDataClass implements Serializable {
    private int messageId = -1;
    private int senderId = -1;
    private int receiverId = -1;
    private String userName = "";
    private String userImageUrl = "";
    private String message = "";

    public ChatDataClass(int messageId, int senderId, int receiverId, String userName, String userImageUrl, String message) {
        this.messageId = messageId;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.userName = userName;
        this.userImageUrl = userImageUrl;
        this.message = message;
    }

    public int getMessageId() {
        return messageId;
    }

    /**
     * Lets the server-assigned id replace -1 on an existing object instead of building a new one.
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getSenderId() {
        return senderId;
    }

    /**
     * The sender and receiver ids can be changed after construction, like the message id.
     */
    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(int receiverId) {
        this.receiverId = receiverId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getMessage() {
        return message;
    }
}
