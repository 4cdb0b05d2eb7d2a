/*
 * Stand-in for Apache Cordova's CordovaInterface (not served by any registry): what a plugin
 * reaches of its host activity.
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
