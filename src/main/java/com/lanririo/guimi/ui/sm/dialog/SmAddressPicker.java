/*
 * Address picker whose wheels draw the selected centre item wider and in bold.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.app.Activity;
import android.graphics.Paint;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.widget.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public
class SmAddressPicker extends AddressPicker {

    SmAddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity, provinces);
    }

    @Override
    protected WheelView createWheelView() {
        WheelView wheelView = super.createWheelView();
        Class wheelViewClass = wheelView.getClass();
        Field field = null;
        try {
            // The centre-text Paint is a private field of WheelView, so it is reached by
            // reflection. Scaling by 1.25 widens each glyph by a quarter without changing its
            // height. If the field is absent or cannot be read, the wheel is returned with its
            // default style.
            field = wheelViewClass.getDeclaredField("paintCenterText");
            field.setAccessible(true);
            Paint paint = (Paint) field.get(wheelView);
            paint.setTextScaleX(1.25f);
            paint.setFakeBoldText(true);

        } catch (NoSuchFieldException e) {
            // keep the default center text style
        } catch (IllegalAccessException e) {
            // keep the default center text style
        }
        return wheelView;
    }
}
