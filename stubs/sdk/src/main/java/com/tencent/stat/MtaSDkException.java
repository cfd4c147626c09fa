// Stand-in for MTA analytics (com.tencent.stat): its start failure.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
