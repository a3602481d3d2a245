/*
 * Nickname, sex code and birthday. The no-argument constructor leaves sex at 0, which is outside
 * the listed codes.
 */
package com.zalleren.shortvideo.model.entity;

public class Profile {
    /** 昵称 */
    public String nickName;
    /** 性别，1男 2: 女 3: 其他 */
    public int sex;
    /** 生日 */
    public long birthday;

    public Profile() {
    }

    public Profile(String nickName, int sex, long birthday) {
        this.nickName = nickName;
        this.sex = sex;
        this.birthday = birthday;
    }
}
