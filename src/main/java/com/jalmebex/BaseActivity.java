/*
 * Supplies a base screen made of a shared title bar (left area, center title, right area, progress
 * bar) above a content area that subclasses fill. onCreate inflates the base layout, binds every
 * title view, hides the right icon and name, and only then calls the onCreateView hook, so
 * subclasses should call the title and content setters from onCreateView or later, when the fields
 * are set. Subclasses can listen for broadcasts by passing action names to
 * registerReceiver(String[]) and overriding handleReceiver; that receiver is unregistered in
 * onDestroy. onStop sets the application-wide locked flag when the whole app leaves the
 * foreground.
 */
package com.jalmebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmebex.util.PackageUtil;
import com.jalmebex.widget.DrawableCenterTextView;

public class BaseActivity extends FragmentActivity {
	private ViewGroup titleLayout;

	private ViewGroup contentLayout;

	private ViewGroup rightLayout;

	private ViewGroup leftLayout;

	private DrawableCenterTextView titleName;

	private TextView rightName, leftName;

	protected FragmentManager fragmentManager;

	private ImageView leftIcon, rightIcon;

	private View titleRoot;

	private ProgressBar progressBar;

	/**
	 * Starts at the time the activity object is built and is reset in onStop when the app goes to
	 * the background.
	 */
	private long tobackTime = System.currentTimeMillis();

	/**
	 * Contract for a back-press callback; setOnBackPressedListener stores it in the protected
	 * field for subclasses to use.
	 */
	public interface OnBackPressedListener {
		void onBackPressed();
	}

	protected OnBackPressedListener mBackPressedListener;

	/**
	 * Hook run at the end of onCreate, after all title views are bound; override it to call
	 * setContent and the title setters.
	 */
	protected void onCreateView() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_base);

		titleRoot = findViewById(R.id.root_title);
		titleLayout = (ViewGroup) findViewById(R.id.layout_title);
		leftLayout = (ViewGroup) findViewById(R.id.layout_left);
		rightLayout = (ViewGroup) findViewById(R.id.layout_right);
		contentLayout = (ViewGroup) findViewById(R.id.layout_content);

		titleName = (DrawableCenterTextView) findViewById(R.id.title_name);
		leftName = (TextView) findViewById(R.id.left_name);
		rightName = (TextView) findViewById(R.id.right_name);

		leftIcon = (ImageView) findViewById(R.id.left_icon);
		rightIcon = (ImageView) findViewById(R.id.right_icon);

		// The right side starts hidden; setRightIcon or setRightName shows one of its two views.
		rightIcon.setVisibility(View.GONE);
		rightName.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.title_progressbar);
		// Runs last so that subclass code finds every view field already initialised.
		onCreateView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Acts only when PackageUtil reports the app is not in the foreground, not when moving to
		// another screen of the same app; it then locks the app and records when that happened.
		if (!PackageUtil.isRunningForeground(BaseActivity.this)) {
			BaseApplication.locked = true;
			tobackTime = System.currentTimeMillis();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver was never registered, for example when
		// registerReceiver(String[]) was not called, and the catch absorbs that.
		try {
			// unregister internal receiver
			unregisterReceiver(internalReceiver);
		} catch (Exception e) {
		}
	}

	public void setTitleVisibility(int visibility) {
		titleRoot.setVisibility(visibility);
	}

	public void setTitleBgColor(int color) {
		titleRoot.setBackgroundColor(color);
	}

	public void setContent(View view) {
		// Clears the content area first so only one content view exists, then adds the new one
		// filling it in both directions.
		contentLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(view, lp);
	}

	public void setContent(int layoutResID) {
		// Inflated with a null parent, so the layout root's own size attributes are dropped;
		// setContent(View) supplies match-parent sizes instead.
		View view = View.inflate(this, layoutResID, null);
		setContent(view);
	}

	public void setTitle(String name) {
		// Also makes the title bar visible and removes any right drawable left by an earlier
		// setTitle(name, Drawable).
		setTitleVisibility(View.VISIBLE);
		titleName.setText(name);
		titleName.setCompoundDrawables(null, null, null, null);
	}

	@Override
	public void setTitle(int id) {
		setTitle(getResources().getString(id));
	}

	public void setTitle(String name, Drawable right) {
		setTitle(name);
		if (right != null) {
			// setCompoundDrawables draws nothing without bounds, so the drawable gets its minimum
			// size, e.g. a 24x24 icon is drawn at 24x24; a null drawable simply clears the right
			// drawable.
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		}
		titleName.setCompoundDrawables(null, null, right, null);
	}

	public void setTitle(int id, Drawable right) {
		setTitle(getResources().getString(id), right);
	}

	public void setTitle(String name, int rightResId) {
		setTitle(name, getResources().getDrawable(rightResId));
	}

	public void setTitle(int id, int rightResId) {
		setTitle(getResources().getString(id), getResources().getDrawable(rightResId));
	}

	public String getTitileName() {
		return titleName.getText().toString();
	}

	public void showProgressBar() {
		// The null check covers a layout that lacks this id; both progress methods then do
		// nothing.
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setLeftName(String name) {
		leftName.setText(name);
		leftName.setCompoundDrawables(null, null, null, null);
		leftName.setVisibility(View.VISIBLE);
		// Shows both the name and the whole left area, even if setLeftVisibility hid it before.
		leftLayout.setVisibility(View.VISIBLE);
	}

	public void setLeftName(int id) {
		setLeftName(getResources().getString(id));
	}

	public void setLeftNameMarginLeft(int left) {
		// Replaces the name's layout params with wrap-content width and match-parent height, so
		// every margin except the given left one (in pixels) is reset to 0.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(left, 0, 0, 0);
		leftName.setLayoutParams(lp);
	}

	public String getLeftName() {
		return leftName.getText().toString();
	}

	public void setLeftIcon(int resId) {
		leftIcon.setImageResource(resId);
		leftIcon.setVisibility(View.VISIBLE);
		leftLayout.setVisibility(View.VISIBLE);
	}

	public void setLeftNameVisibility(int visibility) {
		leftName.setVisibility(visibility);
	}

	public void setLeftIconVisibility(int visibility) {
		leftIcon.setVisibility(visibility);
	}

	public void setLeftIsBack() {
		setLeftIsBack(null);
	}

	public void setLeftIsBack(int id) {
		setLeftIsBack(getResources().getString(id));
	}

	/**
	 * Back-button preset: the back icon plus text; a null name gives empty text, so only the icon
	 * shows. setLeftIsBack() takes this path with null.
	 */
	public void setLeftIsBack(String backName) {
		setLeftIcon(R.drawable.icon_back);
		if (backName == null) {
			setLeftName("");
		} else {
			setLeftName(backName);
		}
	}

	public void setRightIcon(int resId) {
		// Icon and name on the right are exclusive: showing one hides the other, and setRightName
		// does the same the other way round.
		rightName.setVisibility(View.GONE);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageResource(resId);
	}

	public void setRightName(String name) {
		rightIcon.setVisibility(View.GONE);
		rightName.setVisibility(View.VISIBLE);
		rightName.setText(name);
		rightName.setCompoundDrawables(null, null, null, null);
	}

	public void setRightName(int id) {
		setRightName(getResources().getString(id));
	}

	public void setRightName(String name, Drawable right) {
		setRightName(name);
		// Same bounds rule as setTitle(String, Drawable).
		if (right != null) {
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
		}
		rightName.setCompoundDrawables(null, null, right, null);
	}

	public void setRightName(int id, Drawable right) {
		setRightName(getResources().getString(id), right);
	}

	public void setRightName(String name, int rightResId) {
		setRightName(name, getResources().getDrawable(rightResId));
	}

	public void setRightName(int id, int rightResId) {
		setRightName(getResources().getString(id), getResources().getDrawable(rightResId));
	}

	public void setLeftView(View view) {
		leftLayout.setVisibility(View.VISIBLE);
		// Removes every existing child of the left area, so only the given view remains there;
		// setTitleView and setRightView follow the same pattern.
		leftLayout.removeAllViews();
		leftLayout.addView(view);
	}

	public void setTitleView(View view) {
		titleLayout.setVisibility(View.VISIBLE);
		titleLayout.removeAllViews();
		titleLayout.addView(view);
	}

	public View getTitleView() {
		// Returns the title bar root, the same view setTitleVisibility and setTitleBgColor act on,
		// not the view passed to setTitleView.
		return titleRoot;
	}

	public void setRightView(View view) {
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.removeAllViews();
		rightLayout.addView(view);
	}

	public void setLeftVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
		// Hiding also drops the click listener; making the area visible again keeps no listener,
		// so it must be set again afterwards.
		if (visibility == View.INVISIBLE || visibility == View.GONE) {
			leftLayout.setOnClickListener(null);
		}
	}

	public void setRightVisibility(int visibility) {
		// Only non-visible values act: they hide both the icon and the name and drop the listener,
		// while rightLayout keeps its own visibility; VISIBLE changes nothing, so showing goes
		// through setRightIcon or setRightName.
		if (visibility != View.VISIBLE) {
			rightIcon.setVisibility(View.GONE);
			rightName.setVisibility(View.GONE);
			rightLayout.setOnClickListener(null);
		}
	}

	public void setOnLeftClickListener(View.OnClickListener clickListener) {
		leftLayout.setOnClickListener(clickListener);
	}

	public void setOnTitleClickListener(View.OnClickListener clickListener) {
		titleLayout.setOnClickListener(clickListener);
	}

	public void setOnRightClickListener(View.OnClickListener clickListener) {
		rightLayout.setOnClickListener(clickListener);
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		mBackPressedListener = listener;
	}

	protected final void registerReceiver(String array[]) {
		// A null array registers nothing; otherwise one shared receiver is registered for all
		// given actions and created on first use.
		if (array != null) {
			IntentFilter intentfilter = new IntentFilter();
			for (String anArray : array)
				intentfilter.addAction(anArray);
			if (internalReceiver == null) internalReceiver = new InternalReceiver();
			registerReceiver(internalReceiver, intentfilter);
		}
	}

	/**
	 * Override to react to broadcasts; it is called only for intents that have an action.
	 */
	protected void handleReceiver(Context context, Intent intent) {
	}

	/**
	 * Stays null until registerReceiver(String[]) runs.
	 */
	private InternalReceiver internalReceiver;

	/**
	 * Inner class so that onReceive can forward to the enclosing activity's handleReceiver.
	 */
	private class InternalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				handleReceiver(context, intent);
			}
		}

	}
}
