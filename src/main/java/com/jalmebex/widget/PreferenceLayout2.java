/*
 * Builds a clickable settings row from preference_layout_2 with a title, subtitle, trailing widget
 * image and divider. When the view comes from XML, it applies the PreferenceLayout attributes,
 * including the title and subtitle text sizes and colors. The row is added as one full-width,
 * wrap-content child, and the setters change it afterwards.
 */
package com.jalmebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmebex.R;

/**
 * Like PreferenceLayout but without icon or badge. It also reads the title's and the subtitle's
 * color and size.
 */
public class PreferenceLayout2 extends LinearLayout {

	private TextView title;
	private TextView subTitle;
	private TextView diliver;
	private AttributeSet attrs;
	private View view;
	private Context context;
	private ImageView widget;
	public PreferenceLayout2(Context context) {
		super(context);
		init(context);
	}

	public PreferenceLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		init(context);
	}

	public PreferenceLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.attrs = attrs;
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setClickable(true);
		view = inflate(context, R.layout.preference_layout_2, null);
		title = (TextView) view.findViewById(R.id.title);
		subTitle = (TextView) view.findViewById(R.id.subtitle);
		widget = (ImageView) view.findViewById(R.id.widget);
		diliver = (TextView) view.findViewById(R.id.diliver);
		// Without attributes, every child keeps the look given by the layout file.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceLayout);

			//下一步控件显示与否
			int is_show_widget = a.getInt(R.styleable.PreferenceLayout_widget_visible, 1);//默认显示下一步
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
			// -1 marks an unset size. getDimension already returns pixels, so the size is applied
			// in PX units: 16sp at a scale of 2 gives 32 px, and applying 32 in sp would draw it
			// at 64 px.
			float preInt =	a.getDimension(R.styleable.PreferenceLayout_title_size, -1);
			if(preInt != -1)
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, preInt);
			// -1 marks an unset color, so an opaque white title_color, which equals -1, is treated
			// as unset too.
			int preColor =	a.getColor(R.styleable.PreferenceLayout_title_color, -1);
				if(preColor != -1)
					title.setTextColor(preColor);
			// A missing or whitespace-only subtitle removes the subtitle view.
			preString = a.getString(R.styleable.PreferenceLayout_subtitle);
			if (preString == null || "".equals(preString.trim())) {
				subTitle.setVisibility(View.GONE);
			} else {
				subTitle.setVisibility(View.VISIBLE);
				subTitle.setText(preString);
			}
			// The subtitle size follows the same pixel rule as the title size.
			preInt =	a.getDimension(R.styleable.PreferenceLayout_subtitle_size, -1);
			if(preInt != -1)
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, preInt);
			// An opaque white subtitle_color is treated as unset here as well.
			preColor =	a.getColor(R.styleable.PreferenceLayout_subtitle_color, -1);
				if(preColor != -1)
					subTitle.setTextColor(preColor);
			// The divider is hidden unless diliver is nonzero.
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

	/**
	 * This changes only the text, so a subtitle hidden during init stays GONE.
	 */
	public void setSubTitle(String string) {
		subTitle.setText(string);
	}


	public void setWidgetVisibility(int visibility) {
		widget.setVisibility(visibility);
	}
}
