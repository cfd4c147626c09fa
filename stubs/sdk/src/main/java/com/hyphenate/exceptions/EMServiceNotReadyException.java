// Stand-in for Hyphenate's call manager (com.hyphenate): a call asked for while not logged in or already calling.
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(String desc) {
        super(desc);
    }
}
