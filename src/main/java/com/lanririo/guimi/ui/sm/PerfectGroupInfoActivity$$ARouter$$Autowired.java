/*
 * Fills PerfectGroupInfoActivity's groupTagId from the launching Intent's "groupTagId" string
 * extra when ARouter injection runs on it. The field stays null if the extra is absent.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PerfectGroupInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be a PerfectGroupInfoActivity; any other object throws
    // ClassCastException.
    PerfectGroupInfoActivity substitute = (PerfectGroupInfoActivity)target;
    substitute.groupTagId = substitute.getIntent().getStringExtra("groupTagId");
  }
}
