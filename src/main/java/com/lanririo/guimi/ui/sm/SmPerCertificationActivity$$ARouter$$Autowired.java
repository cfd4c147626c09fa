/*
 * Fills SmPerCertificationActivity.isChecking from the launching intent's boolean extra
 * "isChecking". When the extra is absent, the field keeps its current value, which is false by its
 * initializer.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SmPerCertificationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SmPerCertificationActivity substitute = (SmPerCertificationActivity)target;
    substitute.isChecking = substitute.getIntent().getBooleanExtra("isChecking", substitute.isChecking);
  }
}
