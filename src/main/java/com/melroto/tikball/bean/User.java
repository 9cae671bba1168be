package com.melroto.tikball.bean;

/**
 * The signed-in user, as the login and user-info answers give it. isnew is 1 for a user that
 * this sign-in created.
 */
public class User {

    private int id;
    private String token;
    private String nickname;
    private String avatar;
    private int isnew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
}
