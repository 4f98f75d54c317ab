/*
 * Read-only like model filled from the keys loginAccount, icon and status. status is an int, so a
 * JSON "1" is parsed to 1.
 */
package com.pritatec.StartParty.model;

import java.io.Serializable;

/**
 * A like; status 1 = liked, anything else = no longer liked.
 */
public class ThumbUpUserInfo implements Serializable {
    private String loginAccount;
    private String icon;
    private int status;

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }
}
