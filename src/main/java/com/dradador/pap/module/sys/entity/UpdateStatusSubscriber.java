/*
 * Callback contract for receiving status changes delivered as Android Message objects.
 */
package com.dradador.pap.module.sys.entity;

import android.os.Message;

public interface UpdateStatusSubscriber {
    void onStatusChange(Message msg);
}
