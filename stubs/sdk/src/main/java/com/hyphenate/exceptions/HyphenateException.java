// Stand-in for Hyphenate's IM client (com.hyphenate): error of an IM operation.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String desc) {
        super(desc);
    }
}
