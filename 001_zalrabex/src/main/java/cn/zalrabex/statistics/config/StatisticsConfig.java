package cn.zalrabex.statistics.config;

/**
 * 统计库配置
 */
public class StatisticsConfig {
    // log开关
    public static boolean enabled = false;
}
