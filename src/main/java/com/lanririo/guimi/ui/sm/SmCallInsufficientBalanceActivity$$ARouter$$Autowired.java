/*
 * Fills SmCallInsufficientBalanceActivity's msg from the launching Intent's "msg" string extra
 * when ARouter injection runs on it. The field stays null if the extra is absent.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmCallInsufficientBalanceActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a SmCallInsufficientBalanceActivity, or the cast throws.
    SmCallInsufficientBalanceActivity substitute = (SmCallInsufficientBalanceActivity)target;
    substitute.msg = substitute.getIntent().getStringExtra("msg");
  }
}
