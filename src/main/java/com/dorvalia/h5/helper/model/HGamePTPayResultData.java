package com.dorvalia.h5.helper.model;

import com.dorvalia.h5.helper.HGameResultData;

/**
 * 支付结果
 */
public class HGamePTPayResultData extends HGameResultData {
}
