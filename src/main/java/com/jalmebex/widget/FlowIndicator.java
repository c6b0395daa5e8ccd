package com.jalmebex.widget;

/**
 * Defines the interface for one single FlowIndicator graphics.
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Sets the ViewFlow associated to this indicator.
	 * 
	 * @param view
	 */
	void setViewFlow(ViewFlow view);

	
	/**
	 * Receives the current and previous scroll positions as h, v, oldh, oldv.
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
