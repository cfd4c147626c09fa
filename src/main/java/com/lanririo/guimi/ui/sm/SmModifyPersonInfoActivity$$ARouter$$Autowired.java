/*
 * Fills SmModifyPersonInfoActivity.modifyType from the launching intent's int extra "modifyType".
 * When the extra is absent, the field keeps its current value, which is 0 unless it was set before
 * injection.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmModifyPersonInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SmModifyPersonInfoActivity substitute = (SmModifyPersonInfoActivity)target;
    substitute.modifyType = substitute.getIntent().getIntExtra("modifyType", substitute.modifyType);
  }
}
