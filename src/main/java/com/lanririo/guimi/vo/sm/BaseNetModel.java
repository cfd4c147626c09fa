/*
 * Base for parsed answers: holds ret, errorcode and errormsg, and isSuccess reports whether ret
 * equals 0.
 */
package com.lanririo.guimi.vo.sm;

/**
 * The envelope of every SM answer: ret (0 success), and on failure errorcode and errormsg.
 * Answers with data extend it with their result.
 */
public class BaseNetModel {
    public static final int NET_RET_KEY_SUCCESSFUL = 0;

    private int ret;
    private int errorcode;
    private String errormsg;

    public int getRet() {
        return ret;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    /**
     * An answer with no ret key leaves the int at 0, so it also counts as success here.
     */
    public boolean isSuccess() {
        return ret == NET_RET_KEY_SUCCESSFUL;
    }
}
