/*
 * Stand-in for Apache Cordova's CallbackContext (not served by any registry): where a plugin
 * sends its result for one call. The app's plugin only passes it on.
 */
package org.apache.cordova;

public class CallbackContext {
}
