/*
 * Stand-in for Apache Cordova's CallbackContext (Cordova is served, org.apache.cordova:framework
 * 10.1.1, but needs AndroidX, which this build cannot take beside the support library 28: see
 * CordovaActivity): where a plugin sends its result for one call. The app's plugin only passes it
 * on; the stand-in's bridge answers the page with the status of execute instead.
 */
package org.apache.cordova;

public class CallbackContext {
}
