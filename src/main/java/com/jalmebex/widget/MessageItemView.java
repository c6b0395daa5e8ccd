/*
 * Builds a clickable message row. It inflates item_notice, keeps references to the row's icon,
 * title, time, message, divider and badge views, and applies the PreferenceLayout attributes when
 * the view comes from XML. The inflated view is then added as a single full-width, wrap-content
 * child. The public setters change these child views afterwards.
 */
package com.jalmebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmebex.R;

/**
 * Message row inflated from item_notice. It reads the PreferenceLayout styleable.
 */
public class MessageItemView extends FrameLayout{

	private ImageView icon;
	private TextView title;
	private TextView subTitle;
	private TextView diliver;
	private TextView badge;
	/**
	 * Only the constructors that take attributes set this field before init runs, so a view built
	 * in code skips the styled-attribute step.
	 */
	private AttributeSet attrs;
	private View view;
	private TextView tvTime;
	public MessageItemView(Context context) {
		super(context);
		init(context);
	}

	public MessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		init(context);
	}

	public MessageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		init(context);
	}

	private void init(Context context) {
		this.setClickable(true);
		// The layout is inflated with no parent, so its root layout params are dropped and
		// explicit ones are supplied when the view is added at the end of init.
		view = inflate(context, R.layout.item_notice, null);
		icon = (ImageView) view.findViewById(R.id.icon);
		title = (TextView) view.findViewById(R.id.title);
		tvTime = (TextView) view.findViewById(R.id.recent_list_item_time);
		subTitle = (TextView) view.findViewById(R.id.recent_list_item_msg);
		diliver = (TextView) view.findViewById(R.id.diliver);
		badge = (TextView) view.findViewById(R.id.badge);
		subTitle.setBottom(R.id.icon);
		if (attrs != null) {
			// The TypedArray is read in full and then recycled before init returns.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceLayout);
			// icon_visible is read here as an int, and again below as the icon's color.
			int is_show_icon = a.getInt(R.styleable.PreferenceLayout_icon_visible, 1);// 默认显示图标
			if (is_show_icon == 0)// 不显示图标
				icon.setVisibility(View.GONE);
			else {
				icon.setVisibility(View.VISIBLE);
				// -1 marks a missing icon_left; in that case the icon gets a background color
				// instead of an image.
				int icon_res_id = a.getResourceId(R.styleable.PreferenceLayout_icon_left, -1);
				if (icon_res_id != -1) {
					icon.setImageResource(icon_res_id);
				} else {
					// The default 0xff808080 is opaque gray, and the -1 check below skips only
					// opaque white (0xffffffff).
					int color = a.getColor(R.styleable.PreferenceLayout_icon_visible, 0xff808080);
					if (color != -1) {
						icon.setBackgroundColor(color);
					}
				}

			}

			String preString = a.getString(R.styleable.PreferenceLayout_title);
			if (preString != null) {
				title.setText(preString);
			}

			preString = a.getString(R.styleable.PreferenceLayout_subtitle);
			// A missing or whitespace-only subtitle shows the placeholder "无" instead of being
			// left empty.
			if (preString == null || "".equals(preString.trim())) {
				preString = "无";
				subTitle.setText(preString);
			} else {
				subTitle.setText(preString);
			}
			// The divider stays hidden unless diliver is nonzero.
			boolean is_show_diliver = (a.getInt(R.styleable.PreferenceLayout_diliver, 0) == 0) ? false : true;
			if (!is_show_diliver) {
				diliver.setVisibility(View.GONE);
			} else {
				diliver.setVisibility(View.VISIBLE);
			}

			a.recycle();
		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(view, lp);
	}

	public void setTitle(String string) {
		title.setText(string);
	}

	public void setSubTitle(String string) {
		subTitle.setText(string);
	}

	public void setIconVisibility(int visibility) {
		icon.setVisibility(visibility);
	}
	
	/**
	 * A null time leaves the current text unchanged, while an empty string clears it.
	 */
	public void setTime(String text){
		if(null != text){
			tvTime.setText(text);
		}
	}
	public void setBadgeVisibility(int visibility){
		badge.setVisibility(visibility);
	}
	/**
	 * A null or blank value leaves the badge as it is and never hides it; setBadgeVisibility is
	 * the way to hide it.
	 */
	public void setBadgeText(String value){
		if(null != value && !"".equals(value.trim())){
			badge.setVisibility(View.VISIBLE);
			badge.setText(value);
		}
	}
}
