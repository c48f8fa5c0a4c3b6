package com.dorvalia.h5.wxapi;

// 微信回调入口的默认占位类
public class WXEntryActivity {}
