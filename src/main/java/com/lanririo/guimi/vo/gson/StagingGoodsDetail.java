/*
 * Holds one product detail: result carries names, prices and two picture lists, then the spec
 * groups with their items and the SKUs with their own key, price and id. A spec item's is_selected
 * has a setter, so the selection state lives in this parsed object and can be changed in place.
 * Prices stay strings throughout.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * Detail of one instalment-mall goods: pictures, prices, the specs to choose and the SKUs that the
 * chosen spec items select (key: the item ids in rising order joined by "_").
 */
public class StagingGoodsDetail extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String goods_name;
        private String goods_img;
        /**
         * goods_price and active_goods_price are separate strings; either is null when absent, so
         * check before parsing.
         */
        private String goods_price;
        private String active_goods_price;
        private String active_goods_label;
        /**
         * Each picture list is null rather than empty when its key is missing.
         */
        private List<String> goods_detail_imgs;
        private List<String> goods_desc_imgs;
        private List<GoodsSpecListBean> goods_spec_list;
        private List<GoodsSkuListBean> goods_sku_list;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getActive_goods_price() {
            return active_goods_price;
        }

        public String getActive_goods_label() {
            return active_goods_label;
        }

        public List<String> getGoods_detail_imgs() {
            return goods_detail_imgs;
        }

        public List<String> getGoods_desc_imgs() {
            return goods_desc_imgs;
        }

        public List<GoodsSpecListBean> getGoods_spec_list() {
            return goods_spec_list;
        }

        public List<GoodsSkuListBean> getGoods_sku_list() {
            return goods_sku_list;
        }

        public static class GoodsSpecListBean {
            private String spec_name;
            private List<SpecItemListBean> spec_item_list;

            public String getSpec_name() {
                return spec_name;
            }

            public List<SpecItemListBean> getSpec_item_list() {
                return spec_item_list;
            }

            public static class SpecItemListBean {
                private String item_id;
                private String item_name;
                /**
                 * Reads 0 when absent; the setter marks or unmarks only this item and nothing here
                 * clears the other items of the same group, so keeping one choice per group is up
                 * to the caller.
                 */
                private int is_selected;

                public String getItem_id() {
                    return item_id;
                }

                public String getItem_name() {
                    return item_name;
                }

                public int getIs_selected() {
                    return is_selected;
                }

                public void setIs_selected(int is_selected) {
                    this.is_selected = is_selected;
                }
            }
        }

        public static class GoodsSkuListBean {
            /**
             * The only link from a SKU to spec items; it is an opaque string here, and matching it
             * against the selected items is done by the caller.
             */
            private String key;
            /**
             * Per-SKU price as a string, which can differ from the product's goods_price.
             */
            private String price;
            private String goods_sku_id;

            public String getKey() {
                return key;
            }

            public String getPrice() {
                return price;
            }

            public String getGoods_sku_id() {
                return goods_sku_id;
            }
        }
    }
}
