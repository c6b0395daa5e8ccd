/*
 * Builds a clickable settings row. It inflates preference_layout and configures the icon, trailing
 * widget image, title, subtitle and divider from the PreferenceLayout attributes when the view
 * comes from XML. The row is then added as one full-width, wrap-content child. The public setters
 * change text and visibility afterwards without reading the attributes again.
 */
package com.jalmebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.R;

/**
 * Preference row from preference_layout. Attributes come from the PreferenceLayout styleable.
 */
public class PreferenceLayout extends LinearLayout {

	private ImageView widget;
	private ImageView icon;
	private TextView title;
	private TextView subTitle;
	private TextView diliver;
	/**
	 * Only the constructors that take attributes set this field before init, so a view built in
	 * code keeps the layout's defaults.
	 */
	private AttributeSet attrs;
	private View view;
	private Context context;
	private TextView badge;
	public PreferenceLayout(Context context) {
		super(context);
		init(context);
	}

	public PreferenceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		init(context);
	}

	public PreferenceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setClickable(true);
		// The layout is inflated with no parent, so it gets the explicit layout params supplied at
		// the end of init.
		view = inflate(context, R.layout.preference_layout, null);
		icon = (ImageView) view.findViewById(R.id.icon);
		title = (TextView) view.findViewById(R.id.title);
		subTitle = (TextView) view.findViewById(R.id.subtitle);
		widget = (ImageView) view.findViewById(R.id.widget);
		diliver = (TextView) view.findViewById(R.id.diliver);
		badge = (TextView) view.findViewById(R.id.badge);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceLayout);
			int is_show_icon = a.getInt(R.styleable.PreferenceLayout_icon_visible, 1);//默认显示图标
			// icon_visible equal to 0 removes the icon and its space. A shown icon with no icon_left
			// stays invisible but keeps its space.
			if (is_show_icon == 0)// 不显示图标
				icon.setVisibility(View.GONE);
			else {
				icon.setVisibility(View.VISIBLE);
				// -1 marks a missing icon_left.
				int icon_res_id = a.getResourceId(R.styleable.PreferenceLayout_icon_left, -1);
				if (icon_res_id != -1) {
					icon.setImageResource(icon_res_id);
				} else {
					// 当没有设置icon时，便不显示该图标
					icon.setVisibility(View.INVISIBLE);
				}

			}

			//下一步控件显示与否
			int is_show_widget = a.getInt(R.styleable.PreferenceLayout_widget_visible, 1);//默认显示下一步
			// Only a value of 0 removes the widget and its space; any other value, or no attribute
			// at all, shows it.
			if (is_show_widget == 0)// 不显示下一步
				widget.setVisibility(View.GONE);
			else {
				widget.setVisibility(View.VISIBLE);
				// Without a widget attribute the widget shows lib_arrow_right.
				int widger_res_id = a.getResourceId(R.styleable.PreferenceLayout_widget, R.drawable.lib_arrow_right);
				widget.setImageResource(widger_res_id);
			}
			
				
			String preString = a.getString(R.styleable.PreferenceLayout_title);
			if (preString != null) {
				title.setText(preString);
			}

			preString = a.getString(R.styleable.PreferenceLayout_subtitle);
			// A missing or whitespace-only subtitle removes the subtitle, leaving the title on its
			// own.
			if (preString == null || "".equals(preString.trim())) {
				subTitle.setVisibility(View.GONE);
			} else {
				subTitle.setVisibility(View.VISIBLE);
				subTitle.setText(preString);
			}
			// The divider is shown only when diliver is a nonzero int, and the default of 0 hides
			// it.
			boolean is_show_diliver = (a.getInt(R.styleable.PreferenceLayout_diliver, 0) == 0) ? false : true;
			if (!is_show_diliver) {
				diliver.setVisibility(View.GONE);
			} else {
				diliver.setVisibility(View.VISIBLE);
			}

			// The TypedArray is recycled only after every attribute has been read.
			a.recycle();
		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(view, lp);
	}

	public void setTitle(String string) {
		title.setText(string);
	}

	/**
	 * This changes only the text, so a subtitle hidden during init stays GONE after new text is
	 * set.
	 */
	public void setSubTitle(String string) {
		subTitle.setText(string);
	}

	public void setIconVisibility(int visibility) {
		icon.setVisibility(visibility);
	}

	public void setWidgetVisibility(int visibility) {
		widget.setVisibility(visibility);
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
