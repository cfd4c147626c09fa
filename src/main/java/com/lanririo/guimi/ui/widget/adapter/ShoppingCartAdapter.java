/*
 * Shows shopping-cart goods in a ListView in one of two modes. Read-only mode shows name, model,
 * price and a quantity line, and a tap opens the goods detail. Editable mode adds a select
 * checkbox, an AddReduceView quantity control and long-press delete. In editable mode, selection,
 * quantity and deletion are each sent to MallServiceApi, and the backing list takes the new value
 * only in the success callback. That callback then calls notifyDataSetChanged and posts an
 * UpdateShoppingCartEvent with total price, periodic payment and select-all state. Keyboard
 * quantity entry goes through the static selectedPosition and pendingAmount, which must be set
 * before updateGoodsByChangeAmountThroughKeyBoard runs.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.UpdateShoppingCartEvent;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.MallGoodsDetailActivity;
import com.lanririo.guimi.ui.widget.AddReduceView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.ShoppingCartInfo;
import com.lanririo.guimi.vo.gson.UpdateShoppintCartResponseInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShoppingCartAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, so removals in updateGoodsByDelete also
     * change the caller's list.
     */
    private List<ShoppingCartInfo.ResultBean.ListBean> cartItems;
    private Context context;

    MallServiceApi serviceApi;

    /**
     * Static, so it is shared by all instances. It holds the row whose quantity is being typed and
     * must be a valid index when updateGoodsByChangeAmountThroughKeyBoard runs, because -1 makes
     * get() throw.
     */
    public static int selectedPosition = -1;
    /**
     * Typed quantity waiting to be applied. 0 means nothing was typed, and it is reset to 0 after
     * every keyboard update.
     */
    public static int pendingAmount = 0;

    /**
     * Set once at construction, it picks the handleData branch and the click behaviour for every
     * row.
     */
    private boolean readOnly;

    private boolean isLoading = false;

    /**
     * Only the footer row reads this. It stays null until onLoading or onNomoreData is called, and
     * the footer treats null the same as LOADING.
     */
    private LoadingState loadingState;
    private String noMoreDataText = GuimiApplication.getInstance().getString(R.string.no_more_data);

    public ShoppingCartAdapter(boolean readOnly, List<ShoppingCartInfo.ResultBean.ListBean> cartItems, Context context) {
        super();
        this.cartItems = cartItems;
        this.context = context;
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return cartItems.size();
    }

    @Override
    public Object getItem(int position) {
        return cartItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 1 only for a position equal to the list size, one past the last item, and 0 for
     * every other position. getView uses the value to choose between a cart row and the loading
     * footer.
     */
    @Override
    public int getItemViewType(int position) {
        Log.d("sss", "getItemViewType position=" + position);
        int typePosition = 1;
        if (position == cartItems.size()) {
            typePosition = 1;
        } else {
            typePosition = 0;
        }
        return typePosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                final ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    // Inflated with a null parent, so the layout parameters of the XML root are
                    // not applied.
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_goods_item, null);
                    holder.unsaleText = (TextView) convertView.findViewById(R.id.angi_tv_unsale);
                    holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.angi_cb_all_select);
                    holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.angi_layout_select);
                    holder.goodsPicture = (XAADraweeView) convertView.findViewById(R.id.angi_goods_picture);
                    holder.goodsNameText = (TextView) convertView.findViewById(R.id.angi_goods_name);
                    holder.goodsModelText = (TextView) convertView.findViewById(R.id.angi_goods_model);
                    holder.goodsPriceText = (TextView) convertView.findViewById(R.id.angi_goods_price);
                    holder.goodsNumText = (TextView) convertView.findViewById(R.id.angi_goods_num);
                    holder.addReduceView = (AddReduceView) convertView.findViewById(R.id.angi_add_reduce_view);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Long-press delete exists only in editable mode, and the listener captures this
                // bind's position.
                if (!readOnly) {
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showDeleteDialog(position);
                            return true;
                        }
                    });
                }

                // In read-only mode a tap always opens the goods detail. In editable mode it does
                // so only when is_on_sale is "1"; otherwise it asks whether to delete the item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (readOnly) {
                            context.startActivity(MallGoodsDetailActivity.buildIntent(context, cartItems.get(position).getGoods_id()));
                        } else {
                            if ("1".equals(cartItems.get(position).getIs_on_sale())) {
                                context.startActivity(MallGoodsDetailActivity.buildIntent(context, cartItems.get(position).getGoods_id()));
                            } else {
                                showNotOnSaleDialog(position);
                            }
                        }
                    }
                });
                handleData(position, holder);
                break;
            case 1:
                // The footer is inflated fresh on every call and never reuses convertView.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_endless, parent, false);
                TextView stateText = (TextView) convertView.findViewById(R.id.state);
                // Any state other than NO_MORE_DATA, including null, shows the first-page loading
                // text with a visible progress bar. NO_MORE_DATA shows the no-more-data text and
                // hides the bar.
                stateText.setText(loadingState == LoadingState.NO_MORE_DATA ? noMoreDataText : stateText.getResources().getString(R.string.data_first_page_loading));

                int visibility = loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE;
                convertView.findViewById(R.id.progress).setVisibility(visibility);
                break;
        }
        return convertView;
    }

    /**
     * Fills a cart row from the item at position. Both branches set picture, name, model, price
     * and quantity text; they differ in which controls are visible.
     */
    void handleData(final int position, final ViewHolder holder) {
        ShoppingCartInfo.ResultBean.ListBean shoppingCartInfo = cartItems.get(position);
        if (readOnly) {
            holder.unsaleText.setVisibility(View.GONE);
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.goodsNumText.setVisibility(View.VISIBLE);
            holder.addReduceView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) holder.goodsPicture.getLayoutParams()).setMargins(Tools.dpToPx(context, 15.0F), 0, 0, 0);
            holder.goodsPicture.setImageURI(Uri.parse(shoppingCartInfo.getGoods_img()));
            holder.goodsNameText.setText(shoppingCartInfo.getGoods_name());
            holder.goodsModelText.setText(shoppingCartInfo.getKey_name());
            holder.goodsPriceText.setText("¥" + shoppingCartInfo.getPrice());
            holder.goodsNumText.setText("数量：" + shoppingCartInfo.getNum());
        } else {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            // The quantity text is still filled below but stays hidden, because the AddReduceView
            // shows the amount in this mode.
            holder.goodsNumText.setVisibility(View.GONE);
            holder.addReduceView.setVisibility(View.VISIBLE);
            holder.goodsPicture.setImageURI(Uri.parse(shoppingCartInfo.getGoods_img()));
            holder.goodsNameText.setText(shoppingCartInfo.getGoods_name());
            holder.goodsModelText.setText(shoppingCartInfo.getKey_name());
            holder.goodsPriceText.setText("¥" + shoppingCartInfo.getPrice());
            holder.goodsNumText.setText("数量：" + shoppingCartInfo.getNum());

            int goodsCount;
            int goodsAmount;
            // A num that does not parse as an integer falls back to an amount of 1.
            try {
                goodsAmount = Integer.parseInt(shoppingCartInfo.getNum());
            } catch (Exception e) {
                e.printStackTrace();
                goodsAmount = 1;
            }
            // The maximum is the larger of the current count and limit_num. With num "3" and limit
            // "5" it is 5; with num "7" and limit "5" it is 7. If either value fails to parse,
            // setMaxNum is skipped.
            try {
                goodsCount = Integer.parseInt(shoppingCartInfo.getNum());
                int limitCount = Integer.parseInt(shoppingCartInfo.getLimit_num());
                holder.addReduceView.setMaxNum(goodsCount < limitCount ? limitCount : goodsCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.addReduceView.setOriginalAmount(goodsAmount);
            holder.addReduceView.setAdapterItemPosition(position);
            holder.addReduceView.setShoppingCartAdapter(this);

            // equals is called directly on is_on_sale and is_selected, so both must be non-null
            // here. INVISIBLE keeps the checkbox's space in the layout, whereas GONE would not.
            if (shoppingCartInfo.getIs_on_sale().equals("1")) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.unsaleText.setVisibility(View.GONE);
            } else {
                holder.selectCheckBox.setVisibility(View.INVISIBLE);
                holder.unsaleText.setVisibility(View.VISIBLE);
            }
            boolean isSelected = shoppingCartInfo.getIs_selected().equals("1");
            holder.selectCheckBox.setChecked(isSelected);

            // A tap anywhere in the select area acts as a tap on the checkbox.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.selectCheckBox.performClick();
                }
            });
            holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox has already toggled itself when onClick runs, so isChecked is the
                    // requested state. The box is flipped back and shows the new state only after
                    // the server confirms and the list rebinds. For example, tapping an unchecked
                    // item sends 1, and the box stays unchecked until onSuccess stores "1".
                    boolean checked = holder.selectCheckBox.isChecked();
                    int isSelected = checked ? 1 : 0;
                    holder.selectCheckBox.setChecked(!checked);
                    updateGoodsBySelect(position, isSelected);
                }
            });

        }

    }


    /**
     * Neither state setter calls notifyDataSetChanged, so the footer changes only when the list is
     * next redrawn.
     */
    public void onLoading() {
        loadingState = LoadingState.LOADING;
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
    }

    /**
     * Sends select status 1 or 0 for the item's SKU. On success it stores the status as "1" or
     * "0", rebinds the rows and posts the new totals. A message failure is shown as a toast, and a
     * Throwable failure is ignored, leaving the row unchanged.
     */
    void updateGoodsBySelect(final int position, final int selectStatus) {
        if (serviceApi == null) {
            serviceApi = new MallServiceApi();
        }
        serviceApi.updateShoppingCartGoodsInfoBySelect(selectStatus, cartItems.get(position).getGoods_sku_id(), new NetSubscriber<UpdateShoppintCartResponseInfo>(false) {
            @Override
            public void onFailed(String msg) {
                ToastUtil.showToast(context, msg);
            }

            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onSuccess(UpdateShoppintCartResponseInfo result) {
                cartItems.get(position).setIs_selected("" + selectStatus);
                ShoppingCartAdapter.this.notifyDataSetChanged();
                EventBus.getDefault().post(new UpdateShoppingCartEvent(result.getResult().getTotal_price(), result.getResult().getPeriodic_payment(), result.getResult().getIs_select_all()));
            }
        });
    }

    /**
     * Compares the stored num at selectedPosition with pendingAmount. For example, stored 2 and
     * typed 5 sends a change from 2 to 5. Typed 0 leaves the count alone and calls
     * notifyDataSetInvalidated, so rows redraw with the stored value. Equal values, or a stored
     * count of 0 or less, send nothing. A num that is not an integer throws here.
     */
    public void updateGoodsByChangeAmountThroughKeyBoard() {
        int adapterGoodsCount = Integer.parseInt(cartItems.get(selectedPosition).getNum());
        int keyboardGoodsCount = pendingAmount;
        if (adapterGoodsCount > 0 && keyboardGoodsCount > 0 && adapterGoodsCount != keyboardGoodsCount) {
            updateGoodsByChangeAmount(selectedPosition, adapterGoodsCount, keyboardGoodsCount);
        } else if (adapterGoodsCount > 0 && keyboardGoodsCount == 0) {
            ShoppingCartAdapter.this.notifyDataSetInvalidated();
        }
        pendingAmount = 0;
    }

    /**
     * Asks the server to set the SKU's quantity to goodsCount. beforGoodsCount is kept for the
     * failure callbacks.
     */
    public void updateGoodsByChangeAmount(final int position, final int beforGoodsCount, final int goodsCount) {
        if (serviceApi == null) {
            serviceApi = new MallServiceApi();
        }
        serviceApi.updateShoppingCartGoodsInfoByChangeAmount(cartItems.get(position).getGoods_sku_id(), goodsCount, new NetSubscriber<UpdateShoppintCartResponseInfo>(false) {
            @Override
            public void onFailed(String msg) {
                ToastUtil.showToast(context, msg);
                // On any failure the displayed number is rolled back.
                cartItems.get(position).setNum("" + beforGoodsCount);
                ShoppingCartAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                ToastUtil.showToastById(context, R.string.error_net_fail);
                cartItems.get(position).setNum("" + beforGoodsCount);
                ShoppingCartAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(UpdateShoppintCartResponseInfo result) {
                // On success the new count is stored, the rows rebind, AccountHandler receives the
                // cart's total count and the new totals are posted.
                cartItems.get(position).setNum("" + goodsCount);
                ShoppingCartAdapter.this.notifyDataSetChanged();

                AccountHandler.getInstance().setShoppingCartCount(result.getResult().getTotal_count());
                EventBus.getDefault().post(new UpdateShoppingCartEvent(result.getResult().getTotal_price(), result.getResult().getPeriodic_payment(), result.getResult().getIs_select_all()));
            }
        });
    }


    /**
     * Confirm deletes the item at position; cancel does nothing.
     */
    void showDeleteDialog(final int position) {
        ComDialog confirmDialog = new ComDialog(context, "", "是否要删除当前商品？", 0, true);
        confirmDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                updateGoodsByDelete(position);
            }
        });
        confirmDialog.show();
    }

    /**
     * On success the row is removed by position, so the index must still point at the same item
     * when the response arrives. The cart count and totals are then updated as for a quantity
     * change. A message failure is toasted, and a Throwable failure is ignored.
     */
    void updateGoodsByDelete(final int position) {
        if (serviceApi == null) {
            serviceApi = new MallServiceApi();
        }
        serviceApi.updateShoppingCartGoodsInfoByDelete(cartItems.get(position).getGoods_sku_id(), new NetSubscriber<UpdateShoppintCartResponseInfo>(false) {
            @Override
            public void onFailed(String msg) {
                ToastUtil.showToast(context, msg);
            }

            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onSuccess(UpdateShoppintCartResponseInfo result) {
                cartItems.remove(position);
                ShoppingCartAdapter.this.notifyDataSetChanged();
                AccountHandler.getInstance().setShoppingCartCount(result.getResult().getTotal_count());
                EventBus.getDefault().post(new UpdateShoppingCartEvent(result.getResult().getTotal_price(), result.getResult().getPeriodic_payment(), result.getResult().getIs_select_all()));
            }
        });
    }

    /**
     * Offered for items not on sale. Confirm deletes the item through updateGoodsByDelete, and
     * cancel does nothing.
     */
    void showNotOnSaleDialog(final int position) {
        NoteDialogUtils.showConfirmDialog(context
                , "商品已下架", "该商品已下架，是否删除", "取消", "删除", new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        updateGoodsByDelete(position);
                    }
                });
    }

    enum LoadingState {
        LOADING, NO_MORE_DATA
    }

    class ViewHolder {
        private TextView unsaleText;
        private CheckBox selectCheckBox;
        private RelativeLayout selectLayout;
        private XAADraweeView goodsPicture;
        private TextView goodsNameText;
        private TextView goodsModelText;
        private TextView goodsPriceText;
        private TextView goodsNumText;
        private AddReduceView addReduceView;
    }
}
