/*
 * Holds one user profile answer: a result code, a message and a nested Profile whose fields are
 * all kept as strings, even numeric-looking ones such as height, steps or calories. Outside code
 * can only write the values through setters, and toString is the only place that reads them back.
 * The Profile is created together with the result and never replaced, so callers fill it through
 * getProfile() instead of supplying their own.
 */
package com.pritatec.StartParty.data;

public class UserProfileResult {
    private int code;
    private String message;
    /**
     * Final and created eagerly, so getProfile never returns null and every caller works on this
     * same instance.
     */
    private final Profile profile = new Profile();

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the live object rather than a copy, so setters called on it change this result
     * directly.
     */
    public Profile getProfile() {
        return profile;
    }

    @Override
    public String toString() {
        // Nested output comes from Profile.toString; a message that was never set prints as
        // "null".
        return "UserProfileResult{" + "code=" + code + ", " + "message=" + message + ", " + "profile=" + profile + "}";
    }

    /**
     * Static nested class, so a Profile holds no reference to an enclosing result and can be
     * created on its own.
     */
    public static class Profile {
        private String ID;
        private String deviceCode;
        private String loginAccount;
        private String nickName;
        private String icon;
        private String phone;
        private String email;
        private String height;
        private String weight;
        private String calories;
        private String distance;
        private String registerIp;
        private String registerTime;
        private String birthday;
        private String state;
        private String steps;
        private String sex;
        private String signature;
        private String planet;
        private String verifyType;
        private String constellation;
        private String browse;
        private String tribe;

        /**
         * Like every setter below, it stores the value as given without parsing or checking, so
         * null and empty strings are kept unchanged.
         */
        public void setID(String ID) {
            this.ID = ID;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public void setLoginAccount(String loginAccount) {
            this.loginAccount = loginAccount;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setCalories(String calories) {
            this.calories = calories;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setRegisterIp(String registerIp) {
            this.registerIp = registerIp;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setSteps(String steps) {
            this.steps = steps;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setPlanet(String planet) {
            this.planet = planet;
        }

        public void setVerifyType(String verifyType) {
            this.verifyType = verifyType;
        }

        public void setConstellation(String constellation) {
            this.constellation = constellation;
        }

        public void setBrowse(String browse) {
            this.browse = browse;
        }

        public void setTribe(String tribe) {
            this.tribe = tribe;
        }

        @Override
        public String toString() {
            // Lists all 23 fields in declaration order, and any field never set shows as "null".
            return "Profile{" + "ID=" + ID + ", " + "deviceCode=" + deviceCode + ", " + "loginAccount=" + loginAccount + ", " + "nickName=" + nickName + ", " + "icon=" + icon + ", " + "phone=" + phone + ", " + "email=" + email + ", " + "height=" + height + ", " + "weight=" + weight + ", " + "calories=" + calories + ", " + "distance=" + distance + ", " + "registerIp=" + registerIp + ", " + "registerTime=" + registerTime + ", " + "birthday=" + birthday + ", " + "state=" + state + ", " + "steps=" + steps + ", " + "sex=" + sex + ", " + "signature=" + signature + ", " + "planet=" + planet + ", " + "verifyType=" + verifyType + ", " + "constellation=" + constellation + ", " + "browse=" + browse + ", " + "tribe=" + tribe + "}";
        }
    }
}
