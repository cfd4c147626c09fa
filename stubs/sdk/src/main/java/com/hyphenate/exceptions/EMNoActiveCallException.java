// Stand-in for Hyphenate's call manager (com.hyphenate): no call to answer, reject or end.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends HyphenateException {
    public EMNoActiveCallException(String desc) {
        super(desc);
    }
}
