package com.dorvalia.h5.helper.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报角色信息
 *
 */
public class HGamePTRoleInfo {
    /** 登录上报 */
    public static final int ROLE_TYPE_LOGIN = 0;
    /** 创建角色上报 */
    public static final int ROLE_TYPE_CREATE = 1;
    /** 角色升级上报 */
    public static final int ROLE_TYPE_UPGRADE = 2;
    /** 新功能完成步骤上报 */
    public static final int ROLE_TYPE_FINISH_NEW = 3;
    /**
     * 游戏服务器id
     */
    @SerializedName("serverid")
    public String serverid = "";

    /**
     * 游戏服务器名称
     */
    @SerializedName("servername")
    public String servername = "";

    /**
     * 角色id
     */
    @SerializedName("roleid")
    public String roleid = "";

    /**
     * 角色名称
     */
    @SerializedName("rolename")
    public String rolename = "";


    /**
     * 角色等级
     */
    @SerializedName("rolelevel")
    public int rolelevel;

    // 0: 进入游戏上报
    //
    // 1: 创建角色上报
    //
    // 2: 角色升级上报
    //
    // 3: 新功能完成步骤上报
    @SerializedName("type")
    public int type;
}
