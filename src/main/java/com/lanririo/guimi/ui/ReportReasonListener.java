/*
 * Sends the reason picked in a report dialog as a report request about the chat partner of the
 * activity held in the field, which must be set before use.
 */
package com.lanririo.guimi.ui;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.ui.widget.ReportDialog;

class ReportReasonListener implements ReportDialog.reportDialogListener {
    SingleChatSettingActivity activity;

    @Override
    public void reportByReason(String reason) {
        activity.userProcessor.reportUser(activity.new BlockReportHandler(false), AccountHandler.getInstance().getAccessToken(), activity.userInfo.getAiaiNum(), reason);
    }
}
