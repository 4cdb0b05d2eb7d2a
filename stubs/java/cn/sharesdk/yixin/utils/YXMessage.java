/*
 * Stand-in for ShareSDK's Yixin (易信) message (share service; not served by any registry): a
 * message the Yixin client sends back to the app. The app reads nothing from it.
 */
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
