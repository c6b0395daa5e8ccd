/*
 * Hosts the appointment fragment declared in the layout and sends the back key to it before the
 * activity's own back handling.
 */
package com.torriza.client;

import com.torriza.client.fragment.home.appointment.FragmentAppointment;

public class AppointmentActivity extends MyBaseActivity {
	
	private FragmentAppointment fragment;

	@Override
	protected void onCreateView() {
		super.onCreateView();
		setContent(R.layout.activity_appointment);
		
		// The fragment is looked up once, after the content view is set; onBackPressed assumes
		// this lookup found it.
		fragment = (FragmentAppointment) getSupportFragmentManager()
		.findFragmentById(R.id.content);
	}
	
	@Override
	public void onBackPressed() {
		if (fragment.isInLayout())
			fragment.handleBack();
		else {
			// Only when back() returns false does the default back behavior run and close the
			// screen.
			if (!fragment.back()) {
				super.onBackPressed();
			}
		}
	}
}
