/*
 * Binds membership cards from the adapter's list into item_card rows, inflating a row only when
 * none is recycled and caching its views in a ViewHolder kept in the tag.
 */
package com.torriza.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriza.client.R;
import com.torriza.client.entity.ECard;

import java.util.ArrayList;

public class CardAdapter extends MyBaseAdapter<ECard> {

	private Context context;

	public CardAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<ECard>();
	}

	class ViewHolder {
		TextView name;
		TextView status;
		TextView number;
		TextView countRemain;
		ImageView img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_card, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.number = (TextView) convertView.findViewById(R.id.card_num);
			holder.countRemain = (TextView) convertView
					.findViewById(R.id.count_remain);
			holder.img = (ImageView) convertView.findViewById(R.id.img_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ECard card = list.get(position);
		if (card != null) {
			// An empty name falls back to a fixed default card name.
			holder.name.setText("".equals(card.name) ? "安心陪诊卡" : card.name);
			// Concatenating with "" hands setText a string, whatever type the number field has.
			holder.number.setText(card.card + "");
			holder.countRemain.setText("剩余次数 " + card.surplus);
			// Invalid outranks expired, which outranks remaining uses: unvaild 0, expired 0,
			// surplus 2 shows the enabled corner and surplus 0 the used-up one. Any non-zero
			// expired shows the overtime corner, and any non-zero unvaild shows the invalid one,
			// whatever the other fields hold.
			if (card.unvaild == 0) {
				if (card.expired == 0) {
					if (card.surplus > 0) {
						holder.img.setImageResource(R.drawable.ic_corner_enable);
					} else {
						holder.img.setImageResource(R.drawable.ic_corner_useout);
					}
				} else {
					holder.img.setImageResource(R.drawable.ic_corner_overtime);
				}
			} else {
				holder.img.setImageResource(R.drawable.ic_corner_invalid);
			}
		}
		return convertView;
	}

}
