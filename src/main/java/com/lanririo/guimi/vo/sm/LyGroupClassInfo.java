/*
 * List of group classes under result.class_list, each with id, name and picture as strings; the
 * success check comes from BaseNetModel.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * The classes a group can be sorted in.
 */
public class LyGroupClassInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Null rather than empty when the answer has no class_list key.
         */
        private List<ClassListBean> class_list;

        public List<ClassListBean> getClass_list() {
            return class_list;
        }

        public static class ClassListBean {
            private String id;
            private String class_name;
            private String class_pic;

            public String getId() {
                return id;
            }

            public String getClass_name() {
                return class_name;
            }

            public String getClass_pic() {
                return class_pic;
            }
        }
    }
}
