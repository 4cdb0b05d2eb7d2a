/*
 * Holds four base URLs as public static non-final strings, so any code can reassign them at
 * runtime.
 */
package com.dradador.pap.module.express.config;

public class Config {
    public static String HOST1 = "http://host1.example/";
    public static String HOST = "http://host.example/";

    public static String HOST2 = "https://host2.example/";

    public static String HOST3 = "http://172.17.100.201/apis/";
}
