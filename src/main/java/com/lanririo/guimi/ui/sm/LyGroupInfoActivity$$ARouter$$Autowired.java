/*
 * Fills LyGroupInfoActivity's routed fields from its launching Intent. groupInfo comes from the
 * Parcelable extra "groupInfo" and currentBgKey from the String extra "currentBgKey". It must run
 * before the activity reads either field, and a missing extra leaves that field null.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.vo.GroupInfo;

public class LyGroupInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LyGroupInfoActivity substitute = (LyGroupInfoActivity)target;
    substitute.groupInfo = (GroupInfo) substitute.getIntent().getParcelableExtra("groupInfo");
    substitute.currentBgKey = substitute.getIntent().getStringExtra("currentBgKey");
  }
}
