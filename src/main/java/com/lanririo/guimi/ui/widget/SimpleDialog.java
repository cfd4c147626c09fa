/*
 * Shows a dialog whose list view displays an array of strings, each centred in dark grey, and
 * reports taps to an optional listener with the tapped index. The array must be set through
 * setList or the Builder before the dialog is first created, because onCreate builds the adapter
 * from it once. The Builder only carries the array into a new dialog.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class SimpleDialog extends BaseDialog {
	ListView listView;
	Context context;
	protected String[] list;
	public void setList(String[] list) {
		this.list = list;
	}

	private ListAdapter adapter;
	
	public SimpleDialog(Context context) {
		super(context);
		this.context=context;
	}

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_simple);
        listView=(ListView)findViewById(R.id.dialog_action_alert);
        //# setup list items
        if(list!=null&&list.length>0){
    	    adapter=new BaseAdapter() {
				
				@Override
				public long getItemId(int position) {					
					// Ids and items go unused; the click callback reports only the position.
					return 0;
				}
				
				@Override
				public Object getItem(int position) {					
					return null;
				}
				
				@Override
				public int getCount() {					
					return list.length;
				}
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {	
					// Recycled rows keep their inflated layout, and text, colour and gravity are
					// set again on every call so a reused row shows the right entry.
					if(convertView==null){
						convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, null);						
					}
					((TextView)convertView.findViewById(R.id.text)).setText(list[position]);
					((TextView)convertView.findViewById(R.id.text)).setTextColor(parent.getResources().getColor(R.color.text_gray_dark));
					((TextView)convertView.findViewById(R.id.text)).setGravity(Gravity.CENTER);
					return convertView;
				}
			};
		}
        //# setup adapter
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
                // Taps are ignored while no listener is set; the listener can be set before or
                // after showing because it is read at tap time.
                if (itemClickListener!= null)
                	itemClickListener.onSelection(SimpleDialog.this, view, position);
            }
        });
    }
	
	private OnListItemClickListener itemClickListener;
	public void setOnListItemClickListener(final OnListItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	
	public static interface OnListItemClickListener {	
        /**
         * Called when a SimpleDialog has an item selected.
         *
         * @param dialog The SimpleDialog shown.
         * @param view   The view corresponding to the item selected.
         * @param i      The index of the item selected.
         */
        public void onSelection(Dialog dialog, View view, int i);
    }

    /**
     * Builder
     */
    public static class Builder {

        protected String[] list;
        public Builder list(String[] list) { this.list = list; return this; }
        /**
         * Each call makes a new dialog that holds the same array reference.
         */
        public SimpleDialog build(Context context){
        	SimpleDialog alertDialog=new SimpleDialog(context);
            alertDialog.setList(this.list);
            return alertDialog;
        }
    }
	
}
