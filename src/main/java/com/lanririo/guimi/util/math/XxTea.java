/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.lanririo.guimi.util.math;

@SuppressWarnings("unused")
public class XxTea {
    private XxTea() {

    }
}
