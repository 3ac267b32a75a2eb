/*
 * Identifies the three analytics backends that AnalyticsManager registers and initializes.
 */
package cn.zalrabex.analytics;

public enum AnalyticsProvider {
    SINO, UMENG, GOOGLE
}
