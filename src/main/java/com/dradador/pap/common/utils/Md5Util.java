/*
 * Computes a file's MD5 by feeding it to MessageDigest in 8 KB chunks and writing the 16-byte
 * digest as lowercase hex.
 */
package com.dradador.pap.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 校验
 */
public class Md5Util {

    /**
     * 文件的 MD5（32 位小写十六进制）；读不了文件时返回空串
     */
    public static String md5sum(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns a negative byte into a value from 0 to 255, and %02x pads it to
                // two digits, so 16 bytes give 32 characters. For example, byte -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // Any read failure, including a missing file, returns an empty string instead of
            // throwing.
            return "";
        } catch (NoSuchAlgorithmException e) {
            // A platform without MD5 is treated as a broken environment, and the error is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
