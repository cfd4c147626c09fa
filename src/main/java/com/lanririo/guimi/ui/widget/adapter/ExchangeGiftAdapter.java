/*
 * Lists exchangeable gifts, each row with counts and an EditText where the user enters how many
 * batches to exchange. Each ViewHolder is also the TextWatcher for its row's input. Typed text is
 * parsed, capped at what the gift allows and stored back into the row's ExchangeGift as
 * exchangeAmount, counted in units that are a multiple of exchangeBaseNumber. The total is then
 * recomputed through getExchangeMoney and pushed to the registered OnExchangeAmountChangeListener.
 * handleData detaches the watcher while it fills a row, so rebinding is not treated as user input.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.ExchangeGift;

import java.util.List;

public class ExchangeGiftAdapter extends BaseSimpleAdapter<ExchangeGift> {

	/**
	 * Receives the new total after each accepted change; when null, changes are still stored but
	 * not reported.
	 */
	OnExchangeAmountChangeListener exchangeAmountListener;

	public ExchangeGiftAdapter(List<ExchangeGift> dataList, Context context) {
		super(dataList, context);
	}

	@Override
	protected View handleData(int position, View convertView, ViewGroup parent) {
		ExchangeGift gift = dataList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_exchange_gift, null);
			holder = new ViewHolder(convertView, gift);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled holder must point at this row's gift, since its watcher writes into
			// holder.gift.
			holder.gift = gift;
		}
		// Detached before the setText calls below, otherwise filling a recycled row would fire
		// onTextChanged and overwrite the gift's stored amount; it is re-attached at the end.
		holder.exchangeAmountInput.removeTextChangedListener(holder);
		holder.image.setImageURI(Uri.parse(gift.url));
		holder.giftName.setText(gift.giftName);
		holder.allAmount.setText(gift.allAmount + "");
		holder.exchangeableAmount.setText(gift.exchangeableAmount + "");
		holder.inAccountAmount.setText(gift.inAccountAmount + "");
		holder.outAccountAmount.setText(gift.outAccountAmount + "");
		holder.baseCount.setText("×"+gift.exchangeBaseNumber);
		// The input shows batches, not units: exchangeAmount 15 with exchangeBaseNumber 5 shows 3,
		// and integer division drops any remainder.
		int displayExchangeAmount = gift.exchangeAmount / gift.exchangeBaseNumber;
		if (displayExchangeAmount > 0) {
			holder.exchangeAmountInput.setText(displayExchangeAmount + "");
		} else {
			holder.exchangeAmountInput.setText(null);
			holder.exchangeAmountInput.setHint("0");
		}
		// Clearing and then requesting focus makes the field take focus again before the keyboard
		// is shown; the view's context is cast to Activity, so the list must be hosted in an
		// Activity context.
		holder.exchangeAmountInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.clearFocus();
				v.requestFocus();
				Tools.showKeyboard((Activity) v.getContext());
			}
		});
		holder.exchangeAmountInput.addTextChangedListener(holder);
		return convertView;
	}

	/**
	 * Sums exchangeAmount × giftPrice × rate over every gift, e.g. 10 units at price 2 with rate
	 * 0.5 add 10; returns 0 for a null or empty list.
	 */
	private double getExchangeMoney() {
		double allMoney = 0;
		if (dataList != null && dataList.size() > 0) {
			for (ExchangeGift exchangeGift : dataList) {
				double money = exchangeGift.exchangeAmount * exchangeGift.giftPrice;
				allMoney += money * exchangeGift.rate;
			}
		}
		return allMoney;
	}

	/**
	 * Holds one row's views and the gift currently bound to that row; handleData keeps gift
	 * current when the row is reused.
	 */
	class ViewHolder implements TextWatcher {
		XAADraweeView image;
		TextView giftName;
		TextView allAmount;
		TextView exchangeableAmount;
		TextView inAccountAmount;
		TextView outAccountAmount;
		EditText exchangeAmountInput;
		TextView baseCount;
		ExchangeGift gift;

		public ViewHolder(View view, ExchangeGift gift) {
			image = (XAADraweeView) view.findViewById(R.id.aeg_image);
			image.setHierarchy(FrescoUtils.createHierarchyScaled(context.getResources(), R.drawable.icon_gift_default));
			giftName = (TextView) view.findViewById(R.id.aeg_tv_gift_name);
			allAmount = (TextView) view.findViewById(R.id.aeg_tv_gift_allcount);
			exchangeableAmount = (TextView) view.findViewById(R.id.aeg_tv_gift_exchangeable);
			inAccountAmount = (TextView) view.findViewById(R.id.aeg_tv_gift_in_account);
			outAccountAmount = (TextView) view.findViewById(R.id.aeg_tv_gift_out_account);
			exchangeAmountInput = (EditText) view.findViewById(R.id.aeg_et_exchange_amount);
			baseCount = (TextView) view.findViewById(R.id.base_count);
			this.gift = gift;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int exchangeNum = 0;
			try {
				// Empty or non-numeric text counts as 0 batches.
				exchangeNum = (Integer.parseInt(s.toString()));
			} catch (Exception e) {
				exchangeNum = 0;
			}
			int currentExchangeAmount = exchangeNum * gift.exchangeBaseNumber;
			// Acts only when the value differs from the stored one, which also ends the re-entrant
			// call made by the setText below, since that text already matches.
			if (currentExchangeAmount != gift.exchangeAmount) {
				// Caps at whole batches within exchangeableAmount: with base 5 and exchangeable
				// 12, typing 3 gives 15 > 12, so 12 / 5 = 2 batches and 10 units are stored.
				if (currentExchangeAmount > gift.exchangeableAmount) {
					exchangeNum = gift.exchangeableAmount / gift.exchangeBaseNumber;
				}
				gift.exchangeAmount = exchangeNum * gift.exchangeBaseNumber;
				// Rewrites the field with the accepted batch count and moves the cursor to the end
				// so typing continues after it.
				exchangeAmountInput.setText("" + gift.exchangeAmount / gift.exchangeBaseNumber);
				exchangeAmountInput.setSelection(exchangeAmountInput.getText().length());
				if (exchangeAmountListener != null) {
					exchangeAmountListener.onChange(getExchangeMoney());
				}
			}

			// Empty text, or a multi-character zero such as "00", is replaced by "0"; a single "0"
			// is left alone, which stops this step from re-triggering itself.
			if (s.length() > 1 || s.length() == 0) {
				if (exchangeNum == 0) {
					exchangeAmountInput.setText("0");
					exchangeAmountInput.setSelection(exchangeAmountInput.getText().length());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	public void setOnExchangeAmountChangeListener(OnExchangeAmountChangeListener exchangeAmountListener) {
		this.exchangeAmountListener = exchangeAmountListener;
	}

	public interface OnExchangeAmountChangeListener {
		public void onChange(double exchangeMoney);
	}

}
