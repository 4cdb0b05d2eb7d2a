/*
 * Stand-in for Apache Cordova's CordovaPlugin (not served by any registry): the base of a native
 * plugin that pages call by action name.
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
