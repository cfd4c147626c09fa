/*
 * Fills currentPosition, firstVideoPath and uid of the SmVideoListPlayActivity passed to inject
 * from the extras of that activity's launching Intent.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmVideoListPlayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is any other type.
    SmVideoListPlayActivity substitute = (SmVideoListPlayActivity)target;
    // The extras that SmVideoFeedAdapter puts under the field names.
    substitute.currentPosition = substitute.getIntent().getIntExtra("currentPosition", substitute.currentPosition);
    substitute.firstVideoPath = substitute.getIntent().getStringExtra("firstVideoPath");
    substitute.uid = substitute.getIntent().getStringExtra("uid");
  }
}
