package com.jalmebex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalmebex.R;

/** A dot for each view of a ViewFlow, the shown one in activeColor. */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float separation;
	private ViewFlow viewFlow;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		separation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, radius * 4);
		a.recycle();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
		float left = (getWidth() - (count - 1) * separation) / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, getHeight() / 2f, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
