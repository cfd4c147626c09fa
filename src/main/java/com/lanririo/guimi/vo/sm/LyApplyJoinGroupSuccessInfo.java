/*
 * Join answer whose result holds one int, tickets, read as 0 when absent; the ret check comes from
 * BaseNetModel.
 */
package com.lanririo.guimi.vo.sm;

/**
 * Answer to a request to join a group; tickets above 0 means the user is in at once.
 */
public class LyApplyJoinGroupSuccessInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int tickets;

        public int getTickets() {
            return tickets;
        }
    }
}
