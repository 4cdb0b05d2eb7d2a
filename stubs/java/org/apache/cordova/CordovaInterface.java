/*
 * Stand-in for Apache Cordova's CordovaInterface (Cordova is served, org.apache.cordova:framework
 * 10.1.1, but needs AndroidX, which this build cannot take beside the support library 28: see
 * CordovaActivity): what a plugin reaches of its host activity.
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
