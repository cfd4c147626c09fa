/*
 * Builds a full-width sheet listing the strings of the report_reasons array resource, plus a
 * cancel row. A tap on a row passes that row's string to the listener, if one is set, and closes
 * the sheet. Cancel only closes it. The listener is read at tap time, so it may be set after the
 * dialog is created.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.R;

/**
 * Sheet listing the report reasons; picking one hands it to the reportDialogListener and closes
 * the sheet.
 */
public class ReportDialog extends BaseDialog {

    private reportDialogListener listener;

    public ReportDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same array backs the adapter and the click lookup, so a row's position indexes its
        // reason text directly.
        final String[] reasons = context.getResources().getStringArray(R.array.report_reasons);
        ListView reasonList = (ListView) findViewById(R.id.dr_list);
        reasonList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, reasons));
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.reportByReason(reasons[position]);
                }
                // Closes even without a listener, so any tap on a reason ends the sheet.
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.dr_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setreportDialogListener(reportDialogListener listener) {
        this.listener = listener;
    }

    public interface reportDialogListener {
        void reportByReason(String reason);
    }
}
