/*
 * Lists saved contacts as possible patients, lets the user check at most one, and opens
 * FragmentAddPerson from the add button. Contacts are read from ContactSqlManager in initTitle,
 * the only place the adapter receives data. The TAG_REFRESH_PATIENT subscriber only refreshes the
 * contacts field. The inner adapter tracks the selection by position, updates tvName and reports
 * each change to the OnFinishListener, with null for a deselection.
 */
package com.torriza.client.fragment.home.appointment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torriza.client.R;
import com.torriza.client.adapter.MyBaseAdapter;
import com.torriza.client.db.ContactSqlManager;
import com.torriza.client.entity.EContact;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.common.FragmentAddPerson;
import com.jalmebex.fragment.FragmentUtil;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AppointmentStepPatient extends MyBaseFragment implements OnClickListener {
	/**
	 * EventBus tag for refreshing the contact list; the String payload is ignored.
	 */
	public static final String TAG_REFRESH_PATIENT = "tag_refresh_patient";
	private TextView tvName;
	private ListView listview;
	private View view;
	private ArrayList<EContact> contacts;
	private MyAdapter adapter;
	private OnFinishListener onFinishListener;

	public interface OnFinishListener {
		void onFinish(EContact c);
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registers on every onCreateView, including when the cached view is reused; unregistering
		// happens only in onDestroy.
		EventBus.getDefault().register(this);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appointment_step_patient, container, false);
			// initView only wires the views and the adapter; contacts are loaded later in
			// initTitle.
			initView();
		} else {
			removeFromParent(view);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void initTitle() {
		// Overrides the base fragment's hook; a null result leaves the adapter with the data it
		// already had.
		contacts = ContactSqlManager.getContacts();
		if (contacts != null)
			adapter.setData(contacts);
	}

	@Subscriber(tag = TAG_REFRESH_PATIENT)
	private void reload(String arg) {
		// Replaces only the contacts field; the adapter receives the new list the next time
		// initTitle runs.
		contacts = ContactSqlManager.getContacts();
	}

	private void initView() {
		tvName = (TextView) view.findViewById(R.id.tv_patient);
		listview = (ListView) view.findViewById(R.id.listview_patient);
		view.findViewById(R.id.tv_add).setOnClickListener(this);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// tv_add is the only handled id; any other id leaves fragmentClass null, so nothing opens.
		Class<? extends Fragment> fragmentClass = null;
		switch (v.getId()) {
		case R.id.tv_add:
			fragmentClass = FragmentAddPerson.class;
			break;
		}

		if (fragmentClass != null)
			FragmentUtil.turnToFragment(mFragmentManager, fragmentClass, null, R.id.home_layout, null);
	}

	public EContact getSelectedContact() {
		// Returns null before the view is created or while nothing is checked.
		return adapter == null ? null : adapter.getSelectedContact();
	}

	class MyAdapter extends MyBaseAdapter<EContact> {
		/**
		 * Selection state: an index of -1 means none, and the index, the contact and the checked
		 * box are always set or cleared together.
		 */
		private int selectedIndex = -1;
		private EContact selectedContact;
		private CheckBox selectedCheckBox;

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.item_contact_appointment, null);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.phone = (TextView) view.findViewById(R.id.phone);
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final EContact contact = list.get(position);
			holder.name.setText(contact.name);
			holder.phone.setText(contact.phone);
			// Rows are recycled, so the box is reset first; otherwise a reused row could keep
			// another row's checked state.
			holder.checkBox.setChecked(false);

			if (position == selectedIndex) {
				holder.checkBox.setChecked(true);
			}

			final ViewHolder holder1 = holder;
			// The box and the whole row both route to handleClick, so a tap on either toggles the
			// same selection.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(position, holder1, contact);
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(position, holder1, contact);
				}
			});

			return view;
		}

		public EContact getSelectedContact() {
			return selectedContact;
		}

		private void handleClick(int position, ViewHolder holder, EContact contact) {
			// The box of the previously selected row is unchecked first, so at most one box stays
			// checked.
			if (selectedCheckBox != null) {
				selectedCheckBox.setChecked(false);
			}

			// Tapping the selected row again deselects it and shows the not-selected label.
			if (position == selectedIndex) {
				holder.checkBox.setChecked(false);
				tvName.setText("未选择");
				selectedIndex = -1;
				selectedCheckBox = null;
				selectedContact = null;
			} else {
				holder.checkBox.setChecked(true);
				tvName.setText(contact.name);
				selectedIndex = position;
				selectedContact = list.get(position);
				selectedCheckBox = holder.checkBox;
			}

			// The listener fires on every tap with the current contact, or with null after a
			// deselection.
			if (onFinishListener != null) {
				onFinishListener.onFinish(selectedContact);
			}
		}

		class ViewHolder {
			TextView name;
			TextView phone;
			CheckBox checkBox;
		}
	}

}
