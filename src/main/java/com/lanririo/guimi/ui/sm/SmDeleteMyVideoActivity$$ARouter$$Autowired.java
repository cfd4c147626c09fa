/*
 * Copies five string extras from the launching Intent into SmDeleteMyVideoActivity's fields of the
 * same names when ARouter injection runs; an absent extra leaves its field null. The width key
 * keeps the field's spelling "dVideoWidht", so senders must use that exact key.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmDeleteMyVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a SmDeleteMyVideoActivity, or the cast throws.
    SmDeleteMyVideoActivity substitute = (SmDeleteMyVideoActivity)target;
    substitute.mDVideoPath = substitute.getIntent().getStringExtra("mDVideoPath");
    substitute.dVideoHeight = substitute.getIntent().getStringExtra("dVideoHeight");
    substitute.dVideoWidht = substitute.getIntent().getStringExtra("dVideoWidht");
    substitute.dThumbleImgPath = substitute.getIntent().getStringExtra("dThumbleImgPath");
    substitute.videoId = substitute.getIntent().getStringExtra("videoId");
  }
}
