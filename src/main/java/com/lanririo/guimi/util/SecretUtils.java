/*
 * Creates one eager SecretUtils instance held in a package-private static field.
 */
package com.lanririo.guimi.util;

public class SecretUtils {

    static final SecretUtils instance = new SecretUtils() ;
}
