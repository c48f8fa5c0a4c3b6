package com.dorvalia.h5.helper.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分享数据
 *
 */
public class HGamePTShareData {

    /**
     * 需要被分享的平台类型
     */
    @SerializedName("platfom")
    public String sharePlatform;

    /**
     * 分享的描述
     */
    @SerializedName("message")
    public String message;

    /**
     * 图片地址
     */
    @SerializedName("imageUrl")
    public String imageUrl;


    /**
     * 分享的标题
     */
    @SerializedName("title")
    public String title;
}
