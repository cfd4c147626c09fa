/*
 * Carries the confirm-order reply across Android components as nested Parcelables. The outer
 * object writes its base fields and then result; result writes the total, the address and the
 * goods list; the address and each goods entry write their own strings. Reading runs the same
 * chain through the protected Parcel constructors and each type's CREATOR. A Parcel holds unnamed
 * values in sequence, so every level depends on its reader taking them in the order its writer
 * produced them.
 */
package com.lanririo.guimi.vo.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * The order to confirm before paying: the goods, the total and the user's default address. Handed
 * to the pay page as a Parcelable; each writeToParcel and its constructor keep the same order.
 */
public class GoodsOrderConfirmData extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, so the Parcel constructor calls super(in) before it reads result;
        // swapping either pair would read base data as result.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.result, flags);
    }

    public GoodsOrderConfirmData() {
    }

    protected GoodsOrderConfirmData(Parcel in) {
        super(in);
        // Passes ResultBean's class loader so the nested type can be found when the Parcel is
        // unpacked; a null result is written as a null marker and comes back as null.
        this.result = in.readParcelable(ResultBean.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Parcelable.Creator<GoodsOrderConfirmData> CREATOR = new Parcelable.Creator<GoodsOrderConfirmData>() {
        @Override
        public GoodsOrderConfirmData createFromParcel(Parcel source) {
            return new GoodsOrderConfirmData(source);
        }

        @Override
        public GoodsOrderConfirmData[] newArray(int size) {
            return new GoodsOrderConfirmData[size];
        }
    };

    public static class ResultBean implements Parcelable {
        /**
         * Taken as given from parsing or from the Parcel and never summed from goods_infos here,
         * so replacing the list with setGoods_infos leaves the total unchanged.
         */
        private double total_price;
        private AddressInfoBean address_info;
        private List<GoodsInfosBean> goods_infos;

        public double getTotal_price() {
            return total_price;
        }

        public AddressInfoBean getAddress_info() {
            return address_info;
        }

        public List<GoodsInfosBean> getGoods_infos() {
            return goods_infos;
        }

        public void setGoods_infos(List<GoodsInfosBean> goods_infos) {
            this.goods_infos = goods_infos;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is total, then address, then goods list, and the Parcel constructor
            // below reads the same three in the same order.
            dest.writeDouble(this.total_price);
            dest.writeParcelable(this.address_info, flags);
            // writeTypedList calls each entry's own writeToParcel; a null list is written as a
            // marker and comes back as null from createTypedArrayList, and an empty list comes
            // back empty.
            dest.writeTypedList(this.goods_infos);
        }

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            this.total_price = in.readDouble();
            this.address_info = in.readParcelable(AddressInfoBean.class.getClassLoader());
            // Rebuilds the list through GoodsInfosBean.CREATOR, so the entries come back as new
            // objects, not the ones that were written.
            this.goods_infos = in.createTypedArrayList(GoodsInfosBean.CREATOR);
        }

        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel source) {
                return new ResultBean(source);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        /**
         * Only the Parcel constructor is declared and there are no setters, so code can't build or
         * edit an address by hand.
         */
        public static class AddressInfoBean implements Parcelable {
            private String address_id;
            private String consignee;
            private String mobile;
            private String address;

            public String getAddress_id() {
                return address_id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Four strings in the order id, consignee, mobile, address, matched one for one by
                // the constructor below; a null field is carried through as null.
                dest.writeString(this.address_id);
                dest.writeString(this.consignee);
                dest.writeString(this.mobile);
                dest.writeString(this.address);
            }

            protected AddressInfoBean(Parcel in) {
                this.address_id = in.readString();
                this.consignee = in.readString();
                this.mobile = in.readString();
                this.address = in.readString();
            }

            public static final Creator<AddressInfoBean> CREATOR = new Creator<AddressInfoBean>() {
                @Override
                public AddressInfoBean createFromParcel(Parcel source) {
                    return new AddressInfoBean(source);
                }

                @Override
                public AddressInfoBean[] newArray(int size) {
                    return new AddressInfoBean[size];
                }
            };
        }

        /**
         * Every field is a String, including price and goods_num, so parse them before computing
         * with them; all fields have setters, so an entry can also be built by hand through the
         * no-arg constructor.
         */
        public static class GoodsInfosBean implements Parcelable {
            private String goods_sku_id;
            private String goods_id;
            private String goods_name;
            private String goods_img;
            private String key;
            private String key_name;
            private String price;
            private String goods_num;

            public String getGoods_sku_id() {
                return goods_sku_id;
            }

            public void setGoods_sku_id(String goods_sku_id) {
                this.goods_sku_id = goods_sku_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getKey_name() {
                return key_name;
            }

            public void setKey_name(String key_name) {
                this.key_name = key_name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(String goods_num) {
                this.goods_num = goods_num;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Eight strings are written, from goods_sku_id to goods_num; a field added to this
                // bean must go into both this method and the Parcel constructor at the same
                // position, or it is lost in the round trip.
                dest.writeString(this.goods_sku_id);
                dest.writeString(this.goods_id);
                dest.writeString(this.goods_name);
                dest.writeString(this.goods_img);
                dest.writeString(this.key);
                dest.writeString(this.key_name);
                dest.writeString(this.price);
                dest.writeString(this.goods_num);
            }

            public GoodsInfosBean() {
            }

            protected GoodsInfosBean(Parcel in) {
                this.goods_sku_id = in.readString();
                this.goods_id = in.readString();
                this.goods_name = in.readString();
                this.goods_img = in.readString();
                this.key = in.readString();
                this.key_name = in.readString();
                this.price = in.readString();
                this.goods_num = in.readString();
            }

            /**
             * Used by Android when an entry is unparcelled on its own, and by createTypedArrayList
             * when ResultBean rebuilds its list.
             */
            public static final Creator<GoodsInfosBean> CREATOR = new Creator<GoodsInfosBean>() {
                @Override
                public GoodsInfosBean createFromParcel(Parcel source) {
                    return new GoodsInfosBean(source);
                }

                @Override
                public GoodsInfosBean[] newArray(int size) {
                    return new GoodsInfosBean[size];
                }
            };
        }
    }
}
