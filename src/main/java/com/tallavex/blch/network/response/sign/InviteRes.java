package com.tallavex.blch.network.response.sign;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

/**
 * <B>类名称：</B>邀请好友的说明和已邀请人数<BR>
 */
public class InviteRes implements IJsonObj, Serializable {

    private String prompt;
    private int inviteCount;

    public String getPrompt() {
        return prompt;
    }

    public int getInviteCount() {
        return inviteCount;
    }
}
