/*
 * Login/payment SDK stand-in's model of the game role that role reports and payments carry (the
 * SDK can't be had here). toString gives the fields that the stand-in logs.
 */
package com.valtavo.msdk.model;

public class RoleModel {
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    @Override
    public String toString() {
        return "server " + serverid + " " + servername + ", role " + roleid + " " + rolename
                + ", level " + rolelevel + ", vip " + viplevel + ", remainder " + remainder;
    }

    public static class Builder {
        private final RoleModel role = new RoleModel();

        public Builder setServerid(String serverid) {
            role.setServerid(serverid);
            return this;
        }

        public Builder setServername(String servername) {
            role.setServername(servername);
            return this;
        }

        public Builder setRoleid(String roleid) {
            role.setRoleid(roleid);
            return this;
        }

        public Builder setRolename(String rolename) {
            role.setRolename(rolename);
            return this;
        }

        public Builder setRolelevel(String rolelevel) {
            role.setRolelevel(rolelevel);
            return this;
        }

        public Builder setViplevel(String viplevel) {
            role.setViplevel(viplevel);
            return this;
        }

        public Builder setRemainder(String remainder) {
            role.setRemainder(remainder);
            return this;
        }

        public RoleModel build() {
            return role;
        }
    }
}
