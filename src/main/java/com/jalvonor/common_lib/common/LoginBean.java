/*
 * Holds the login result: token, member id, role, campus and the teacher's profile. It has only
 * getters, so values arrive only by filling the fields directly, and UserInfoInstance stores the
 * whole object in the preference store.
 */
package com.jalvonor.common_lib.common;

/**
 * 登录信息：loginBySms 与 updateChooseCampus 返回，由 UserInfoInstance 保存
 */
public class LoginBean {

    private String token;
    private String memberId;
    /**
     * 0 when the data leaves it out, and campusId likewise.
     */
    private int roleId;
    private int campusId;
    private String campusName;
    /**
     * Null when the login data carries no member.
     */
    private Member member;

    public String getToken() {
        return token;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * 角色，1 为班主任以外的角色（我的页面隐藏回访、通话、进退班）
     */
    public int getRoleId() {
        return roleId;
    }

    public int getCampusId() {
        return campusId;
    }

    public String getCampusName() {
        return campusName;
    }

    public Member getMember() {
        return member;
    }

    /**
     * 登录的老师
     */
    public static class Member {

        private String teacherName;
        private String teacherMobile;
        private String avatar;

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherMobile() {
            return teacherMobile;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
