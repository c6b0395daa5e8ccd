package com.jalmebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.jalmebex.R;

/**
 * A carousel: shows one view of its adapter at a time, moves on with a swipe or, once
 * startAutoFlowTimer was called, every AUTO_FLOW_MS; with loop it goes round from the last to the
 * first.
 */
public class ViewFlow extends FrameLayout {
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	static final long AUTO_FLOW_MS = 3000;
	private Adapter adapter;
	private FlowIndicator indicator;
	private int position;
	private boolean loop;
	private int sideBuffer;
	private boolean autoFlow;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestures;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show(Math.min(position, Math.max(adapter.getCount() - 1, 0)));
		}
	};
	private final Runnable flow = new Runnable() {
		@Override
		public void run() {
			step(1);
			handler.postDelayed(this, AUTO_FLOW_MS);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 3);
		a.recycle();
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				step(vx < 0 ? 1 : -1);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		show(0);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	/** How many views the adapter gives the carousel. */
	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public void startAutoFlowTimer() {
		if (!autoFlow) {
			autoFlow = true;
			handler.postDelayed(flow, AUTO_FLOW_MS);
		}
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(flow);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoFlowTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		gestures.onTouchEvent(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	private void step(int delta) {
		int count = Math.min(adapter == null ? 0 : adapter.getCount(), sideBuffer);
		int next = position + delta;
		if (count < 2) {
			return;
		}
		if (next < 0 || next >= count) {
			if (!loop) {
				return;
			}
			next = (next + count) % count;
		}
		show(next);
	}

	private void show(int newPosition) {
		removeAllViews();
		position = newPosition;
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		View view = adapter.getView(position, null, this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (indicator != null) {
			indicator.onSwitched(view, position);
		}
	}
}
