/*
 * Models a mall order reply holding an order number, amount, instalment tip and a list of
 * instalment plans, and makes the whole tree Parcelable. The outer class writes BaseInfoModel
 * state through super.writeToParcel and then the ResultBean, and its Parcel constructor reads back
 * in that order through super(in). ResultBean writes three Strings and then its plan list, and
 * each InstalmentInfoBean writes its four fields. A field added at any level must be written and
 * read at the same position on both sides, or every later value in the Parcel is misread.
 */
package com.lanririo.guimi.vo.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MallOrderInfo extends BaseInfoModel {

    /**
     * result : {"order_no":"订单号","order_amount":"订单金额","instalment_tips":"分期提示，如：不支持分期支付","instalment_info":[{"periodic_fee":"分期手续费","total_period":3,"periodic_total_amount":"6099.33","periodic_payment":"分期例100.00"}]}
     */

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * 0 declares that no file descriptors are among the parcelled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before
        // reading result, so the base state must come first in the stream.
        super.writeToParcel(dest, flags);
        // writeParcelable records the object's class name before its data, and a null result is
        // written as a null marker that reads back as null.
        dest.writeParcelable(this.result, flags);
    }

    /**
     * The no-argument constructor leaves result null.
     */
    public MallOrderInfo() {
    }

    protected MallOrderInfo(Parcel in) {
        super(in);
        // ResultBean's class loader lets readParcelable resolve the class name written above and
        // find its CREATOR.
        this.result = in.readParcelable(ResultBean.class.getClassLoader());
    }

    /**
     * Android finds this by the field name CREATOR when rebuilding a MallOrderInfo from a Parcel,
     * so the name must stay as it is.
     */
    public static final Parcelable.Creator<MallOrderInfo> CREATOR = new Parcelable.Creator<MallOrderInfo>() {
        @Override
        public MallOrderInfo createFromParcel(Parcel source) {
            return new MallOrderInfo(source);
        }

        @Override
        public MallOrderInfo[] newArray(int size) {
            return new MallOrderInfo[size];
        }
    };

    public static class ResultBean implements Parcelable {
        /**
         * order_no : 订单号
         * order_amount : 订单金额
         * instalment_tips : 分期提示，如：不支持分期支付
         * instalment_info : [{"periodic_fee":"分期手续费","total_period":3,"periodic_total_amount":"6099.33","periodic_payment":"分期例100.00"}]
         */

        private String order_no;
        private String order_amount;
        private String instalment_tips;
        private List<InstalmentInfoBean> instalment_info;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getInstalment_tips() {
            return instalment_tips;
        }

        public void setInstalment_tips(String instalment_tips) {
            this.instalment_tips = instalment_tips;
        }

        public List<InstalmentInfoBean> getInstalment_info() {
            return instalment_info;
        }

        public void setInstalment_info(List<InstalmentInfoBean> instalment_info) {
            this.instalment_info = instalment_info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.order_no);
            dest.writeString(this.order_amount);
            dest.writeString(this.instalment_tips);
            // writeList writes the size and then each element with its type, so each
            // InstalmentInfoBean goes through its own writeToParcel.
            dest.writeList(this.instalment_info);
        }

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            this.order_no = in.readString();
            this.order_amount = in.readString();
            this.instalment_tips = in.readString();
            // readList only adds to an existing list, so a new ArrayList is created first and then
            // filled.
            this.instalment_info = new ArrayList<InstalmentInfoBean>();
            // InstalmentInfoBean's class loader lets readList resolve the element class recorded
            // by writeList.
            in.readList(this.instalment_info, InstalmentInfoBean.class.getClassLoader());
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
         * Stores each plan exactly as given, and nothing here derives periodic_payment from the
         * total. Per the sample, a 3-period plan totalling 6099.33 would be about 2033.11 a
         * period, but that figure is never computed.
         */
        public static class InstalmentInfoBean implements Parcelable {
            /**
             * periodic_fee : 分期手续费
             * total_period : 3
             * periodic_total_amount : 6099.33
             * periodic_payment : 分期例100.00
             */

            private String periodic_fee;
            private int total_period;
            private String periodic_total_amount;
            private String periodic_payment;

            public String getPeriodic_fee() {
                return periodic_fee;
            }

            public void setPeriodic_fee(String periodic_fee) {
                this.periodic_fee = periodic_fee;
            }

            public int getTotal_period() {
                return total_period;
            }

            public void setTotal_period(int total_period) {
                this.total_period = total_period;
            }

            public String getPeriodic_total_amount() {
                return periodic_total_amount;
            }

            public void setPeriodic_total_amount(String periodic_total_amount) {
                this.periodic_total_amount = periodic_total_amount;
            }

            public String getPeriodic_payment() {
                return periodic_payment;
            }

            public void setPeriodic_payment(String periodic_payment) {
                this.periodic_payment = periodic_payment;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // These four writes must stay in the same order as the four reads in the Parcel
                // constructor below.
                dest.writeString(this.periodic_fee);
                dest.writeInt(this.total_period);
                dest.writeString(this.periodic_total_amount);
                dest.writeString(this.periodic_payment);
            }

            public InstalmentInfoBean() {
            }

            protected InstalmentInfoBean(Parcel in) {
                this.periodic_fee = in.readString();
                this.total_period = in.readInt();
                this.periodic_total_amount = in.readString();
                this.periodic_payment = in.readString();
            }

            /**
             * Used by ResultBean's readList to rebuild each element, and found by its fixed name
             * CREATOR.
             */
            public static final Parcelable.Creator<InstalmentInfoBean> CREATOR = new Parcelable.Creator<InstalmentInfoBean>() {
                @Override
                public InstalmentInfoBean createFromParcel(Parcel source) {
                    return new InstalmentInfoBean(source);
                }

                @Override
                public InstalmentInfoBean[] newArray(int size) {
                    return new InstalmentInfoBean[size];
                }
            };
        }
    }
}
