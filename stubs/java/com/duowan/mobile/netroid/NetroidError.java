/*
 * Stand-in for the Netroid HTTP library (com.duowan.mobile.netroid, not served by any registry):
 * the error handed to a Listener when a request fails.
 */
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {

    public NetroidError(String message) {
        super(message);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
