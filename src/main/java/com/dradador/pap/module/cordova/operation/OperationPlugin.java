/*
 * Handles calls from the Cordova web layer for two actions: "goback", matched ignoring case,
 * finishes the host activity, and "toast" shows the first argument as a toast. Both post their
 * work to the UI thread and return true at once, without using the callback context.
 */
package com.dradador.pap.module.cordova.operation;

import com.dradador.pap.common.utils.UiUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class OperationPlugin extends CordovaPlugin {

    private final String ACTION_BACK = "goback";

    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {

        if (action.equalsIgnoreCase(ACTION_BACK)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cordova.getActivity().finish();
                }
            });
            return true;
        }
        // Unlike "goback", this match is case-sensitive. If the first argument is missing or not a
        // string, the JSONException is only printed and no toast appears.
        if(action.equals("toast")){
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UiUtil.toast(cordova.getActivity(),args.getString(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
            return true;
        }
        // Any other action is left to the base class, which reports it as invalid.
        return super.execute(action, args, callbackContext);
    }


}
