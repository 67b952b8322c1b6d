package com.privavio.speedtestnew.selfmodel;

/**
 * The kind of a record; its ordinal is what LogValue and the database keep.
 */
public enum DataTypeEnum {
    //测速
    SPEED_DETECTION,
    //测速并打靶
    SPEED_DETECTION_AND_TARGET,
    //只打靶
    ONLY_TARGET,
    //异常数据
    ABNORMAL_DATA,
    //每轮统计
    STATISTIC_EACH_ROUND,
    //结束时的每轮统计
    STATISTIC_END_EACH_ROUND,
    //总统计
    STATISTIC_END
}
