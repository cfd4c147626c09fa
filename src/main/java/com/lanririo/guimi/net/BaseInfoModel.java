/*
 * Holds the status envelope shared by server replies (a ret flag compared against the two static
 * codes, an error message and an error code) and lets it travel between Android components as a
 * Parcelable.
 */
package com.lanririo.guimi.net;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseInfoModel implements Parcelable {
    /**
     * 成功返回的ret字段数据
     */
    public static int NET_RET_KEY_SUCCESSFUL = 0;
    /**
     * 失败返回的ret字段数据
     */
    public static int NET_RET_KEY_FAITURE = 1;
    /**
     * 服务器返回json数据中的ret字段
     */
    public int ret;
    /**
     * 服务端返回的错误提示信息
     */
    public String errormsg;
    /**
     * 错误码
     */
    public int errorcode;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public int getRet() {
        return ret;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public BaseInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. Subclasses that add fields do not
        // override this, so only these three values survive parceling.
        dest.writeInt(this.ret);
        dest.writeString(this.errormsg);
        dest.writeInt(this.errorcode);
    }

    protected BaseInfoModel(Parcel in) {
        this.ret = in.readInt();
        this.errormsg = in.readString();
        this.errorcode = in.readInt();
    }

    public static final Parcelable.Creator<BaseInfoModel> CREATOR = new Parcelable.Creator<BaseInfoModel>() {
        @Override
        public BaseInfoModel createFromParcel(Parcel source) {
            return new BaseInfoModel(source);
        }

        @Override
        public BaseInfoModel[] newArray(int size) {
            return new BaseInfoModel[size];
        }
    };
}
