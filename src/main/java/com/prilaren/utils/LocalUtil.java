/*
 * Answers two region questions using SharedContext.context: whether the configured locale's
 * country code contains CN, and whether the SIM operator code starts with 460. A missing telephony
 * service or an exception from it makes the SIM test false rather than throwing.
 */
package com.prilaren.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocalUtil {
    public static boolean isCN() {
        String country = SharedContext.context.getResources().getConfiguration().locale.getCountry();
        return !TextUtils.isEmpty(country) && country.toUpperCase(Locale.US).contains("CN");
    }

    public static boolean isChinaSimCard() {
        String operator = getSimOperator();
        // The operator string begins with the mobile country code, and 460 is the code assigned to
        // China.
        return !isOperatorEmpty(operator) && operator.startsWith("460");
    }

    private static String getSimOperator() {
        TelephonyManager telManager = (TelephonyManager) SharedContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null) {
            return null;
        }
        try {
            return telManager.getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isOperatorEmpty(String operator) {
        // Treats a literal "null" text from the platform the same as a missing operator.
        return operator == null || operator.equals("") || operator.toLowerCase(Locale.US).contains("null");
    }
}
