/*
 * Reads the device default locale and turns its language code into a numeric language id.
 * getCurrentLanguageId chains the two, and PrivacyDialogs sends the result as lang_id. Unlisted
 * languages fall back to a default id.
 */
package cn.zalrabex.baseframe.util;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Returns the language code Locale reports, such as "fr", which is the form getLanguageId
     * matches.
     */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }


    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    /**
     * desc: 语言代码转换为语言id
     */
    public static int getLanguageId(String language2) {
        // Default for null, empty or unmatched codes; "en", for example, has no case and returns
        // 2.
        int languageId = 2;
        if (!TextUtils.isEmpty(language2)) {
            // Matches the exact strings shown, so "id" or "he" would not hit the "in" or "iw"
            // cases and would return 2.
            switch (language2) {
                case "pt":
                    languageId = 17;
                    break;
                case "ja":
                    languageId = 15;
                    break;
                case "it":
                    languageId = 11;
                    break;
                case "de":
                    languageId = 4;
                    break;
                case "fr":
                    languageId = 3;
                    break;
                case "es":
                    languageId = 5;
                    break;
                case "nl":
                    languageId = 30;
                    break;
                case "tr":
                    languageId = 12;
                    break;
                case "ko":
                    languageId = 16;
                    break;
                case "in":
                    languageId = 18;
                    break;
                case "th":
                    languageId = 22;
                    break;
                case "ar":
                    languageId = 6;
                    break;
                case "ru":
                    languageId = 7;
                    break;
                // Chinese is split by the device default country, not by anything the caller
                // passes: CN gives 1, and any other or empty country gives 9. So
                // getLanguageId("zh") depends on the current locale.
                case "zh":
                    String country = getCountry2();
                    if (TextUtils.equals("CN", country)) {
                        languageId = 1;
                    } else {
                        languageId = 9;
                    }
                    break;
                case "pl":
                    languageId = 8;
                    break;
                case "uk":
                    languageId = 13;
                    break;

                case "iw":
                    languageId = 14;
                    break;
                case "hi":
                    languageId = 20;
                    break;
                case "sv":
                    languageId = 25;
                    break;
                case "cs":
                    languageId = 26;
                    break;
                case "da":
                    languageId = 27;
                    break;
                case "hu":
                    languageId = 28;
                    break;
                case "nb":
                    languageId = 31;
                    break;
                case "fi":
                    languageId = 33;
                    break;
                case "el":
                    languageId = 34;
                    break;
                case "ro":
                    languageId = 40;
                    break;
                case "fa":
                    languageId = 43;
                    break;
                case "sw":
                    languageId = 44;
                    break;
            }
        }
        return languageId;
    }

    /**
     * Example: a default locale of fr_FR gives "fr" and id 3; zh_TW gives 9.
     */
    public static int getCurrentLanguageId() {
        return getLanguageId(getLanguage2());
    }
}
