/*
 * Tells a mainland mobile number: 11 digits, a 1 then 3 to 9.
 */
package com.bellevex.kxlapp.utils;

public class PhoneUtil {

    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
