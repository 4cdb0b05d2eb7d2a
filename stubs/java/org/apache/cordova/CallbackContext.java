/*
 * Stand-in for Apache Cordova's CallbackContext (not served by any registry): where a plugin
 * sends its result for one call. The app's plugin only passes it on; the stand-in's bridge
 * answers the page with the status of execute instead.
 */
package org.apache.cordova;

public class CallbackContext {
}
