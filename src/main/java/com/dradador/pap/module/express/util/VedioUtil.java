/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.dradador.pap.module.express.util;

public class VedioUtil {

}
