/*
 * Read-only comment model filled from keys matching its field names. The nested userInfo and
 * toUserInfo are built as UserInfo, so inside them that class's upper-case keys apply. It is
 * Serializable together with the UserInfo it holds.
 */
package com.pritatec.StartParty.model;

import java.io.Serializable;

/**
 * A comment on a moment; toUserInfo is the user replied to, or null.
 */
public class CommentInfo implements Serializable {
    /**
     * Primitive: an absent or null JSON value leaves 0.
     */
    private int id;
    private int dynamicId;
    private String comment;
    private UserInfo userInfo;
    private UserInfo toUserInfo;

    public int getId() {
        return id;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public String getComment() {
        return comment;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getToUserInfo() {
        return toUserInfo;
    }
}
