package com.dorvalia.h5.helper.model;

import com.google.gson.annotations.SerializedName;

/**
 * 支付数据
 *
 */
public class HGamePTPayData {
    /**
     * 游戏服务器id
     */
    @SerializedName("serverId")
    public String serverId;

    /**
     * 平台系统的商品id
     */
    @SerializedName("productId")
    public String productId;

    /**
     * 商品价格
     */
    @SerializedName("gamepoint")
    public String gamepoint;

    /**
     * 交易流水号
     */
    @SerializedName("transactionNumber")
    public String transactionNumber;

    /**
     * 角色id
     */
    @SerializedName("roleId")
    public String roleId;

    /**
     * 充值类型(自有平台为自有平台标识，第三方平台传递第三方SDK的支付类型，如"alipay")
     */
    @SerializedName("type")
    public String type;
}
