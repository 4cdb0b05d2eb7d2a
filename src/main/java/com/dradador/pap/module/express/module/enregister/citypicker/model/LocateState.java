/*
 * Defines three distinct int constants for a locating state, compared by value.
 */
package com.dradador.pap.module.express.module.enregister.citypicker.model;

/**
 * 定位状态的封装
 */
public class LocateState {
    public static final int LOCATING = 111;
    public static final int SUCCESS = 888;
    public static final int FAILED = 666;
}
