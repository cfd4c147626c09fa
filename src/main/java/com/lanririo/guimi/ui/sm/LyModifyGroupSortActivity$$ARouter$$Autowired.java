/*
 * ARouter calls inject to set the activity's groupInfo from the intent's "groupInfo" parcelable
 * extra.
 */
package com.lanririo.guimi.ui.sm;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.vo.GroupInfo;

public class LyModifyGroupSortActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LyModifyGroupSortActivity substitute = (LyModifyGroupSortActivity)target;
    // Left as null when the extra is absent. The activity checks for null before using it.
    substitute.groupInfo = (GroupInfo) substitute.getIntent().getParcelableExtra("groupInfo");
  }
}
