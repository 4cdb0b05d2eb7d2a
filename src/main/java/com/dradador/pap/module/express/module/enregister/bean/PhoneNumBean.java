package com.dradador.pap.module.express.module.enregister.bean;

/**
 * Reply type of getPhoneNum. Nothing in the app calls that endpoint or reads its reply, so this
 * class has no fields.
 */
public class PhoneNumBean {
}
