/*
 * Lists four order-setting rows, one for each of modes 1 to 4, and each row shows a description
 * and an on/off label. updateSwicthStatus copies the switch states from a DIDIConfigBean into the
 * matching rows; for modes 2 to 4 it also copies the average star rating, the comment total and
 * the finish labels. switchStatus(mode) updates only the rows of one mode. Both methods end with
 * notifyDataSetChanged so the labels are redrawn. Tapping a row opens DIDIOrderDetailSetting with
 * that row's info object as an extra.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.net.DIDIConfigBean;
import com.lanririo.guimi.ui.DIDIOrderDetailSetting;
import com.lanririo.guimi.vo.DIDICommnentInfo;
import com.lanririo.guimi.vo.DIDIOrderGuideInfo;

import java.util.ArrayList;
import java.util.List;

public class DIDIRecipientOrderSettingAdapter extends  RecyclerView.Adapter {

    /**
     * Fixed at four rows in constructor order, so positions 0 to 3 hold modes 1 to 4.
     */
    List<DIDIOrderGuideInfo> guideInfoList= new ArrayList<>();
    Context context;
    public DIDIRecipientOrderSettingAdapter(Context context){
        this.context=context;
        guideInfoList.add(new DIDIOrderGuideInfo(1));
        guideInfoList.add(new DIDIOrderGuideInfo(2));
        guideInfoList.add(new DIDIOrderGuideInfo(3));
        guideInfoList.add(new DIDIOrderGuideInfo(4));
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflater= LayoutInflater.from(context).inflate(R.layout.item_didi_recipient_order,parent,false);
        return new ViewHoder(inflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHoder viewHoder=(ViewHoder)holder;
        viewHoder.text.setText(guideInfoList.get(position).description);
        // Only a status of exactly 1 reads as on; any other value shows the off string.
        viewHoder.status.setText(guideInfoList.get(position).switchStatus==1? context.getString(R.string.on):context.getString(R.string.off));
        viewHoder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra key "DIDI_SETTING_MODEL" must match what the detail screen reads, and
                // the row object is passed as it stands at click time.
                Intent intent=new Intent(v.getContext(),DIDIOrderDetailSetting.class);
                intent.putExtra("DIDI_SETTING_MODEL",guideInfoList.get(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Each row reads only its own mode's part of the bean. Mode 1 gets just a switch status; modes
     * 2, 3 and 4 also get the rating, comment count and labels from the voice, video and yt
     * sections respectively. A row whose mode is outside 1 to 4 is left untouched.
     */
    public void updateSwicthStatus(DIDIConfigBean bean){
        for (DIDIOrderGuideInfo info:guideInfoList) {
            switch (info.mode){
                case 1:
                    info.switchStatus=Integer.valueOf(bean.getResult().getFollow_status());
                    break;
                case 2:
                    info.switchStatus=Integer.valueOf(bean.getResult().getVoice_status());
                    // The star average is narrowed to a float for the row.
                    info.length= (float) bean.getResult().getVoice().getAvg_star();
                    info.times=bean.getResult().getVoice().getComment_total();
                    info.commnentInfoList.clear();
                    for (DIDIConfigBean.ResultBean.VoiceBean.FinishLabelBean  labelBean:bean.getResult().getVoice().getFinish_label()){
                        // Labels replace any loaded earlier, so calling this again does not
                        // duplicate them.
                        info.commnentInfoList.add(new DIDICommnentInfo(labelBean.getLabel_content(),labelBean.getLabel_id(),labelBean.getComment_total()));
                    }
                    break;
                case 3:
                    info.switchStatus=Integer.valueOf(bean.getResult().getVideo_status());
                    info.length= (float) bean.getResult().getVideo().getAvg_star();
                    info.times=bean.getResult().getVideo().getComment_total();
                    info.commnentInfoList.clear();
                    for (DIDIConfigBean.ResultBean.VideoBean.FinishLabelBeanX  labelBean:bean.getResult().getVideo().getFinish_label()){
                        info.commnentInfoList.add(new DIDICommnentInfo(labelBean.getLabel_content(),labelBean.getLabel_id(),labelBean.getComment_total()));
                    }
                    break;
                case 4:
                    info.switchStatus=Integer.valueOf(bean.getResult().getYt_status());
                    info.length= (float) bean.getResult().getYt().getAvg_star();
                    info.times=bean.getResult().getYt().getComment_total();
                    info.commnentInfoList.clear();
                    for (DIDIConfigBean.ResultBean.YtBean.FinishLabelBeanXX labelBean:bean.getResult().getYt().getFinish_label()){
                        info.commnentInfoList.add(new DIDICommnentInfo(labelBean.getLabel_content(),labelBean.getLabel_id(),labelBean.getComment_total()));
                    }
                    break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Calls switchStatus on every row with this mode, then rebinds all rows.
     */
    public void switchStatus(int mode){
        for (DIDIOrderGuideInfo info:guideInfoList) {
            if(info.mode==mode){
                info.switchStatus();
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return guideInfoList.size();
    }
   /**
    * The fields are package-visible so the ButterKnife binder can assign them, and
    * ButterKnife.bind in the constructor fills them.
    */
   static class ViewHoder extends  RecyclerView.ViewHolder{
        @BindView(R.id.text)
       TextView text;
       @BindView(R.id.status)
       TextView status;
        public ViewHoder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
