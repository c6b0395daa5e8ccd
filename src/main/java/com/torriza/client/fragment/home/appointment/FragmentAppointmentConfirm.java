/*
 * Shows the last review step of an appointment. It fills its views from the shared static
 * FragmentAppointment.eAppointment and lets the user choose online or card payment, an invoice,
 * and a nurse found by QR scan. It then posts a PckOrderSubmit order. Most user edits are written
 * straight back into that shared object. refreshMealInfo computes the price figures and keeps them
 * in fields, so submit and the success callback reuse the same numbers. The request listener opens
 * either the success screen with a price bundle or the failed screen with an error text, both in
 * home_layout.
 */
package com.torriza.client.fragment.home.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.entity.EAppointment;
import com.torriza.client.entity.EMealPrice;
import com.torriza.client.entity.EPriceDetail;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.order.PckOrderSubmit;
import com.torriza.client.util.DialogUtil;
import com.torriza.client.util.OrderUtil;
import com.torriza.client.zxing.ScanNurseActivity;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.DateUtil;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.ToastUtils;

public class FragmentAppointmentConfirm extends MyBaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Inflated once and kept, so coming back to this fragment reuses the same widgets and what
	 * they show.
	 */
	private View view;
	// 套餐金额
	private TextView tvMealName;
	private TextView tvMealDetail;
	private TextView tvMealPrice;
	private TextView tvDiscountMoney;
	private TextView tvRealMoney;
	private TextView tvReduceMoney;

	private CheckBox cbCard;
	private CheckBox cbOnline;
	private TextView tvMealDisTxtOnline;
	private TextView tvMealDisTxtCard;

	private View payCard;
	private View payOnline;

	// 发票信息
	private RadioButton needInvoice;
	private RadioButton noInvoice;
	private EditText etInvoiceName;
	private EditText etInvoiceAddr;
	private Button btnConfirm;
	private TextView city;
	private TextView hospital;
	private TextView date;
	private TextView time;

	private TextView patientName;
	private TextView patientPhone;
	private TextView patientIdentityId;
	private TextView emergencyPhone;
	private EditText etMeetAddr;
	private View layoutNurse;
	private TextView tvNurseId;
	private TextView tvDelNurse;
	private Dialog dialog;

	// 优惠信息
	private int realMoney;
	/**
	 * Together with realMoney above, these hold the figures of the last meal entry matched by
	 * refreshMealInfo. Submit sends realMoney and discountid, and the success callback copies all
	 * of them into its result.
	 */
	private int discount;
	private int reduce;
	private int price;
	private int discountid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls reuse the cached view and pass it to removeFromParent before returning it
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appointment_confirm, container, false);

			// Restores the shared appointment only when the static copy is null and a saved state
			// exists, so a live static copy wins over the saved one.
			if (FragmentAppointment.eAppointment == null && savedInstanceState != null) {
				FragmentAppointment.eAppointment = (EAppointment) savedInstanceState
						.getSerializable("eAppointment");
			}
			initView();
		} else {
			removeFromParent(view);
		}
		return view;
	}

	@Override
	public void initTitle() {
		if (mActivity == null) {
			SysPrint.out("Fragment activity is null");
		} else {
			hideBottomView();
			mActivity.setTitle("预约信息");
			mActivity.setOnTitleClickListener(null);
			setLeftIsBack();
			mActivity.setRightVisibility(View.INVISIBLE);
		}
	}

	private void initView() {
		city = (TextView) view.findViewById(R.id.tv_city);
		hospital = (TextView) view.findViewById(R.id.tv_hospital);
		date = (TextView) view.findViewById(R.id.tv_date);
		time = (TextView) view.findViewById(R.id.tv_time);
		tvMealName = (TextView) view.findViewById(R.id.meal_name);
		tvMealDetail = (TextView) view.findViewById(R.id.meal_detail);
		tvMealDetail.setOnClickListener(this);
		tvMealPrice = (TextView) view.findViewById(R.id.meal_price);
		tvDiscountMoney = (TextView) view.findViewById(R.id.meal_discount);
		tvReduceMoney = (TextView) view.findViewById(R.id.less_money);
		tvRealMoney = (TextView) view.findViewById(R.id.real_money);

		tvMealDisTxtOnline = (TextView) view.findViewById(R.id.tv_discount_online);
		payOnline = view.findViewById(R.id.pay_online);
		payCard = view.findViewById(R.id.pay_card);
		cbOnline = (CheckBox) view.findViewById(R.id.cb_online);
		cbCard = (CheckBox) view.findViewById(R.id.cb_card);

		tvMealDisTxtOnline = (TextView) view.findViewById(R.id.tv_discount_online);
		tvMealDisTxtCard = (TextView) view.findViewById(R.id.tv_discount_card);

		needInvoice = (RadioButton) view.findViewById(R.id.invoice_yes);
		noInvoice = (RadioButton) view.findViewById(R.id.invoice_no);
		etInvoiceName = (EditText) view.findViewById(R.id.et_invoice_name);
		etInvoiceAddr = (EditText) view.findViewById(R.id.et_invoice_addr);
		patientName = (TextView) view.findViewById(R.id.tv_username);
		patientPhone = (TextView) view.findViewById(R.id.tv_user_phone);
		patientIdentityId = (TextView) view.findViewById(R.id.tv_identity_id);
		emergencyPhone = (TextView) view.findViewById(R.id.tv_emergency_phone);
		etMeetAddr = (EditText) view.findViewById(R.id.et_meet_addr);

		layoutNurse = view.findViewById(R.id.layout_nurse);
		tvNurseId = (TextView) view.findViewById(R.id.tv_nurseid);
		tvDelNurse = (TextView) view.findViewById(R.id.tv_del_nurse);
		btnConfirm = (Button) view.findViewById(R.id.btn_submit);

		// The payment rows, not the checkboxes, take the clicks; onClick sets both checkboxes so
		// exactly one ends up checked.
		payOnline.setOnClickListener(this);
		payCard.setOnClickListener(this);
		needInvoice.setOnCheckedChangeListener(this);
		noInvoice.setOnCheckedChangeListener(this);
		btnConfirm.setOnClickListener(this);
		view.findViewById(R.id.btn_scan).setOnClickListener(this);
		tvDelNurse.setOnClickListener(this);

		// Each edit goes into the shared appointment at once, so typed invoice text is kept in the
		// saved state even before submit.
		etInvoiceName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				FragmentAppointment.eAppointment.invoiceName = s.toString();
			}
		});
		etInvoiceAddr.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				FragmentAppointment.eAppointment.invoiceAddr = s.toString();
			}
		});
		if (FragmentAppointment.eAppointment != null) {
			city.setText(FragmentAppointment.eAppointment.city);
			hospital.setText(FragmentAppointment.eAppointment.hospitalName);
			date.setText(FragmentAppointment.eAppointment.date);
			time.setText(FragmentAppointment.eAppointment.time);
			// Placeholder title from the unpaid-order status name; the meal name replaces it below
			// when a meal is set.
			tvMealName.setText(OrderUtil.getOrderStatusName(Constant.ORDER_STATUS_NOPAY));
			patientName.setText(FragmentAppointment.eAppointment.name);
			patientPhone.setText(FragmentAppointment.eAppointment.phone);
			patientIdentityId.setText(FragmentAppointment.eAppointment.identityId);
			// The emergency phone is reset to the logged-in account's phone every time the view is
			// built, replacing any earlier value.
			FragmentAppointment.eAppointment.emergencyPhone = MyApplication.getAccount().phone;
			emergencyPhone.setText(FragmentAppointment.eAppointment.emergencyPhone);

			if (FragmentAppointment.eAppointment.meal != null) {
				tvMealName.setText(FragmentAppointment.eAppointment.meal.name);
				if (FragmentAppointment.eAppointment.meal.detail != null) {
					for (EMealPrice em : FragmentAppointment.eAppointment.meal.detail) {
						if (!TextUtils.isEmpty(em.text)) {
							// Online entries label the online option and card entries the card option.
							// Entries with empty text leave their label untouched.
							if (em.type == Constant.PAY_TYPE_ONLINE) {// 在线支付
								tvMealDisTxtOnline.setVisibility(View.VISIBLE);
								tvMealDisTxtOnline.setText(em.text);
							} else if (em.type == Constant.PAY_TYPE_CARD) {
								tvMealDisTxtCard.setVisibility(View.VISIBLE);
								tvMealDisTxtCard.setText(em.text);
							}
						}
					}
				}
				// 如果默认选中在线支付
				switch (FragmentAppointment.eAppointment.payType) {
				// Online and card check their own box. Offline and group leave both unchecked, so
				// submit will ask for a payment choice. Any other value is changed to online.
				case Constant.PAY_TYPE_ONLINE:
					cbOnline.setChecked(true);
					break;
				case Constant.PAY_TYPE_OFFLINE:
				case Constant.PAY_TYPE_GROUP:
					break;
				case Constant.PAY_TYPE_CARD:
					cbCard.setChecked(true);
					break;
				default:
					FragmentAppointment.eAppointment.payType = Constant.PAY_TYPE_ONLINE;
					cbOnline.setChecked(true);
					break;
				}
				// For offline or group this looks for a detail entry of that type; if none exists
				// the labels show zeros.
				refreshMealInfo(FragmentAppointment.eAppointment.payType);
			}

			// With no stored meeting address, the default is the hospital name followed by a lobby
			// entrance text.
			if (TextUtils.isEmpty(FragmentAppointment.eAppointment.meetAddr)) {
				etMeetAddr
						.setText(new StringBuilder().append(FragmentAppointment.eAppointment.hospitalName).append("门诊大厅门口").toString());
			} else {
				etMeetAddr.setText(FragmentAppointment.eAppointment.meetAddr);
			}

			// Mode 20000 is the value onActivityResult sets after a nurse scan; with it the nurse
			// row shows the stored id.
			if (FragmentAppointment.eAppointment.mode == 20000) {
				layoutNurse.setVisibility(View.VISIBLE);
				tvNurseId.setText("护士编号：" + FragmentAppointment.eAppointment.nurseid);
			} else {
				layoutNurse.setVisibility(View.GONE);
			}

			// Only a stored 1 re-checks the invoice option; otherwise the layout's initial state
			// stays. Setting the texts fires the watchers above, which write the same values back.
			if (FragmentAppointment.eAppointment.needInvoice == 1) {
				needInvoice.setChecked(true);
				etInvoiceName.setVisibility(View.VISIBLE);
				etInvoiceAddr.setVisibility(View.VISIBLE);
				etInvoiceName.setText(FragmentAppointment.eAppointment.invoiceName);
				etInvoiceAddr.setText(FragmentAppointment.eAppointment.invoiceAddr);
			}
		}
	}

	/**
	 * Resets the four labels to zero, then uses the first detail entry whose type equals payType.
	 * Real money is the price scaled by the discount percent when the discount is 1 to 99, minus
	 * reduce when reduce is positive. Example: price 999, discount 85, reduce 50 gives 849.15, cut
	 * to 849 by the int compound assignment, then 799. If no entry matches, the labels stay at
	 * zero and the cached fields keep their earlier values.
	 */
	private void refreshMealInfo(int payType) {
		if (FragmentAppointment.eAppointment.meal != null && FragmentAppointment.eAppointment.meal.detail != null) {
			tvMealPrice.setText(OrderUtil.formatMoney(0));
			tvDiscountMoney.setText(OrderUtil.formatDiscount(0));
			tvReduceMoney.setText(OrderUtil.formatMoney(0));
			tvRealMoney.setText(OrderUtil.formatMoney(0));
			for (EMealPrice em : FragmentAppointment.eAppointment.meal.detail) {
				if (em.type == payType) {
					tvMealPrice.setText(OrderUtil.formatMoney(em.price));
					tvDiscountMoney.setText(OrderUtil.formatDiscount(em.discount));
					tvReduceMoney.setText(OrderUtil.formatMoney(em.reduce));
					int realM = em.price;
					if (em.discount > 0 && em.discount < 100) {
						realM *= (em.discount / 100.0f);
					}
					if (em.reduce > 0) {
						realM -= em.reduce;
					}
					discountid = em.id;
					discount = em.discount;
					reduce = em.reduce;
					price = em.price;
					realMoney = realM;
					tvRealMoney.setText(OrderUtil.formatMoney(realM));
					break;
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the shared appointment so onCreateView can restore it when the static copy is
		// null.
		outState.putSerializable("eAppointment", FragmentAppointment.eAppointment);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checks are handled. The two radio buttons are kept exclusive by hand, and this
		// method ignores the uncheck callback those calls trigger, so they do not loop.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.invoice_yes:
				FragmentAppointment.eAppointment.needInvoice = 1;
				noInvoice.setChecked(false);
				etInvoiceName.setVisibility(View.VISIBLE);
				etInvoiceAddr.setVisibility(View.VISIBLE);
				break;
			case R.id.invoice_no:
				FragmentAppointment.eAppointment.needInvoice = 0;
				needInvoice.setChecked(false);
				etInvoiceName.setVisibility(View.GONE);
				etInvoiceAddr.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meal_detail:
			// The dialog is kept in a field so its own button listener can dismiss it.
			if (FragmentAppointment.eAppointment.meal != null) {
				dialog = DialogUtil.createTipDialog(getActivity(), FragmentAppointment.eAppointment.meal.name,
						FragmentAppointment.eAppointment.meal.describe, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
			break;
		case R.id.pay_online:
			FragmentAppointment.eAppointment.payType = Constant.PAY_TYPE_ONLINE;
			cbOnline.setChecked(true);
			cbCard.setChecked(false);
			refreshMealInfo(FragmentAppointment.eAppointment.payType);
			break;
		case R.id.pay_card:
			FragmentAppointment.eAppointment.payType = Constant.PAY_TYPE_CARD;
			cbOnline.setChecked(false);
			cbCard.setChecked(true);
			refreshMealInfo(FragmentAppointment.eAppointment.payType);
			break;
		// Clearing sets both nurseid and mode to 0, which hides the nurse row and sends no nurse
		// with the order.
		case R.id.tv_del_nurse:
			FragmentAppointment.eAppointment.nurseid = 0;
			FragmentAppointment.eAppointment.mode = 0;
			layoutNurse.setVisibility(View.GONE);
			break;
		case R.id.btn_scan:
			// Request code 100 matches the check in onActivityResult; the scan is started from the
			// hosting activity.
			mActivity.startActivityForResult(new Intent(getActivity(), ScanNurseActivity.class), 100);
			break;
		case R.id.btn_submit:
			// Checks run in this order: meal present, invoice title, invoice address, then a
			// payment choice. The first failure shows a toast and returns without sending.
			if (FragmentAppointment.eAppointment.meal == null) {
				ToastUtils.showText(getActivity(), "无套餐数据", Toast.LENGTH_LONG, true);
				return;
			}

			// The invoice values are read trimmed from the edit texts rather than from the watcher
			// copies, and are stored back only when both are non-empty.
			String invoiceName = etInvoiceName.getText().toString().trim();
			String invoiceAddr = etInvoiceAddr.getText().toString().trim();
			if (needInvoice.isChecked()) {
				FragmentAppointment.eAppointment.needInvoice = 1;
				if (TextUtils.isEmpty(invoiceName)) {
					ToastUtils.showText(getActivity(), "请填写发票抬头", Toast.LENGTH_LONG, true);
					return;
				} else if (TextUtils.isEmpty(invoiceAddr)) {
					ToastUtils.showText(getActivity(), "请填写发票邮寄地址", Toast.LENGTH_LONG, true);
					return;
				} else {
					FragmentAppointment.eAppointment.invoiceAddr = invoiceAddr;
					FragmentAppointment.eAppointment.invoiceName = invoiceName;
				}
			} else {
				FragmentAppointment.eAppointment.needInvoice = 0;
			}

			PckOrderSubmit pck = new PckOrderSubmit();
			// The pay type sent comes from the checkboxes, not from eAppointment.payType.
			if (cbOnline.isChecked()) {
				pck.paytype = Constant.PAY_TYPE_ONLINE;
			} else if (cbCard.isChecked()) {
				pck.paytype = Constant.PAY_TYPE_CARD;
			} else {
				ToastUtils.showText(getActivity(), "选择支付方式", Toast.LENGTH_LONG, true);
				return;
			}

			pck.address = etMeetAddr.getText().toString().trim();
			pck.bill = FragmentAppointment.eAppointment.needInvoice;
			// Without an invoice, empty strings are sent in place of any stored title and address.
			if (pck.bill == 0) {
				pck.invoiceName = "";
				pck.invoiceAddr = "";
			} else {
				pck.invoiceName = FragmentAppointment.eAppointment.invoiceName;
				pck.invoiceAddr = FragmentAppointment.eAppointment.invoiceAddr;
			}
			pck.name = FragmentAppointment.eAppointment.name;
			pck.phone = FragmentAppointment.eAppointment.phone;
			pck.sex = FragmentAppointment.eAppointment.sex;
			pck.certtype = FragmentAppointment.eAppointment.certtype;
			pck.identify = FragmentAppointment.eAppointment.identityId;
			pck.from = Constant.ORDER_FROM_Android;
			pck.userfrom = 0;

			// The date must split on "-" into year, month and day, and the time must split on ":"
			// into hour and minute; for example "09:30" gives 9 and 30. A parse error is caught
			// and printed, btime is left unset, and the order is still sent.
			try {
				String[] arr = FragmentAppointment.eAppointment.date.split("-");
				String[] time = FragmentAppointment.eAppointment.time.split(":");
				pck.btime = (int) DateUtil.getSeconds(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]),
						Integer.parseInt(time[0]), Integer.parseInt(time[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			pck.city = FragmentAppointment.eAppointment.cityCode;
			pck.hospital = FragmentAppointment.eAppointment.hospitalCode;
			pck.discountid = discountid;
			// Sends the amount and discount id cached by the last refreshMealInfo call.
			pck.money = realMoney;
			pck.section = 3;
			pck.type = FragmentAppointment.eAppointment.meal.id;
			pck.urgentphone = FragmentAppointment.eAppointment.emergencyPhone;
			pck.userid = FragmentAppointment.eAppointment.uid;
			pck.mode = FragmentAppointment.eAppointment.mode;
			pck.nurseid = FragmentAppointment.eAppointment.nurseid;

			// The button stays disabled until a listener callback turns it back on, so a second
			// tap cannot post the order twice.
			btnConfirm.setEnabled(false);
			showProgressDialog();
			HttpUtil.post(mActivity, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_ORDER_SUBMIT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The date view check makes sure initView has run. A QR text that does not parse as a long
		// is caught, leaving the previous nurse and mode unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 100 && date != null) {
			String code = data.getStringExtra("QRCODE_DATA");
			try {
				FragmentAppointment.eAppointment.nurseid = Long.parseLong(code);
				FragmentAppointment.eAppointment.mode = 20000;
				layoutNurse.setVisibility(View.VISIBLE);
				tvNurseId.setText("护士编号：" + code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both callbacks turn the submit button back on and close the progress dialog before moving to
	 * the next screen.
	 */
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		@Override
		public void onRequest() {
		}

		@Override
		public void onSuccess(String json, String url, int reqId, Object obj) {
			btnConfirm.setEnabled(true);
			dismissProgressDialog();
			mActivity.hideProgressBar();
			switch (reqId) {
			case Constant.HTTP_ACTION_ORDER_SUBMIT:
				if (HttpUtil.isResponseOK(null, json)) {
					// The server result is overwritten with the locally computed price figures
					// before it is passed on.
					EPriceDetail result = ParseJson.json2Object(json, EPriceDetail.class);
					result.money = realMoney;
					result.discount = discount;
					result.reduce = reduce;
					result.price = price;
					Bundle bundle = new Bundle();
					// The pay type is read before the shared appointment is cleared two lines
					// below; reading it after the clear would dereference null.
					bundle.putInt("PayType", FragmentAppointment.eAppointment.payType);
					bundle.putSerializable("EPriceDetail", result);
					FragmentAppointment.eAppointment = null;
					FragmentUtil.turnToFragment(mFragmentManager, FragmentAppointmentSuccess.class, null, R.id.home_layout,
							bundle);
				} else {// 预约失败
					// When parsing yields null, the description stays empty.
					String desc = "";
					EPriceDetail result = ParseJson.json2Object(json, EPriceDetail.class);
					if (result != null) {
						try {
							// The resource name is "ErrorCode_" plus the result in uppercase hex;
							// for example, result 255 looks up ErrorCode_FF. If no such string
							// exists, getIdentifier returns 0, getString throws, and the decimal
							// code is shown instead.
							int id = getResources()
									.getIdentifier("ErrorCode_" + Integer.toHexString(result.result).toUpperCase(), "string", "com.torriza.client");
							desc = getResources().getString(id);
						} catch (Exception e) {
							e.printStackTrace();
							desc = "" + result.result;
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("ERROR_DESC", desc);
					FragmentUtil.turnToFragment(mFragmentManager, FragmentAppointmentFailed.class, null, R.id.home_layout,
							bundle);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(String code, String url, int reqId, Object obj) {
			dismissProgressDialog();
			btnConfirm.setEnabled(true);
			Bundle bundle = new Bundle();
			// The raw error code text is passed as the failure description.
			bundle.putString("ERROR_DESC", "" + code);
			FragmentUtil.turnToFragment(mFragmentManager, FragmentAppointmentFailed.class, null, R.id.home_layout,
					bundle);
		}
	};
}
