/*
 * Immutable value: the constructor stores all eight values as given, with no checks, and each
 * getter returns its field unchanged, so nulls pass straight through.
 */
package com.elvalio.itelmobiledialer.newMessaging;

/**
 * A chat message as the signalling carries it: one-to-one (empty group id) or to a group.
 * fromUser is the sender; user is the other party of this phone's user (the recipient of an
 * outgoing message).
 */
public class Message {
    private final String callId;
    private final String fromUser;
    private final String user;
    private final String msgContent;
    private final long timeStamp;
    private final String groupId;
    private final String groupName;
    private final String groupMembers;

    /**
     * fromUser comes before user; both are Strings, so swapping the arguments silently swaps the
     * sender and the other party.
     */
    public Message(String callId, String fromUser, String user, String msgContent, long timeStamp,
            String groupId, String groupName, String groupMembers) {
        this.callId = callId;
        this.fromUser = fromUser;
        this.user = user;
        this.msgContent = msgContent;
        this.timeStamp = timeStamp;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupMembers = groupMembers;
    }

    public String getCallID() {
        return callId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getUser() {
        return user;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /** "" for a one-to-one message. */
    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The members' numbers joined with ';'. */
    public String getGroupMembers() {
        return groupMembers;
    }
}
