/*
 * Activity that only sets the postal_service_layout content and has no behaviour of its own.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dradador.pap.R;

public class PostalServiceUI extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postal_service_layout);


    }
}
