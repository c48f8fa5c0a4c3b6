package com.dorvalia.h5.helper.model;

import com.google.gson.annotations.SerializedName;

/**
 * 个人设置数据
 *
 */
public class HGamePTSettingsData {
    /**
     * 是否显示修改密码
     */
    @SerializedName("goChangePassword")
    public boolean goChangePassword;

    /**
     * 是否显示充值
     */
    @SerializedName("goCharge")
    public boolean goCharge;

    /**
     * 是否显示客服
     */
    @SerializedName("goCustom")
    public boolean goCustomService;
}
