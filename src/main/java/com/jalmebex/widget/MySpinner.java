/*
 * Clickable row inflated from view_spinner that shows a name and an arrow image. A click on the
 * inner row goes to onClick, which passes the spinner itself to the registered OnChangeListener.
 * The arrow's selected state is set by spinnerShow, cleared by spinnerHide and also cleared by
 * setName.
 */
package com.jalmebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmebex.R;

public class MySpinner extends RelativeLayout implements View.OnClickListener{

	private LinearLayout view;
	private TextView tvName;
	private OnChangeListener onChangeListener;
	private ImageView imgArrow;
	private Context mContext;

	public MySpinner(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		view = (LinearLayout) View.inflate(mContext, R.layout.view_spinner, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The listener is attached to the inflated child, not to this layout, which is why onClick
		// compares the clicked view with the stored view.
		view.setOnClickListener(this);
		addView(view, lp);
		initView();
	}
	public void setGravitiy(int gravity){
		if(view != null){
			view.setGravity(gravity);
		}
		
	}
	private void initView() {
		// This looks through this layout's children, so it has to run after the inflated view has
		// been added.
		tvName = (TextView) findViewById(R.id.spinner_name);
		imgArrow = (ImageView) findViewById(R.id.spinner_img);
	}
	
	public interface OnChangeListener {
		void onClick(View view);
	}

	
	@Override
	public void onClick(View v) {
		if(v == view){
			if(onChangeListener != null){
				// The listener receives the spinner, not the inner layout that was clicked.
				onChangeListener.onClick(MySpinner.this);
			}
		}
	}


	/**
	 * 设置姓名
	 * @param name
	 */
	public void setName(String name){
		tvName.setText(name);
		// Setting a name also clears the arrow's selected state.
		hide();
	}

	/**
	 * 获得姓名
	 */
	public String getName(){
		// The returned name has surrounding whitespace removed.
		return tvName.getText().toString().trim();
	}
	
	/**
	 * 只显示姓名，去掉箭头
	 */
	public void showNameOnly(){
		imgArrow.setVisibility(View.GONE);
	}
	
	/**
	 * 显示箭头
	 */
	public void showAll(){
		imgArrow.setVisibility(View.VISIBLE);
	}
	
	
	public void spinnerShow(){
		show();
	}
	public void spinnerHide(){
		hide();
	}

	private void show() {
		imgArrow.setSelected(true);
	}

	private void hide() {
		imgArrow.setSelected(false);
	}
	public void setOnChangeListener(OnChangeListener onChangeListener) {

		this.onChangeListener = onChangeListener;
	}
}
