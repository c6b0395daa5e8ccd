/*
 * Shows the full detail of one order, passed in the arguments under "EORDER". When the view is
 * first built, onCreateView posts a detail request for the order's id through getDetail; initView
 * then looks up the text views and fills in the order id. requestListener.onSuccess later fills
 * the other fields from the parsed EOrderDetail. City and hospital names come from local database
 * lookups, times are epoch seconds formatted as dates, and money fields depend on the pay type.
 * The order's track entries are inflated as rows into trackGroup.
 */
package com.torriza.client.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.R;
import com.torriza.client.db.CitySqlManager;
import com.torriza.client.db.HospitalSqlManager;
import com.torriza.client.entity.ECity;
import com.torriza.client.entity.EHospital;
import com.torriza.client.entity.EOrder;
import com.torriza.client.entity.EOrderDetail;
import com.torriza.client.entity.ETrack;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.order.PckOrderOper;
import com.torriza.client.util.OrderUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.DateUtil;
import com.jalmebex.util.ParseJson;

import java.util.Collections;

/**
 * 
 * @Description 订单详情
 * 
 */
public class FragmentOrderDetail extends MyBaseFragment implements
		View.OnClickListener {

	private View view;
	/**
	 * Set from the arguments. When there are none it stays null, no request is sent and the order
	 * id is left blank.
	 */
	private EOrder eOrder;

	private TextView orderid;
	private TextView city;
	private TextView hospital;
	private TextView date;
	private TextView from;

	private TextView tvName;
	private TextView tvPrice;
	private TextView tvDiscount;
	private TextView tvLessMoney;
	private TextView tvRealMoney;
	private TextView payType;
	private TextView needInvoice;
	private TextView invoiceTitle;
	private TextView invoiceAddr;
	private TextView patientName;
	private TextView patientPhone;
	private TextView patientIdentityId;
	private TextView emergencyPhone;
	private TextView meetAddr;

	/**
	 * Container for the track rows. Rows are added to it in onSuccess, and no code here removes
	 * them.
	 */
	private LinearLayout trackGroup;

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String json, String url, int id, Object tag) {

			switch (id) {
			case Constant.HTTP_ACTION_ORDER_DETAIL: {
				// Fields are written only when the response passes this check and parses;
				// otherwise the views keep their layout text.
				boolean isOK = HttpUtil.isResponseOK(mActivity, json);
				if (isOK) {
					EOrderDetail orderDetail = ParseJson.json2Object(json,
							EOrderDetail.class);
					if (orderDetail != null) {
						// The response carries a city code and a hospital id. Each is looked up
						// locally, and a missing row leaves that view unchanged.
						ECity c = CitySqlManager.queryByCode(orderDetail.city);
						if (c != null) {
							city.setText(c.name);
						}
						
						EHospital h = HospitalSqlManager
								.queryById(orderDetail.hospital);
						if (h != null) {
							hospital.setText(h.name);
						}
						
						// btime is in seconds. Multiplying by 1000L makes the product a long, so a
						// value such as 1,500,000,000 s becomes 1,500,000,000,000 ms instead of
						// overflowing int, whose maximum is 2,147,483,647.
						String strDate = DateUtil.getFormatDate(
								orderDetail.btime * 1000L, 8,
								"yyyy-MM-dd HH:mm");
						date.setText(strDate == null ? "" : strDate);
						
						from.setText(OrderUtil.getOrderFrom(orderDetail.from));
						
						tvName.setText(orderDetail.packagename);
						
						// member card: no money is charged
						if (orderDetail.paytype == Constant.PAY_TYPE_CARD) {
							tvPrice.setText("卡支付");
							tvDiscount.setText("无");
							tvLessMoney.setText("￥0.0");
							tvRealMoney.setText("卡支付");
						} else {
							// Other pay types show the formatted price, discount, reduce and money
							// fields.
							tvPrice.setText(OrderUtil.formatMoney(orderDetail.price));
							tvDiscount.setText(OrderUtil.formatDiscount(orderDetail.discount));
							tvLessMoney.setText(OrderUtil.formatMoney(orderDetail.reduce));
							tvRealMoney.setText(OrderUtil.formatMoney(orderDetail.money));
						}
						
						// An unknown pay type leaves the pay type field unchanged.
						if (orderDetail.paytype == Constant.PAY_TYPE_ONLINE) {
							payType.setText("在线支付");
						} else if (orderDetail.paytype == Constant.PAY_TYPE_OFFLINE) {
							payType.setText("现场支付");
						} else if (orderDetail.paytype == Constant.PAY_TYPE_CARD) {
							payType.setText("会员卡支付");
						} else if (orderDetail.paytype == Constant.PAY_TYPE_GROUP) {
							payType.setText("集团支付");
						}
						
						// The invoice rows are made visible only when bill is 1; for any other
						// value their visibility stays as the layout set it.
						if (orderDetail.bill == 1) {
							needInvoice.setText("是");
							invoiceTitle.setVisibility(View.VISIBLE);
							invoiceAddr.setVisibility(View.VISIBLE);
							invoiceTitle.setText("发票抬头:" + orderDetail.invoiceName);
							invoiceAddr.setText("邮寄地址:" + orderDetail.invoiceAddr);
						} else {
							needInvoice.setText("否");
						}
						
						patientName.setText(orderDetail.name);
						patientPhone.setText(orderDetail.phone);
						patientIdentityId.setText(orderDetail.identify);
						emergencyPhone.setText(orderDetail.urgentphone);
						meetAddr.setText(orderDetail.address);
						
						if (orderDetail.tracks != null) {
							// Reverses the response's list in place, so rows are added to
							// trackGroup in the opposite order to the one the server sent.
							Collections.reverse(orderDetail.tracks);
							for (int i = 0;i < orderDetail.tracks.size(); i++) {
								ETrack track = orderDetail.tracks.get(i);
								if (track != null) {
									// Each row has its own try block. A failure while building one
									// row prints the stack trace, and the loop goes on to the next
									// track.
									try {
										// This local view shadows the fragment's view field.
										// Because it is inflated with a null parent, layout params
										// must be supplied when it is added.
										View view = View.inflate(mActivity, R.layout.view_track, null);
										TextView title = (TextView) view.findViewById(R.id.track_title);
										TextView time = (TextView) view.findViewById(R.id.track_time);
										title.setText(track.text);
										time.setText(DateUtil.getFormatDate(track.dtime * 1000L, 8, "yyyy-MM-dd HH:mm"));
										// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each row
										// spans the container's width and is as tall as its
										// content.
										LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
										trackGroup.addView(view, lp);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
				break;
			}
		
			default:
				break;
			}
		}

		@Override
		public void onRequest() {

		}

		@Override
		public void onError(String errorMsg, String url, int id, Object tag) {
			mActivity.hideProgressBar();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built once and reused. A reused view is detached from its old parent first,
		// so the detail request and initView run only on the first build.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_order_detail, container,
					false);
			if (getArguments() != null) {
				eOrder = (EOrder) getArguments().getSerializable("EORDER");
				// onSuccess writes into the fields that initView assigns below, so the response
				// has to arrive after initView has run.
				getDetail();
			}

			initView();

		} else {
			removeFromParent(view);
		}

		return view;
	}

	@Override
	public void initTitle() {

		// Without an attached activity the title bar cannot be changed, so the call is logged and
		// skipped.
		if (mActivity == null) {
			SysPrint.out("Fragment activity is null");
		} else {

			hideBottomView();
			mActivity.setTitle("订单详情");
			setLeftIsBack();
			mActivity.setRightVisibility(View.GONE);
		}
	}

	private void initView() {

		orderid = (TextView) view.findViewById(R.id.tv_orderid);
		city = (TextView) view.findViewById(R.id.tv_city);
		hospital = (TextView) view.findViewById(R.id.tv_hospital);
		date = (TextView) view.findViewById(R.id.tv_date);
		from = (TextView) view.findViewById(R.id.tv_from);

		tvName = (TextView) view.findViewById(R.id.meal_name);
		tvPrice = (TextView) view.findViewById(R.id.meal_price);
		tvDiscount = (TextView) view.findViewById(R.id.meal_discount);
		tvLessMoney = (TextView) view.findViewById(R.id.less_money);
		tvRealMoney = (TextView) view.findViewById(R.id.real_money);
		payType = (TextView) view.findViewById(R.id.pay_type);
		needInvoice = (TextView) view.findViewById(R.id.invoice_tv);
		invoiceTitle = (TextView) view.findViewById(R.id.et_invoice_name);
		invoiceAddr = (TextView) view.findViewById(R.id.et_invoice_addr);
		patientName = (TextView) view.findViewById(R.id.tv_username);
		patientPhone = (TextView) view.findViewById(R.id.tv_user_phone);
		patientIdentityId = (TextView) view.findViewById(R.id.tv_identity_id);
		emergencyPhone = (TextView) view.findViewById(R.id.tv_emergency_phone);
		meetAddr = (TextView) view.findViewById(R.id.et_meet_addr);

		trackGroup = (LinearLayout) view.findViewById(R.id.layout_track);

		if (eOrder != null) {
			// Concatenating with "" passes a String, so a numeric id is shown as text instead of
			// being taken as a resource id by setText(int).
			orderid.setText(eOrder.orderid + "");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}
	
	/**
	 * Requires eOrder to be non-null. The response reaches requestListener under the id
	 * HTTP_ACTION_ORDER_DETAIL.
	 */
	private void getDetail() {
		PckOrderOper pck = new PckOrderOper();
		pck.orderid = eOrder.orderid;
		HttpUtil.post(mActivity, pck.getUrl(), pck.toDetailJson(), requestListener, Constant.HTTP_ACTION_ORDER_DETAIL);
	}

}
