/*
 * Checks an 18-character ID number in stages and returns false at the first failure. The stages
 * are the shape by regex, the two-digit province prefix, the birth date in characters 7 to 14, and
 * finally the weighted checksum of the first 17 digits against the last character.
 */
package com.dradador.pap.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 18位居民身份证号码校验（GB 11643-1999）：地区码、出生日期和末位校验码
 */
public class IdcardUtil {

    /** 省级行政区划代码 */
    private static final List<String> PROVINCE_CODES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82");
    /** 前17位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模11后对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 是否为合法的18位身份证号，末位x大小写均可
     */
    public static boolean isIdcard(String idcard) {
        // The regex requires a non-zero first digit, 16 more digits and a final digit or X. That
        // guarantees charAt(i) - '0' below is always 0 to 9.
        if (idcard == null || !idcard.matches("^[1-9]\\d{16}[0-9Xx]$")) {
            return false;
        }
        if (!PROVINCE_CODES.contains(idcard.substring(0, 2))) {
            return false;
        }
        if (!isBirthday(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be X or x.
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /** yyyyMMdd 是否为1900年以后、不晚于今天的真实日期 */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects an impossible day, such as the 30th of February, instead of
        // rolling it into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            // The year must be 1900 or later, and the date must not be after the current moment.
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900
                    && !birthday.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
