/*
 * Holds the result of the init call: a code plus a nested InitData of a device code and contact
 * fields. These are filled through setters and read back only through toString and getInitData.
 */
package com.pritatec.StartParty.data;

public class InitDataResult {
    private int code;
    /**
     * Created with the result and final, so getInitData never returns null and callers fill it in
     * place.
     */
    private final InitData initData = new InitData();

    public void setCode(int code) {
        this.code = code;
    }

    public InitData getInitData() {
        return initData;
    }

    @Override
    public String toString() {
        return "InitDataResult{" + "code=" + code + ", " + "initData=" + initData + "}";
    }

    public static class InitData {
        private String deviceCode;
        private String email;
        private String phone;
        private String qq;

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        @Override
        public String toString() {
            return "InitData{" + "deviceCode=" + deviceCode + ", " + "email=" + email + ", " + "phone=" + phone + ", " + "qq=" + qq + "}";
        }
    }
}
