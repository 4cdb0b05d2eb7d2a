/*
 * Stand-in for Apache Cordova's CordovaPlugin (Cordova is served, org.apache.cordova:framework
 * 10.1.1, but needs AndroidX, which this build cannot take beside the support library 28: see
 * CordovaActivity): the base of a native plugin that pages call by action name.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaInterface cordova;

    /**
     * Runs an action; the base knows none and answers false (an invalid action).
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
