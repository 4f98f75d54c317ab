/*
 * Holds a user-detail response: a code, a message and a nested Detail of profile, contact,
 * registration and activity fields. Every field is written through a setter and read back only
 * through toString. The one exception is getDetail, which hands out the nested object so it can be
 * filled.
 */
package com.pritatec.StartParty.data;

public class UserDetailResult {
    private int code;
    private String message;
    /**
     * Created with the result and final, so getDetail never returns null and the same Detail is
     * always filled in place.
     */
    private final Detail detail = new Detail();

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Detail getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        // Calls Detail's toString for the nested part, so the output includes every detail field.
        return "UserDetailResult{" + "code=" + code + ", " + "message=" + message + ", " + "detail=" + detail + "}";
    }

    /**
     * Every field is a String with no getter; nothing here parses or checks a value, so numbers
     * and times stay as whatever text was set.
     */
    public static class Detail {
        private String ID;
        private String deviceCode;
        private String loginAccount;
        private String nickName;
        private String icon;
        private String phone;
        private String email;
        /**
         * height and weight, like calories, distance and steps, are kept as text, so "" or
         * non-numeric text stays exactly as given.
         */
        private String height;
        private String weight;
        private String calories;
        private String distance;
        private String registerIp;
        /**
         * Registration time and birthday are text too, in whatever format they arrive.
         */
        private String registerTime;
        private String birthday;
        private String state;
        private String steps;
        private String sex;
        private String signature;
        /**
         * Kept as text; no mapping of the value happens here.
         */
        private String verifyType;
        private String day;
        private String read;
        private String friend;
        private String dynamic;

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

        public void setVerifyType(String verifyType) {
            this.verifyType = verifyType;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setRead(String read) {
            this.read = read;
        }

        public void setFriend(String friend) {
            this.friend = friend;
        }

        public void setDynamic(String dynamic) {
            this.dynamic = dynamic;
        }

        /**
         * Lists every field and shows unset ones as null, for example "Detail{ID=null, ...}" for a
         * detail that was never filled.
         */
        @Override
        public String toString() {
            return "Detail{" + "ID=" + ID + ", " + "deviceCode=" + deviceCode + ", " + "loginAccount=" + loginAccount + ", " + "nickName=" + nickName + ", " + "icon=" + icon + ", " + "phone=" + phone + ", " + "email=" + email + ", " + "height=" + height + ", " + "weight=" + weight + ", " + "calories=" + calories + ", " + "distance=" + distance + ", " + "registerIp=" + registerIp + ", " + "registerTime=" + registerTime + ", " + "birthday=" + birthday + ", " + "state=" + state + ", " + "steps=" + steps + ", " + "sex=" + sex + ", " + "signature=" + signature + ", " + "verifyType=" + verifyType + ", " + "day=" + day + ", " + "read=" + read + ", " + "friend=" + friend + ", " + "dynamic=" + dynamic + "}";
        }
    }
}
