/*
 * Shows a VIP badge picked by a gender code: 1, 2, 3 and 4 each map to their own drawable, and any
 * other value hides the view. Each branch sets visibility itself, so a view hidden by an earlier
 * call shows again.
 */
package com.lanririo.guimi.util;

import android.net.Uri;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class VipUtils {
	/**
	 * 显示vip标志
	 */
	public static void setVipIcon(int gender, int vipLevel, XAADraweeView vipIcon1){

		if (gender == 2){
			// 女性
			vipIcon1.setVisibility(View.VISIBLE);
			// The image is loaded from a res scheme URI whose path is the drawable's resource id
			// as a decimal string.
			vipIcon1.setImageURI(new Uri.Builder().scheme("res")
					.path(String.valueOf(R.drawable.ic_sign_vip_female_original)).build());
		}else if (gender == 1){
			// 男性
			vipIcon1.setVisibility(View.VISIBLE);
			vipIcon1.setImageURI(new Uri.Builder().scheme("res")
					.path(String.valueOf(R.drawable.ic_sign_vip_male_original)).build());
		}else if (gender == 3){
			vipIcon1.setVisibility(View.VISIBLE);
			vipIcon1.setImageURI(new Uri.Builder().scheme("res")
					.path(String.valueOf(R.drawable.ic_sign_vip_girl)).build());
		}else if (gender == 4) {
			// 女神
			vipIcon1.setVisibility(View.VISIBLE);
			vipIcon1.setImageURI(new Uri.Builder().scheme("res")
					.path(String.valueOf(R.drawable.ic_sign_vip_girl_god)).build());
		}else {
			vipIcon1.setVisibility(View.GONE);
		}
	}
}
