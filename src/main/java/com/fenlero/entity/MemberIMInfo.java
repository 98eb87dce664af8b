/*
 * A plain holder for two strings, memberIMPass and memberNameCode, with getters and setters. It is
 * not Serializable and checks nothing, so either value may be null.
 */
package com.fenlero.entity;

public class MemberIMInfo {

    private String memberIMPass;
    private String memberNameCode;

    public String getMemberIMPass() {
        return memberIMPass;
    }

    public void setMemberIMPass(String memberIMPass) {
        this.memberIMPass = memberIMPass;
    }

    public String getMemberNameCode() {
        return memberNameCode;
    }

    public void setMemberNameCode(String memberNameCode) {
        this.memberNameCode = memberNameCode;
    }
}
