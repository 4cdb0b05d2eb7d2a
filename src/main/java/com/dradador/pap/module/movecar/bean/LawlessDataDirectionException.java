/*
 * Checked exception for a data direction that is not acceptable, carrying at most a message.
 */
package com.dradador.pap.module.movecar.bean;

public class LawlessDataDirectionException extends Exception {
    private static final long serialVersionUID = 1L;

    public LawlessDataDirectionException() {
        super();
    }

    public LawlessDataDirectionException(String message) {
        super(message);
    }
}
