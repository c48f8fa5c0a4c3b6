package com.dorvalia.h5.helper.model;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请
 *
 */
public class HGamePTInviteData {
    /**
     * 邀请描述
     */
    @SerializedName("inviteContent")
    public String inviteContent;

    /**
     * 邀请地址
     */
    @SerializedName("inviteUrl")
    public String inviteUrl;

    /**
     * 邀请图片
     */
    @SerializedName("inviteImage")
    public String inviteImage;
}
