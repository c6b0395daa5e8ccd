/*
 * After an appointment is submitted, shows one of three panels chosen by the "PayType" argument:
 * an online payment panel, an offline hint, or a list of cards to pay with. The fragment registers
 * with the default EventBus in onCreateView and unregisters in onDestroy, so any post tagged
 * "tag_get_cards" in between reloads the card list. Pressing back or finishing an online payment
 * goes through handleBack. handleBack posts an empty event tagged "FragmentOrderGoing_tag_refresh"
 * and pops the back stack up to and including FragmentAppointmentFirst.
 */
package com.torriza.client.fragment.home.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torriza.client.Constant;
import com.torriza.client.R;
import com.torriza.client.entity.ECard;
import com.torriza.client.entity.EPriceDetail;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.common.FragmentAddCard;
import com.torriza.client.fragment.common.FragmentCardSpend;
import com.torriza.client.widget.CardPayView;
import com.torriza.client.widget.PayView;
import com.jalmebex.fragment.BaseFragment;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 预约成功
 * 
 */
public class FragmentAppointmentSuccess extends MyBaseFragment {

	private View view;
	private PayView layoutPay;
	private CardPayView layoutCardPay;
	private View tvHint;
	private int payType;
	private EPriceDetail order;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration runs on every onCreateView call, even when the cached view is reused, and
		// is undone only in onDestroy.
		EventBus.getDefault().register(this);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_submit_success, container, false);

			// Arguments are read only on the first inflation; they must be present and hold an
			// "EPriceDetail" entry, and a missing "PayType" reads as 0.
			payType = getArguments().getInt("PayType");
			order = (EPriceDetail) getArguments().getSerializable("EPriceDetail");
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
		if (mActivity == null) {
			SysPrint.out("Fragment activity is null");
		} else {
			hideBottomView();
			mActivity.setTitle("预约成功");
			setLeftIsBack();
			mActivity.setRightVisibility(View.GONE);
		}
		// The back listener is set even when mActivity is null, so back presses are routed to
		// handleBack in either case.
		setOnBackListener(new BaseFragment.OnBackListener() {

			@Override
			public void onBack() {
				handleBack();
			}
		});
	}

	@Subscriber(tag = "tag_get_cards")
	private void getCards(String tag) {
		// Assumes initView has already assigned layoutCardPay.
		layoutCardPay.requestCards();
	}

	private void handleBack() {
		// Clears the back listener before leaving, so this fragment no longer handles back
		// presses.
		setOnBackListener(null);
		EventBus.getDefault().post("", "FragmentOrderGoing_tag_refresh");
		// With POP_BACK_STACK_INCLUSIVE the FragmentAppointmentFirst entry itself is removed as
		// well, so the user returns to whatever was below it.
		mFragmentManager.popBackStackImmediate(FragmentAppointmentFirst.class.getName(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private void initView() {
		tvHint = view.findViewById(R.id.tv_hint);
		layoutPay = (PayView) view.findViewById(R.id.view_pay);
		layoutCardPay = (CardPayView) view.findViewById(R.id.view_card_pay);
		// Online payment shows the payment panel, offline payment only the hint and card payment
		// the card list. Any other value leaves every panel as the layout defines it.
		switch (payType) {
		case Constant.PAY_TYPE_ONLINE:
			tvHint.setVisibility(View.GONE);
			layoutCardPay.setVisibility(View.GONE);
			layoutPay.setVisibility(View.VISIBLE);
			layoutPay.setMealInfo(order);
			layoutPay.setOnResultClickListener(new PayView.OnResultClickListener() {

				@Override
				public void onResult(int result) {
					// Failure, success and cancel all leave the screen the same way; any other
					// result keeps the user here.
					switch (result) {
					case PayView.PAY_FAILED:
					case PayView.PAY_SUCCESS:
					case PayView.PAY_CANCEL:
						handleBack();
						break;
					}
				}
			});
			break;
		case Constant.PAY_TYPE_OFFLINE:
			tvHint.setVisibility(View.VISIBLE);
			layoutPay.setVisibility(View.GONE);
			layoutCardPay.setVisibility(View.GONE);
			break;
		case Constant.PAY_TYPE_CARD: // 卡支付
			tvHint.setVisibility(View.GONE);
			layoutPay.setVisibility(View.GONE);
			layoutCardPay.setVisibility(View.VISIBLE);
			layoutCardPay.requestCards();
			layoutCardPay.setOnAddClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentUtil.turnToFragment(mFragmentManager, FragmentAddCard.class, null, R.id.home_layout, null);
				}
			});
			layoutCardPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Checks run in order: not invalid (unvaild 0), not expired (expired 0), then
					// surplus above zero; the first failing check shows its toast and nothing else
					// happens. For example, a valid, unexpired card with surplus 0 shows the
					// used-up message.
					ECard card = layoutCardPay.getItem(position);
					// 是否失效 0:有效 1:无效
					if (card.unvaild == 0) {
						// 是否过期 0:未过期,1过期
						if (card.expired == 0) {
							if (card.surplus > 0) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ECard", layoutCardPay.getItem(position));
								bundle.putLong("OrderID", order.orderid);
								// FragmentAppointment is named as the class to return to once the
								// card spend screen is done.
								bundle.putString("BackClassName", FragmentAppointment.class.getName());
								FragmentUtil.turnToFragment(mFragmentManager, FragmentCardSpend.class, null,
										R.id.home_layout, bundle);
							} else {
								ToastUtils.showText(mActivity, "卡次数已用完", Toast.LENGTH_LONG, true);
							}
						} else {
							ToastUtils.showText(mActivity, "卡已过期", Toast.LENGTH_LONG, true);
						}
					} else {
						ToastUtils.showText(mActivity, "卡已失效", Toast.LENGTH_LONG, true);
					}
				}
			});
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// layoutPay is null until initView has run, so any result arriving earlier is dropped;
		// otherwise the result is forwarded to the payment panel.
		if (layoutPay != null) {
			layoutPay.onActivityResult(requestCode, resultCode, data);
		}
	}

}
