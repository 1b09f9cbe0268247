/*
 * Carries the signed-in user's profile and riding totals. OkHttpUtil maps both common/login and
 * user/userinfo to this class, so logging in and refreshing the profile give the same type, which
 * MainPresenterImpl hands to MainView.getUserInfoSuccess. The deposit, no-deposit and
 * certification flags are ints, so a key missing from the reply leaves them 0, while text fields
 * and totals are strings that stay null when missing.
 */
package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * Filled from user/userInfo and common/login. Gson fills the fields from the server's JSON by name.
 */
public class ModelUserInfo implements Serializable {
    private String sid;
    private String phone;
    private String nickname;
    private String avatar;
    private String sex;
    private String birthday;
    private int isDeposit;
    private int allowNoDeposit;
    private int isCertificate;
    /**
     * Credit points and the distance and time totals are strings, so code that needs numbers
     * parses them, for example with CommonUtils.getDouble, which gives 0 for null or bad text
     * instead of throwing.
     */
    private String creditPoint;
    private String totalDistance;
    private String totalTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(int isDeposit) {
        this.isDeposit = isDeposit;
    }

    public int getAllowNoDeposit() {
        return allowNoDeposit;
    }

    public void setAllowNoDeposit(int allowNoDeposit) {
        this.allowNoDeposit = allowNoDeposit;
    }

    public int getIsCertificate() {
        return isCertificate;
    }

    public void setIsCertificate(int isCertificate) {
        this.isCertificate = isCertificate;
    }

    public String getCreditPoint() {
        return creditPoint;
    }

    public void setCreditPoint(String creditPoint) {
        this.creditPoint = creditPoint;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
