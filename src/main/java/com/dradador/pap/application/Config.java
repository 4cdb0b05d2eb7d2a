/*
 * Holds process-wide settings in static fields. The static initializer runs once, when the class
 * is first used: it loads server.properties from the classpath root, fills the main host and port
 * fields, and writes the four express hosts into the express module's Config. That other class
 * therefore only has its hosts after this one has been initialized. Version, update and device
 * values start as 0 or null and are filled in later through the setters.
 */
package com.dradador.pap.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用配置：服务器地址来自随应用发布的 server.properties，版本与设备信息在启动时写入
 */
public class Config {

    /**
     * Public and non-final, so any code can overwrite them after loading. The values from
     * server.properties are only the starting point.
     */
    public static String HOST;
    public static String HTTP_HOST;
    public static int PORT;
    public static int HTTPS_PORT;

    private static int localVersionCode;
    private static int serverVersionCode;
    private static String localVersionName;
    private static String serverVersionName;
    private static String serverApkDownloadUrl;
    private static String serverApkSize;
    private static String deviceName;
    private static String deviceMac;

    static {
        Properties settings = new Properties();
        try (InputStream in = Config.class.getResourceAsStream("/server.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("server.properties is missing", e);
        }
        HOST = settings.getProperty("host");
        HTTP_HOST = settings.getProperty("http_host");
        // Integer.parseInt throws when port or https_port is absent or not a number. That makes
        // class initialization fail, so every later use of Config fails as well.
        PORT = Integer.parseInt(settings.getProperty("port"));
        HTTPS_PORT = Integer.parseInt(settings.getProperty("https_port"));
        // The express module's hosts are set here as a side effect. An absent key leaves that
        // field null rather than failing.
        com.dradador.pap.module.express.config.Config.HOST = settings.getProperty("express_host");
        com.dradador.pap.module.express.config.Config.HOST1 = settings.getProperty("express_host1");
        com.dradador.pap.module.express.config.Config.HOST2 = settings.getProperty("express_host2");
        com.dradador.pap.module.express.config.Config.HOST3 = settings.getProperty("express_host3");
    }

    public static int getLocalVersionCode() {
        return localVersionCode;
    }

    public static void setLocalVersionCode(int code) {
        localVersionCode = code;
    }

    public static int getServerVersionCode() {
        return serverVersionCode;
    }

    public static void setServerVersionCode(int code) {
        serverVersionCode = code;
    }

    public static String getLocalVersionName() {
        return localVersionName;
    }

    public static void setLocalVersionName(String name) {
        localVersionName = name;
    }

    public static String getServerVersionName() {
        return serverVersionName;
    }

    public static void setServerVersionName(String name) {
        serverVersionName = name;
    }

    public static String getServerApkDownloadUrl() {
        return serverApkDownloadUrl;
    }

    public static void setServerApkDownloadUrl(String url) {
        serverApkDownloadUrl = url;
    }

    public static String getServerApkSize() {
        return serverApkSize;
    }

    public static void setServerApkSize(String size) {
        serverApkSize = size;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String name) {
        deviceName = name;
    }

    public static String getDeviceMac() {
        return deviceMac;
    }

    public static void setDeviceMac(String mac) {
        deviceMac = mac;
    }
}
