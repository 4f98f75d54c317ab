/*
 * Read-only model filled from keys named like its fields. activeTime and time stay as text,
 * unparsed.
 */
package com.pritatec.StartParty.model;

import java.util.List;

/**
 * A chat partner with the texts of their recent moments; ids joins those moments' ids with commas.
 */
public class CurrentUserMessageInfo {
    private String userId;
    private String loginAccount;
    private String nickName;
    private String icon;
    private String activeTime;
    private String time;
    private String ids;
    /**
     * Built as an ArrayList of UserContentInfo, each filled from its own content key; a JSON null
     * leaves this list null.
     */
    private List<UserContentInfo> messages;

    public String getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getTime() {
        return time;
    }

    public String getIds() {
        return ids;
    }

    public List<UserContentInfo> getMessages() {
        return messages;
    }
}
