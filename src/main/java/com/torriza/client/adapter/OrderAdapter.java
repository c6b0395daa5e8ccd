/*
 * Renders orders into item_order rows and runs the actions each row offers. getView fills a new or
 * recycled row from the EOrder at that position, hides optional fields first, then picks a status
 * label and buttons from the order's status bits. The cancel button shows a confirm dialog and
 * posts a cancel request through HttpUtil. On success it removes the order from the list and opens
 * FragmentCancelSuccess. The pay and comment buttons open FragmentPay or FragmentComment in
 * R.id.order_layout. The context is cast to Activity, and to MyBaseActivity in the cancel flow, so
 * it must be both.
 */
package com.torriza.client.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.RequestManager.RequestListener;
import com.torriza.client.Constant;
import com.torriza.client.MyApplication;
import com.torriza.client.MyBaseActivity;
import com.torriza.client.R;
import com.torriza.client.db.HospitalSqlManager;
import com.torriza.client.entity.EHospital;
import com.torriza.client.entity.EOrder;
import com.torriza.client.entity.EOrderCancel;
import com.torriza.client.entity.EPriceDetail;
import com.torriza.client.fragment.home.appointment.FragmentPay;
import com.torriza.client.fragment.order.FragmentCancelSuccess;
import com.torriza.client.fragment.order.FragmentComment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.order.PckOrderCancel;
import com.torriza.client.util.DialogUtil;
import com.torriza.client.util.OrderUtil;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.image.ImageViewActivity;
import com.jalmebex.util.ParseJson;

import java.util.ArrayList;

public class OrderAdapter extends MyBaseAdapter<EOrder> {
	/**
	 * Used to inflate rows, to start the image viewer, and to show dialogs and progress.
	 */
	private Context context;
	/**
	 * Holds the confirm dialog shown last so that its button listeners can dismiss it; each tap on
	 * a cancel button replaces it.
	 */
	private Dialog dialog;
	private FragmentManager fragmentManager;

	public OrderAdapter(Context context, FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
		this.context = context;
		list = new ArrayList<EOrder>();
	}

	class ViewHolder {
		TextView date, orderDate, patientName, patientHospital, nurseName,
				nursePhone, price, discount, reduse, status, patientDate,
				shouleMoney, from, orderFromTitle;
		Button btnOper1, btnOper2;
		ImageView imgNurse, sex;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_order, null);
			holder.imgNurse = (ImageView) convertView
					.findViewById(R.id.img_nurse);
			holder.patientName = (TextView) convertView
					.findViewById(R.id.patient_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.icon_sex);
			holder.orderFromTitle = (TextView) convertView
					.findViewById(R.id.order_from_title);
			holder.from = (TextView) convertView.findViewById(R.id.order_from);
			holder.patientHospital = (TextView) convertView
					.findViewById(R.id.patient_hospital);
			holder.patientDate = (TextView) convertView
					.findViewById(R.id.patient_date);
			holder.orderDate = (TextView) convertView
					.findViewById(R.id.tv_order_date);
			holder.nurseName = (TextView) convertView
					.findViewById(R.id.nurse_name);
			holder.nursePhone = (TextView) convertView
					.findViewById(R.id.nurse_phone);
			holder.shouleMoney = (TextView) convertView
					.findViewById(R.id.shoule_money);
			holder.price = (TextView) convertView.findViewById(R.id.order_money);
			holder.discount = (TextView) convertView
					.findViewById(R.id.discount_money);
			holder.reduse = (TextView) convertView.findViewById(R.id.less_money);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.btnOper1 = (Button) convertView.findViewById(R.id.btn_oper);
			holder.btnOper2 = (Button) convertView.findViewById(R.id.btn_oper2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show these fields from another order, so every bind hides them
		// and only the branches below turn them back on.
		holder.discount.setVisibility(View.GONE);
		holder.reduse.setVisibility(View.GONE);
		holder.shouleMoney.setVisibility(View.GONE);
		// Any exception while binding is caught and printed, and the row is returned with whatever
		// was set before it.
		try {
			final EOrder item = list.get(position);
			if (item != null) {
				// With no avatar URL the default picture is shown and the click listener is
				// cleared, so a recycled row cannot open a previous order's image.
				if (TextUtils.isEmpty(item.nurseurl)) {
					holder.imgNurse.setImageResource(R.drawable.avatar);
					holder.imgNurse.setOnClickListener(null);
				} else {
					MyApplication.displayImage(item.nurseurl, holder.imgNurse);
					holder.imgNurse.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(context,
									ImageViewActivity.class);
							i.putExtra("url", item.nurseurl);
							context.startActivity(i);
							((Activity) context).overridePendingTransition(
									R.anim.alpha_in, R.anim.alpha_out);
						}
					});
				}

				// A value of 0 hides the sex icon, while 1 and 2 show the male or female icon;
				// other values leave the icon as it was.
				if (item.sex == 0) {
					holder.sex.setVisibility(View.GONE);
				} else if (item.sex == 1) {
					holder.sex.setVisibility(View.VISIBLE);
					holder.sex.setImageResource(R.drawable.sex_man);
				} else if (item.sex == 2) {
					holder.sex.setVisibility(View.VISIBLE);
					holder.sex.setImageResource(R.drawable.sex_female);
				}

				// The source label and its title appear together only when OrderUtil returns
				// non-blank text; a value of only spaces hides both.
				String from = OrderUtil.getOrderFrom(item.from);
				if (from != null && from.trim().length() > 0) {
					holder.orderFromTitle.setVisibility(View.VISIBLE);
					holder.from.setVisibility(View.VISIBLE);
					holder.from.setText(from);
				} else {
					holder.orderFromTitle.setVisibility(View.GONE);
					holder.from.setVisibility(View.GONE);
				}

				holder.patientName.setText(item.name);
				// The hospital name is looked up by id in the local database, and an unknown id
				// shows an empty field.
				EHospital e = HospitalSqlManager.queryById(item.hospital);
				holder.patientHospital.setText(e == null ? "" : e.name);
				holder.patientDate.setText(item.getAppointDate());
				holder.orderDate.setText(item.getOrderDate());

				// Group and member-card payments show a label instead of an amount, and discount
				// and reduction stay hidden.
				if (item.paytype == Constant.PAY_TYPE_GROUP) {
					holder.price.setText("集团支付");
				} else if (item.paytype == Constant.PAY_TYPE_CARD) {
					holder.price.setText("会员卡支付");
				} else {
					// A discount is shown only when it lies strictly between 0 and 100, so 85 is
					// shown while 0 and 100 are not. A reduction is shown whenever it is above
					// zero.
					if (item.discount > 0 && item.discount < 100) {
						holder.discount.setVisibility(View.VISIBLE);
						holder.discount.setText(OrderUtil
								.formatDiscount(item.discount));
					}
					if (item.reduce > 0) {
						holder.reduse.setVisibility(View.VISIBLE);
						holder.reduse.setText(OrderUtil
								.formatMoney(item.reduce));
					}
					holder.price.setText(OrderUtil.formatMoney(item.money));
				}
				holder.nurseName.setText(item.nursename);
				holder.nursePhone.setText(item.nursephone);

				// Final copies let the anonymous listeners and the network callback reach this
				// row's views, and curPos lets the success callback remove this order.
				final Button tmpBtn = holder.btnOper1;
				final Button tmpBtn2 = holder.btnOper2;
				final TextView status = holder.status;

				final int curPos = position;
				// Every bind sets this cancel listener on the first button, and the completed case
				// further down replaces it with the comment action, so the order of these two
				// steps matters.
				tmpBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both buttons stay disabled while the dialog and the request are pending,
						// to block repeat taps. Declining, a rejected response, a network error
						// and success each enable them again.
						tmpBtn.setEnabled(false);
						tmpBtn2.setEnabled(false);
						dialog = DialogUtil.createTipDialog((Activity) context,
								"确认取消该订单吗？", "确定", "否",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										((MyBaseActivity) context).showDialog();
										// The request carries the order id, the status as held in
										// the list, and an empty remark.
										PckOrderCancel e = new PckOrderCancel();
										e.orderid = item.orderid;
										e.status = item.status;
										e.remarks = "";
										HttpUtil.post((Activity) context,
												e.getUrl(), e.toJson(),
												new RequestListener() {

													@Override
													public void onSuccess(
															String msg,
															String requetsUrl,
															int what,
															Object response) {
														((MyBaseActivity) context)
																.dismissDialog();
														// isResponseOK judges the response text; if it does
														// not accept the response, the buttons are only
														// re-enabled.
														if (HttpUtil
																.isResponseOK(
																		(Activity) context,
																		msg)) {
															tmpBtn.setEnabled(true);
															tmpBtn2.setEnabled(true);
															status.setText("已取消");
															tmpBtn.setVisibility(View.GONE);
															tmpBtn2.setVisibility(View.GONE);
															// After the row is marked cancelled and its buttons
															// are hidden, the order is dropped from the list and
															// the list is refreshed, and then the cancel-success
															// page opens.
															list.remove(curPos);
															notifyDataSetChanged();
															// The bundle stays null unless the order was paid
															// online, in which case the refund amount comes
															// from the cancel response.
															Bundle bundle = null;
															// The parsed EOrderCancel supplies refundmoney under
															// the key MONEY, next to the pay type under
															// PayOnline.
															if (item.paytype == Constant.PAY_TYPE_ONLINE) {
																EOrderCancel rs = ParseJson
																		.json2Object(
																				msg,
																				EOrderCancel.class);
																bundle = new Bundle();
																bundle.putInt(
																		"PayOnline",
																		item.paytype);
																bundle.putInt(
																		"MONEY",
																		rs.refundmoney);
															}
															FragmentUtil.turnToFragment(
																	fragmentManager,
																	FragmentCancelSuccess.class,
																	null,
																	R.id.order_layout,
																	bundle);
														} else {
															tmpBtn.setEnabled(true);
															tmpBtn2.setEnabled(true);
														}
													}

													@Override
													public void onRequest() {
													}

													@Override
													public void onError(
															String msg,
															String requetsUrl,
															int what,
															Object response) {
														((MyBaseActivity) context)
																.hideProgressBar();
														((MyBaseActivity) context)
																.dismissDialog();
														tmpBtn.setEnabled(true);
														tmpBtn2.setEnabled(true);
													}
												}, 1);
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Declining sends no request; it only re-enables the
										// buttons and closes the dialog.
										tmpBtn.setEnabled(true);
										tmpBtn2.setEnabled(true);
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				});

				// Both buttons start hidden on every bind, and each status case shows only the
				// ones it needs. An unmatched status leaves both hidden and the label empty.
				holder.btnOper1.setVisibility(View.GONE);
				holder.btnOper2.setVisibility(View.GONE);
				String d = "";
				// bit 0x100 marks an evaluated order, the low byte holds the order state
				if (item.status >= 0 && (item.status & 0x100) == 256) {
					d = "已评价";
				} else {
					// For example, status 261 (0x105) has bit 0x100 set and shows the evaluated
					// label, while status 5 fails that test and goes to the switch as 5 & 0xff =
					// 5. Negative statuses skip the mask.
					int status1 = item.status < 0 ? item.status : item.status & 0xff;
					// The completed case renames this button, so the text is reset here; otherwise
					// a recycled row would keep that text.
					holder.btnOper1.setText("取消订单");
					switch (status1) {
					case Constant.ORDER_STATUS_NOPAY:
						d = "未付款";
						holder.btnOper1.setVisibility(View.VISIBLE);
						holder.btnOper2.setVisibility(View.VISIBLE);
						holder.btnOper2.setText("立即支付");
						// The pay button copies the order's id, status, amounts, time, pay type
						// and package name into an EPriceDetail, using realprice as its price, and
						// opens FragmentPay with it.
						holder.btnOper2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								EPriceDetail orderPay = new EPriceDetail();
								EOrder order = getItem(position);
								orderPay.orderid = order.orderid;
								orderPay.status = order.status;
								orderPay.money = order.money;
								orderPay.otime = order.otime;
								orderPay.reduce = order.reduce;
								orderPay.discount = order.discount;
								orderPay.price = order.realprice;
								orderPay.paytype = order.paytype;
								orderPay.mealName = order.packagename;
								Bundle bundle = new Bundle();
								bundle.putSerializable("EPriceDetail", orderPay);
								FragmentUtil.turnToFragment(fragmentManager,
										FragmentPay.class, null,
										R.id.order_layout, bundle);
							}
						});
						break;
					case Constant.ORDER_STATUS_PAYED:
						d = "已付款";
						holder.btnOper1.setVisibility(View.VISIBLE);
						break;
					case Constant.ORDER_STATUS_APPOINTING:
						d = "分配中";
						holder.btnOper1.setVisibility(View.VISIBLE);
						break;
					case Constant.ORDER_STATUS_NOTSTART:
					case Constant.ORDER_STATUS_REPLACE:
						d = "未开始";
						holder.btnOper1.setVisibility(View.VISIBLE);
						break;
					case Constant.ORDER_STATUS_READYED:
						d = "已就位";
						break;
					case Constant.ORDER_STATUS_STARTED:
						d = "已开始";
						break;
					case Constant.ORDER_STATUS_PAUSE:
						d = "暂停中";
						break;
					// The discount and reduction shown above are hidden again. For online payments
					// the due refund fills the extra field and the actual refund replaces the
					// price text.
					case Constant.ORDER_STATUS_CANCELED:
						d = "已取消";
						holder.discount.setVisibility(View.GONE);
						holder.reduse.setVisibility(View.GONE);
						if (item.paytype == Constant.PAY_TYPE_ONLINE) {
							holder.shouleMoney.setVisibility(View.VISIBLE);
							holder.shouleMoney.setText("应退："
									+ OrderUtil.formatMoney(item.shouldmoney));
							holder.price.setText("实退："
									+ OrderUtil.formatMoney(item.realmoney));
						}
						break;
					case Constant.ORDER_STATUS_COMPLETE:
						holder.btnOper1.setVisibility(View.VISIBLE);
						d = "已完成";
						holder.btnOper1.setText("去评价");
						// This replaces the cancel listener set above, so the button opens
						// FragmentComment with the whole order.
						holder.btnOper1
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Bundle bundle = new Bundle();
										bundle.putSerializable("EOrder",
												getItem(position));
										FragmentUtil.turnToFragment(
												fragmentManager,
												FragmentComment.class, null,
												R.id.order_layout, bundle);
									}
								});
						break;
					case Constant.ORDER_STATUS_FINISHERROR:
						d = "出错";
						break;
					}
				}
				holder.status.setText(d);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}
