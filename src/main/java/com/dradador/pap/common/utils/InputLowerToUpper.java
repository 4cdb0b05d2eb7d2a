/*
 * Shows typed lowercase ASCII letters as uppercase by replacing each character in LOWER with the
 * one at the same index in UPPER. Both arrays must stay the same length and in the same order.
 */
package com.dradador.pap.common.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示时把小写字母转成大写（只改变显示，getText()仍是输入的原文）
 */
public class InputLowerToUpper extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
