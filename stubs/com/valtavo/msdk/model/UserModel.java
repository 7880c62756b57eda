/*
 * Login/payment SDK stand-in's model of a vendor's own account (the SDK can't be had here).
 */
package com.valtavo.msdk.model;

public class UserModel {
    private String openid;
    private String username;
    private String password;
    private String accesstoken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }
}
