/*
 * Prepares server text for display.
 */
package cn.zalrabex.baseframe.util;

public class TextFormatter {

    /**
     * Server text for display: escaped line breaks ("\n" as two characters) become line breaks.
     */
    public static String format(String text) {
        // The carriage-return pair is replaced first; the other order would leave a literal
        // backslash-r before each break. null gives an empty string.
        return text == null ? "" : text.replace("\\r\\n", "\n").replace("\\n", "\n");
    }
}
