/*
 * User model read by JsonDeserializer, which maps each field through its ColumnName to an
 * upper-case key. Renaming a Java field therefore changes nothing on the wire, while editing an
 * annotation does. Every value except IS_FRIEND is kept as text, numbers included. Profile fields
 * the client may edit have setters; identity, session and planet fields stay as parsed.
 */
package com.pritatec.StartParty.model;

import com.pritatec.StartParty.json.ColumnName;
import com.pritatec.StartParty.json.JsonSkip;

import java.io.Serializable;

/**
 * A user as the server sends it (keys in upper case); sortLetters is set on the client.
 */
public class UserInfo implements Serializable {
    /**
     * Text, unlike the int ids of CommentInfo; a numeric JSON ID of 1024 is stored as "1024".
     */
    @ColumnName(value = "ID")
    private String id;
    @ColumnName(value = "LOGIN_ACCOUNT")
    private String loginAccount;
    /**
     * The key and field differ: NICK_NAME fills name, and getName returns it.
     */
    @ColumnName(value = "NICK_NAME")
    private String name;
    @ColumnName(value = "ICON")
    private String icon;
    @ColumnName(value = "PHONE")
    private String phone;
    /**
     * Holds the code read by getGenderLabel. A JSON number 1 is stored as "1" by String.valueOf,
     * so it matches there too.
     */
    @ColumnName(value = "SEX")
    private String sex;
    @ColumnName(value = "SIGNATURE")
    private String signature;
    @ColumnName(value = "HEIGHT")
    private String height;
    @ColumnName(value = "WEIGHT")
    private String weight;
    /**
     * BIRTHDAY fills birth; it has no setter, so it stays as parsed.
     */
    @ColumnName(value = "BIRTHDAY")
    private String birth;
    @ColumnName(value = "VERIFY_TYPE")
    private String verifyType;
    @ColumnName(value = "CONSTELLATION")
    private String constellation;
    @ColumnName(value = "AREA")
    private String area;
    @ColumnName(value = "CITY")
    private String city;
    @ColumnName(value = "PROVINCE")
    private String province;
    @ColumnName(value = "PLANET")
    private String planet;
    @ColumnName(value = "PLANET_NAME")
    private String planetName;
    /**
     * SESSION_ID and TOKEN are read-only here and left out of toString.
     */
    @ColumnName(value = "SESSION_ID")
    private String sessionId;
    @ColumnName(value = "TOKEN")
    private String token;
    @ColumnName(value = "DAY")
    private String day;
    @ColumnName(value = "DYNAMIC")
    private String dynamic;
    /**
     * The only int: JSON "1" and 1 both give 1, and an absent or null IS_FRIEND leaves 0.
     * Non-numeric text throws NumberFormatException out of populate.
     */
    @ColumnName(value = "IS_FRIEND")
    private int isFriend;
    /**
     * Never read from JSON; it stays null until setSortLetters, and a later populate of the same
     * user keeps it.
     */
    @JsonSkip
    private String sortLetters;

    public String getId() {
        return id;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirth() {
        return birth;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPlanet() {
        return planet;
    }

    public String getPlanetName() {
        return planetName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getDay() {
        return day;
    }

    public String getDynamic() {
        return dynamic;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /** "男" for sex "1", "女" for sex "2". */
    public String getGenderLabel() {
        if ("1".equals(sex)) return "男";
        if ("2".equals(sex)) return "女";
        // Anything else, null included, yields an empty string rather than null, so callers need
        // no null check.
        return "";
    }

    @Override
    public String toString() {
        // Prints only id, account and nickname; phone, token and session id never appear.
        return "UserInfo{id='" + id + "', loginAccount='" + loginAccount + "', name='" + name + "'}";
    }
}
