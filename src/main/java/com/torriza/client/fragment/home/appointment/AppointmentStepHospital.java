/*
 * Lists the hospitals of a city, read from the local database, and lets the user check at most one
 * of them. The city name reaches loadData in two ways: a direct call with the activity title on
 * first creation, and later EventBus events tagged TAG_LOAD_HOSPITAL_LIST. A new city replaces the
 * list and clears the selection. The inner adapter keeps the selection and reports each change to
 * the OnFinishListener, and getSelectedHospital reads it back.
 */
package com.torriza.client.fragment.home.appointment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torriza.client.R;
import com.torriza.client.adapter.MyBaseAdapter;
import com.torriza.client.db.CitySqlManager;
import com.torriza.client.db.HospitalSqlManager;
import com.torriza.client.entity.ECity;
import com.torriza.client.entity.EHospital;
import com.torriza.client.fragment.MyBaseFragment;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AppointmentStepHospital extends MyBaseFragment implements OnClickListener {
	/**
	 * EventBus tag whose String payload is a city name, delivered to loadData.
	 */
	public static final String TAG_LOAD_HOSPITAL_LIST = "tag_load_hospital_list";
	private MyAdapter adapter;
	private ListView listview;
	private ArrayList<EHospital> hospitals;
	private View view;
	/**
	 * City name of the last load; it starts empty, so the first call always queries the database.
	 */
	private String preTitle = "";
	private TextView tvName;
	private OnFinishListener onFinishListener;

	public interface OnFinishListener {
		void onFinish(EHospital h);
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
			view = inflater.inflate(R.layout.fragment_appointment_step_hospital, container, false);
			initView();
			// The first load uses the activity's title as the city name.
			loadData(mActivity.getTitileName());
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

	@Subscriber(tag = TAG_LOAD_HOSPITAL_LIST)
	private void loadData(String headTitle) {
		// A null or empty city name falls back to the default city.
		if (TextUtils.isEmpty(headTitle)) {
			headTitle = "北京";
		}

		if (preTitle.equals(headTitle) && hospitals != null && hospitals.size() > 0) {// 如果与前一次数据相同，并且还有数据
			preTitle = headTitle;
		} else {
			preTitle = headTitle;
			ECity city = CitySqlManager.queryByName(headTitle);
			// A known city replaces the list with its hospitals, looked up by the city's code; an
			// unknown city empties the current list in place, which stays null if nothing was
			// loaded yet.
			if (city != null)
				hospitals = HospitalSqlManager.getAll(city.code);
			else {
				if (hospitals != null)
					hospitals.clear();
			}

			// The old selection belongs to the old list.
			adapter.clearSelect();

			adapter.setData(hospitals);
		}
	}

	private void initView() {
		tvName = (TextView) view.findViewById(R.id.tv_hospital);
		listview = (ListView) view.findViewById(R.id.listview_hospital);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		// On first creation hospitals is still null here; the loadData call right after initView
		// supplies the list.
		adapter.setData(hospitals);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public EHospital getSelectedHospital() {
		// Returns null before the view is created or while nothing is checked.
		return adapter == null ? null : adapter.getSelectedHospital();
	}

	class MyAdapter extends MyBaseAdapter<EHospital> {
		/**
		 * Selection state: an index of -1 means none, and the index, the value and the checked box
		 * are always set or cleared together.
		 */
		private int selectedIndex = -1;
		private EHospital selectedVlaue;
		private CheckBox selectedCheckBox;

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.item_hospital, null);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final EHospital item = list.get(position);
			holder.name.setText(item.name);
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
					handleClick(position, holder1, item);
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleClick(position, holder1, item);
				}
			});

			return view;
		}

		public EHospital getSelectedHospital() {
			return selectedVlaue;
		}

		public void clearSelect() {
			tvName.setText("未选择");
			selectedIndex = -1;
			selectedCheckBox = null;
			selectedVlaue = null;

		}

		private void handleClick(int position, ViewHolder holder, EHospital item) {
			// The box of the previously selected row is unchecked first, so at most one box stays
			// checked.
			if (selectedCheckBox != null) {
				selectedCheckBox.setChecked(false);
			}

			// Tapping the selected row again deselects it; the listener then receives null.
			if (position == selectedIndex) {
				holder.checkBox.setChecked(false);
				tvName.setText("未选择");
				selectedIndex = -1;
				selectedCheckBox = null;
				selectedVlaue = null;
			} else {
				holder.checkBox.setChecked(true);
				tvName.setText(item.name);
				selectedIndex = position;
				selectedVlaue = list.get(position);
				selectedCheckBox = holder.checkBox;
			}

			// The listener fires on every tap with the current selection, or with null after a
			// deselection.
			if (onFinishListener != null) {
				onFinishListener.onFinish(selectedVlaue);
			}
		}

		class ViewHolder {
			TextView name;
			CheckBox checkBox;
		}
	}

}
