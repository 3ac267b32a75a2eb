/*
 * Reads the self-update switch from the manifest meta-data.
 */
package cn.zalrabex.baseframe.util;

public class UpdateSwitch {

    /**
     * Self-update is off when the manifest meta-data "sino_update_disabled" is true (store builds).
     */
    public static boolean isDisabled() {
        // Absent meta-data reads as empty text, which parses as false, so updates stay on.
        return Boolean.parseBoolean(AppInfo.getMetaData("sino_update_disabled"));
    }
}
