/*
 * Models a login reply: Data pairs an AppDeviceInfoVo, carrying the accessToken and a first flag,
 * with an AppUserVo profile.
 */
package com.tortelin.bean;

import java.io.Serializable;

/**
 * Title: LoginResponse
 */
public class LoginResponse extends ResponseBase<LoginResponse.Data> {

    public static class Data {

        public AppDeviceInfoVo appDeviceInfoVo;
        public AppUserVo appUserVo;
    }

    /**
     * AppUserVo and AppDeviceInfoVo are Serializable, unlike Data, so either one can go through
     * Java serialization on its own; userId is a long.
     */
    public static class AppUserVo implements Serializable{

        public long userId;
        public String loginNo = "";
        public String loginName = "";
        public String avatarUrl = "";
        public int roleTypeDsid;
        public String fullName = "";
        public String genderType = "";
        public String mobileNo = "";
        public String birthDateStr = "";
        public long birthDate;
        public boolean isAnswerNaire;

    }

    public static class AppDeviceInfoVo implements Serializable{
        public boolean first;
        public String accessToken = "";
    }
}
