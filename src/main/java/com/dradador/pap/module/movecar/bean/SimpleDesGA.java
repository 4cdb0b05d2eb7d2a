/*
 * Encrypts outgoing strings with a fixed DES key and returns Base64 text. The direction check runs
 * before any cipher work, so a wrong direction never produces ciphertext.
 */
package com.dradador.pap.module.movecar.bean;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 移车协议的字段加密：DES（ECB、PKCS5 填充），明文按 UTF-8，密文按 Base64 发送。
 * 协议的密钥不在源码里；这里用的密钥与后端替身（stubs/backend/data/map.json 的 movecar.desKey）一致。
 */
public class SimpleDesGA {
    private static final String KEY = "SimpleGA";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 加密发往服务器的数据
     *
     * @throws LawlessDataDirectionException 方向不是 TO_SERVER 时：手机端只加密发往服务器的数据
     */
    public static String encrypt(String data, DataDirection direction) throws Exception {
        if (direction != DataDirection.TO_SERVER) {
            throw new LawlessDataDirectionException("不能加密方向为 " + direction + " 的数据");
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the UTF-8 key bytes and throws if there are fewer.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(UTF8))));
        // NO_WRAP keeps the Base64 output on a single line with no line breaks; null data throws
        // before encryption.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
    }
}
