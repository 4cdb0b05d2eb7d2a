/*
 * Checks form input. A null mobile fails instead of throwing, while e.g. "13900000000" passes.
 */
package com.dradador.pap.common.utils;

/**
 * 表单输入校验
 */
public class ValidationUtil {

    /**
     * 是否为11位大陆手机号（1开头，第二位3~9）
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
