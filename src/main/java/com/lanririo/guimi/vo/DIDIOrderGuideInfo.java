/*
 * Describes one of four order modes with a localized description, an on/off switch and a list of
 * DIDICommnentInfo entries, and carries the whole tree through a Parcel. The mode picks a string
 * resource at construction. The list is written with writeTypedList and rebuilt with
 * DIDICommnentInfo.CREATOR.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;

import java.util.ArrayList;
import java.util.List;

public class DIDIOrderGuideInfo implements Parcelable {

    /**
     * The constructor accepts mode values 1 to 4. The switch constants 0 and 1 are a separate
     * scale stored in switchStatus, so DIDI_MODEL_SWITCH_ON and DIDI_MODEL_INTERACT_ATTENTION
     * share the value 1.
     */
    public static final int DIDI_MODEL_INTERACT_ATTENTION = 1;// 互动关注模式
    public static final int DIDI_MODEL_VOICE = 2;// voice模式
    public static final int DIDI_MODEL_VIDEO = 3;// video模式
    public static final int DIDI_MODEL_INTERACTIVE = 4; // 音视频模式
    public static final int DIDI_MODEL_SWITCH_OFF = 0;// 接单开关关闭
    public static final int DIDI_MODEL_SWITCH_ON = 1;// 接单开关开启


    public int mode;
    public String description;
    public int switchStatus;
    public List<DIDICommnentInfo> commnentInfoList;
    public float length;
    public String times;

    /**
     * Reads strings through the application instance, so GuimiApplication must already exist. A
     * mode outside 1 to 4 leaves description and commnentInfoList null.
     */
    public DIDIOrderGuideInfo(int mode) {
        this.mode = mode;
        switch (mode) {
            case DIDI_MODEL_INTERACT_ATTENTION:
                description = GuimiApplication.getInstance().getString(R.string.didi_model_1);
                commnentInfoList = new ArrayList<>();
                break;
            case DIDI_MODEL_VOICE:
                description = GuimiApplication.getInstance().getString(R.string.didi_model_2);
                commnentInfoList = new ArrayList<>();
                break;
            case DIDI_MODEL_VIDEO:
                description = GuimiApplication.getInstance().getString(R.string.didi_model_3);
                commnentInfoList = new ArrayList<>();
                break;
            case DIDI_MODEL_INTERACTIVE:
                description = GuimiApplication.getInstance().getString(R.string.didi_model_4);
                commnentInfoList = new ArrayList<>();
                break;
            default:
                break;
        }
    }

    /**
     * Flips 1 to 0 and 0 to 1, and leaves any other value unchanged; switchStatus starts at 0,
     * meaning off.
     */
    public void switchStatus() {
        if (switchStatus == DIDI_MODEL_SWITCH_ON) {
            switchStatus = DIDI_MODEL_SWITCH_OFF;
        } else if (switchStatus == DIDI_MODEL_SWITCH_OFF) {
            switchStatus = DIDI_MODEL_SWITCH_ON;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        dest.writeString(this.description);
        dest.writeInt(this.switchStatus);
        dest.writeTypedList(this.commnentInfoList);
        dest.writeFloat(this.length);
        dest.writeString(this.times);
    }

    protected DIDIOrderGuideInfo(Parcel in) {
        this.mode = in.readInt();
        this.description = in.readString();
        this.switchStatus = in.readInt();
        // createTypedArrayList rebuilds each entry through DIDICommnentInfo.CREATOR; a list
        // written as null comes back null.
        this.commnentInfoList = in.createTypedArrayList(DIDICommnentInfo.CREATOR);
        this.length = in.readFloat();
        this.times = in.readString();
    }

    public static final Parcelable.Creator<DIDIOrderGuideInfo> CREATOR = new Parcelable.Creator<DIDIOrderGuideInfo>() {
        @Override
        public DIDIOrderGuideInfo createFromParcel(Parcel source) {
            return new DIDIOrderGuideInfo(source);
        }

        @Override
        public DIDIOrderGuideInfo[] newArray(int size) {
            return new DIDIOrderGuideInfo[size];
        }
    };
}
