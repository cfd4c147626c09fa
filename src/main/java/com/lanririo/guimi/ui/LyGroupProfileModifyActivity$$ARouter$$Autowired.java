/*
 * Copies the launch intent's extras into LyGroupProfileModifyActivity's fields when ARouter
 * injects it.
 */
package com.lanririo.guimi.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LyGroupProfileModifyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LyGroupProfileModifyActivity substitute = (LyGroupProfileModifyActivity)target;
    // modifyType keeps its current value if the extra is absent; groupInfo is read as a
    // Parcelable.
    substitute.modifyType = substitute.getIntent().getIntExtra("modifyType", substitute.modifyType);
    substitute.groupInfo = substitute.getIntent().getParcelableExtra("groupInfo");
  }
}
