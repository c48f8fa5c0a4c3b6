package com.dorvalia.h5.helper.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录数据
 *
 */
public class HGamePTLoginData {
    /**
     * 渠道值， 如果是自有平台则为自有平台标识，如果是第三方平台，则为第三方平台名称
     */
    @SerializedName("from")
    public String from;

    /**
     * 平台 TOKEN
     */
    @SerializedName("token")
    public String token;
}
