/*
 * Shows a grid of head images whose items are either image URL strings or Uris, with an empty
 * string acting as an "add" cell that shows a plus placeholder. getView styles each cell by type
 * and position. A tap sets the static HeadActivity.isAppendMode flag and opens a bottom
 * ChangeHeadImageDialog. The dialog's delete, camera and album choices are passed to the
 * registered UpdateHeadImageListener with the tapped position.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.HeadActivity;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.List;

public class HeadGridViewAdapter extends BaseAdapter {
    /**
     * Each entry is expected to be a String (non-empty URL or empty "add" cell) or a Uri; other
     * types get no image and a click that does nothing.
     */
    private List<Object> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced on every tap, so it refers only to the most recently opened dialog.
     */
    private ChangeHeadImageDialog headImageDialog;

    public HeadGridViewAdapter(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_head_gridview_item,
                    null);
            holder = new ViewHolder();
            holder.image = (XAADraweeView) convertView
                    .findViewById(R.id.vhgi_img_head);
            // The hierarchy is set once per inflated view; recycled views keep it, so only the
            // border and padding change on rebinding.
            holder.image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(holder.image.getContext(), 3));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GenericDraweeHierarchy hierarchy = holder.image.getHierarchy();
        // The same RoundingParams object is edited below and written back via setRoundingParams,
        // so every branch must set both border and padding or a recycled cell keeps the previous
        // item's values.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        
        final Object item = items.get(position);
        if (item instanceof String) {
        	if (StringUtils.isNotEmpty((String)item)) {
	        	// The first cell gets a white border and the others gray, both 4dp wide with
	        	// matching 4dp padding.
	        	if (0 == position) {
	        		roundingParams.setBorder(holder.image.getResources().getColor(R.color.white), Tools.dpToPx(context, 4.0f));
	        	} else {
	        		roundingParams.setBorder(holder.image.getResources().getColor(R.color.head_border_gray), Tools.dpToPx(context, 4.0f));
	        	}
        		roundingParams.setPadding(Tools.dpToPx(context, 4.0f));
        		holder.image.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery((String) item)));
        	} else {
        		// The empty-string "add" cell shows the placeholder with a transparent zero-width
        		// border and no padding.
        		hierarchy.setPlaceholderImage(R.drawable.icon_add_normal);
        		holder.image.setImageURI("");
        		roundingParams.setBorder(holder.image.getResources().getColor(R.color.transparent), 0.0f);
        		roundingParams.setPadding(Tools.dpToPx(context, 0.0f));
        	}
        } else if (item instanceof Uri) {
        	// A Uri item is styled the same way as a non-empty URL but is loaded without the
        	// common query appended.
        	holder.image.setImageURI((Uri)item);
        	if (0 == position) {
        		roundingParams.setBorder(holder.image.getResources().getColor(R.color.white), Tools.dpToPx(context, 4.0f));
        	} else {
        		roundingParams.setBorder(holder.image.getResources().getColor(R.color.head_border_gray), Tools.dpToPx(context, 4.0f));
        	}
    		roundingParams.setPadding(Tools.dpToPx(context, 4.0f));
        }
        hierarchy.setRoundingParams(roundingParams);
        holder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Non-empty URLs and Uris open the dialog with hasHeadImage true and append mode
				// off; the empty "add" cell opens it with hasHeadImage false and append mode on.
				if (item instanceof String) {
					if (StringUtils.isNotEmpty((String)item)) {
						HeadActivity.isAppendMode = false;
		        		showChangeHeadImageDialog(position, true);
		        	} else {
		        		HeadActivity.isAppendMode = true;
		        		showChangeHeadImageDialog(position, false);
		        	}
				} else if (item instanceof Uri) {
					HeadActivity.isAppendMode = false;
					showChangeHeadImageDialog(position, true);
				}
			}
		});
        return convertView;
    }

    class ViewHolder {
        XAADraweeView image;
    }
    
    /**
     * Each callback dismisses the dialog even when no listener is registered, in which case the
     * choice is dropped.
     */
    private void showChangeHeadImageDialog(final int position, boolean hasHeadImage){
        headImageDialog = new ChangeHeadImageDialog(context, hasHeadImage);
        headImageDialog.setOnSelectedListener(new ChangeHeadImageDialog.OnSelectedListener() {
            @Override
            public void onDelete() {
                if(updateListener != null) {
                	// Deleting position 0 is refused with a toast when the list holds exactly two
                	// items; any other position is passed to deleteHead.
                	if (0 == position && getCount() == 2) {
                		Toast.makeText(context, R.string.avatar_cant_delete_only_one, 500).show();
                	} else {
                		updateListener.deleteHead(position);
                	}
                }
                headImageDialog.dismiss();
            }

            @Override
            public void onCamera() {
            	if (updateListener != null) {
                    updateListener.updateOnCamera(position);

                }
                headImageDialog.dismiss();
            }

            @Override
            public void onAlbum() {
            	if (updateListener != null) {
                    updateListener.updateOnAlbum(position);
                }
                headImageDialog.dismiss();
            }
        });
        // Gravity and animation are set on the window before show() so the dialog appears at the
        // bottom with that animation.
        Window window = headImageDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle); // 添加动画
        headImageDialog.show();
    }
    
    /**
     * Callbacks receive the adapter position of the tapped cell; the adapter itself never changes
     * items, so the listener must update the list and refresh the grid.
     */
    public static interface UpdateHeadImageListener {
        public void updateOnCamera(int position);

        public void updateOnAlbum(int position);
        
        public void deleteHead(int position);
    }

    UpdateHeadImageListener updateListener;

    public void setUpdateHeadImageListener(UpdateHeadImageListener listener) {
        updateListener = listener;
    }
}
