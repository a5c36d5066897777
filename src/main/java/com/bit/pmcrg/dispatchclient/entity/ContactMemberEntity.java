/*
 * Describes a contact user as a UserInfo table row and as JSON, with the name read from the
 * nickname key. Besides accessors it offers two orderings. compareTo sorts by sessionTime, newest
 * first. getSortLetters derives an uppercase pinyin key from the name, adding a leading # to names
 * that do not start with a Latin letter.
 */
package com.bit.pmcrg.dispatchclient.entity;

import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.Table;
import com.bit.dispatchclient.util.PinyinConverter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

@Table(name = "UserInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactMemberEntity extends BaseEntity implements Comparable<ContactMemberEntity>{
    @Column(name = "_id")
    @JsonIgnoreProperties
    public Integer _id;  // id

    @Column(name = "ssi")
    public Integer ssi; // ssi号

    @Column(name = "name")
    @JsonProperty("nickname")
    public String name; // 姓名 name

    @Column(name = "avatar")
    public String avatar; // 媒体资源

    @Column(name = "signature")
    public String signature; // 签名

    @Column(name = "gender")
    public Integer gender; // 性别 gender

    @Column(name = "activeGroup")
    public Integer activeGroup; // 活动组ssi

    @Column(name = "email")
    public String email;

    @Column(name = "online")
    public Integer online; // 在线状态

    public long sessionTime = 0;

    /**
     * Cached result of getSortLetters; null until it is first computed.
     */
    private String sortLetters;

    @Override
    public int compareTo(ContactMemberEntity another) {

        // The comparison is reversed: with A at 50 and B at 10, A.compareTo(B) is negative, so A
        // sorts before B; equal times compare as 0.
        return Long.valueOf(another.sessionTime).compareTo(this.sessionTime);
    }

    /**
     * 获取活动组ssi
     *
     * @return
     */
    public int getActiveGroup() {
        // Unboxes activeGroup and throws NullPointerException while it is null; getOnline, getSsi
        // and get_id behave the same way.
        return activeGroup;
    }

    /**
     * 获取email
     *
     * @return
     */
    public String getEmail() {
        return email;
    }

    /**
     * 获取性别
     *
     * @return
     */
    public Integer getGender() {
        return gender;
    }

    /**
     * 获取姓名
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * 获取状态
     *
     * @return
     */
    public int getOnline() {
        return online;
    }

    /**
     * 获取签名
     *
     * @return
     */
    public String getSignature() {
        return signature;
    }

    public String getSortLetters() {
        // Computed on the first call and reused afterward.
        if (sortLetters == null) {
            String pinyin = PinyinConverter.getInstance().toPinyin(name).toUpperCase(Locale.US);
            char firstChar = pinyin.charAt(0);
            // The ranges are ASCII a–z (97–122) and A–Z (65–90); after uppercasing, "ZHANG" is
            // kept as is while "3ABC" becomes "#3ABC".
            if ((firstChar >= 97 && firstChar <= 122) || (firstChar >= 65 && firstChar <= 90)) {
                sortLetters = pinyin;
            } else {
                sortLetters = "#" + pinyin;
            }
        }
        return sortLetters;
    }

    /**
     * 获取ssi
     *
     * @return
     */
    public int getSsi() {
        return ssi;
    }

    /**
     * 获取id
     *
     * @return
     */
    public int get_id() {
        return _id;
    }

    /**
     * 设置活动组ssi
     *
     * @param activeGroup
     */
    public void setActiveGroup(int activeGroup) {
        this.activeGroup = activeGroup;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 设置email
     *
     * @param email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 设置性别
     *
     * @param gender
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * 设置姓名
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置在线状态
     *
     * @param online
     */
    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * 设置签名
     *
     * @param signature
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 设置ssi
     *
     * @param s
     */
    public void setSsi(int s) {
        this.ssi = s;
    }

    /**
     * 设置id
     *
     * @param i
     */
    public void set_id(int i) {
        this._id = i;
    }

}
