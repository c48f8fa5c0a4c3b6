/*
 * Gson model with a numeric code, a message and any data object; SerializedName fixes each JSON
 * key.
 */
package com.dorvalia.h5.helper;

import com.google.gson.annotations.SerializedName;

/**
 * 回调给JS的结果
 */
public class HGameResultData {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Object data;
}
