/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanririo.guimi.huanxin;

public class HXConstant {

}
