/*
 * Copies the extras of the Intent that started a SmVedioPlayActivity into its @Autowired fields
 * when ARouter's inject is called, which that activity does in onCreate after ButterKnife binding.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.vo.Userinfo;

public class SmVedioPlayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SmVedioPlayActivity substitute = (SmVedioPlayActivity)target;
    // The Parcelable and String extras are read with no fallback, so any key missing from the
    // Intent leaves its field null.
    substitute.userinfo = (Userinfo) substitute.getIntent().getParcelableExtra("userinfo");
    substitute.mVideoPath = substitute.getIntent().getStringExtra("mVideoPath");
    substitute.videoHeight = substitute.getIntent().getStringExtra("videoHeight");
    substitute.videoWidht = substitute.getIntent().getStringExtra("videoWidht");
    substitute.thumbleImgPath = substitute.getIntent().getStringExtra("thumbleImgPath");
    // Int extras default to the field's current value, so a missing "voicePrcie" or "videoPrice"
    // keeps the field's value, which is 0 unless something set it earlier.
    substitute.voicePrcie = substitute.getIntent().getIntExtra("voicePrcie", substitute.voicePrcie);
    substitute.videoPrice = substitute.getIntent().getIntExtra("videoPrice", substitute.videoPrice);
  }
}
