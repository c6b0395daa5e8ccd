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
 * Like PreferenceLayout but without icon or badge. It also reads title color from 1, title size
 * from 2, subtitle color from 4 and subtitle size from 5.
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
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceLayout);

			//下一步控件显示与否
			int is_show_widget = a.getInt(9, 1);//默认显示下一步
			if (is_show_widget == 0)// 不显示下一步
				widget.setVisibility(View.GONE);
			else {
				widget.setVisibility(View.VISIBLE);
				// Without index 8 the widget shows lib_arrow_right.
				int widger_res_id = a.getResourceId(8, R.drawable.lib_arrow_right);
				widget.setImageResource(widger_res_id);
			}
			
				
			String preString = a.getString(0);
			if (preString != null) {
				title.setText(preString);
			}
			// -1 means the size was not set. Only exactly -1 is skipped.
			float preInt =	a.getDimension(2, -1);
			if(preInt != -1)
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, preInt);
			// -1 marks an unset color, so an opaque white title color equals -1 and leaves the
			// default.
			int preColor =	a.getColor(1, -1);
				if(preColor != -1)
					title.setTextColor(preColor);
			preString = a.getString(3);
			// A blank subtitle is hidden rather than shown empty.
			if (preString == null || "".equals(preString.trim())) {
				subTitle.setVisibility(View.GONE);
			} else {
				subTitle.setVisibility(View.VISIBLE);
				subTitle.setText(preString);
			}
			preInt =	a.getDimension(5, -1);
			if(preInt != -1)
				subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, preInt);
			preColor =	a.getColor(4, -1);
				if(preColor != -1)
					subTitle.setTextColor(preColor);
			// The divider is hidden unless index 10 is nonzero.
			boolean is_show_diliver = (a.getInt(10, 0) == 0) ? false : true;
			if (!is_show_diliver) {
				diliver.setVisibility(View.GONE);
			} else {
				diliver.setVisibility(View.VISIBLE);
			}

			a.recycle();
		}

		// Full width, wrapped height.
		LayoutParams lp = new LayoutParams(-1, -2);

		addView(view, lp);
	}

	public void setTitle(String string) {
		title.setText(string);
	}

	public void setSubTitle(String string) {
		subTitle.setText(string);
	}


	public void setWidgetVisibility(int visibility) {
		widget.setVisibility(visibility);
	}
}
