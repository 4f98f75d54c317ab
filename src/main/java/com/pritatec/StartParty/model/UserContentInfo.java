/*
 * Single mutable text field, read from the JSON key content and settable afterwards.
 */
package com.pritatec.StartParty.model;

import java.io.Serializable;

public class UserContentInfo implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
