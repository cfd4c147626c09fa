/*
 * Copies the themName and themId string extras from the launching intent into SmPostFeedActivity's
 * public fields when ARouter injection runs.
 */
package com.lanririo.guimi.ui.sm.widget;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmPostFeedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SmPostFeedActivity substitute = (SmPostFeedActivity)target;
    // A missing extra gives null, and a null themId makes the activity load the full topic list.
    substitute.themName = substitute.getIntent().getStringExtra("themName");
    substitute.themId = substitute.getIntent().getStringExtra("themId");
  }
}
