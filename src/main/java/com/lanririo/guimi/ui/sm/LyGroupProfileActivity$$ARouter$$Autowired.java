/*
 * Fills LyGroupProfileActivity's groupInfo field from the Parcelable extra "groupInfo", the same
 * key LyGroupInfoActivity uses when it opens the profile screen. It also fetches
 * SerializationService into a field. A missing extra leaves groupInfo null.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.vo.GroupInfo;

public class LyGroupProfileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LyGroupProfileActivity substitute = (LyGroupProfileActivity)target;
    substitute.groupInfo = (GroupInfo) substitute.getIntent().getParcelableExtra("groupInfo");
  }
}
