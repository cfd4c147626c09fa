/*
 * Holds a response model whose only own data is a nested ResultBean with two Strings and two int
 * counts; all other state comes from BaseNetModel. Each method only reads or writes one field, so
 * values never set stay at Java defaults: null for the result and the Strings, 0 for create_max
 * and created.
 */
package com.lanririo.guimi.vo.sm;

public class CreateGroupPermissonInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String create_pic;
        private int create_max;
        private int created;
        private String help_url;

        public String getCreate_pic() {
            return create_pic;
        }

        public void setCreate_pic(String create_pic) {
            this.create_pic = create_pic;
        }

        public int getCreate_max() {
            return create_max;
        }

        public void setCreate_max(int create_max) {
            this.create_max = create_max;
        }

        public int getCreated() {
            return created;
        }

        public void setCreated(int created) {
            this.created = created;
        }

        public String getHelp_url() {
            return help_url;
        }

        public void setHelp_url(String help_url) {
            this.help_url = help_url;
        }
    }
}
