/*
 * Pays for an existing order passed in as "EPriceDetail": the order's own paytype picks either the
 * online payment panel or the card list. Like the appointment success screen, it listens on the
 * default EventBus for "tag_get_cards" between onCreateView and onDestroy to reload the cards. A
 * finished online payment calls back(). Choosing a usable card opens FragmentCardSpend in
 * order_layout, with this class as the return target.
 */
package com.torriza.client.fragment.home.appointment;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FragmentPay extends MyBaseFragment {

	private View view;

	private PayView viewPay;
	private CardPayView viewCardPay;
	private EPriceDetail order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered on each onCreateView, including when the cached view is reused.
		EventBus.getDefault().register(this);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_pay, container, false);

			// Read only on the first inflation; the arguments must hold an EPriceDetail, since
			// initView reads order.paytype straight away.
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
			mActivity.setTitle("立即支付");
			mActivity.setRightVisibility(View.GONE);
			setLeftIsBack();
		}
	}

	@Subscriber(tag = "tag_get_cards")
	private void getCards(String tag) {
		// Assumes initView has already assigned viewCardPay.
		viewCardPay.requestCards();
	}

	private void initView() {
		viewPay = (PayView) view.findViewById(R.id.view_pay);
		viewCardPay = (CardPayView) view.findViewById(R.id.view_cardpay);
		// Only online and card payment are handled; any other value leaves both panels as the
		// layout defines them.
		switch (order.paytype) {
		case Constant.PAY_TYPE_ONLINE:
			// For online payment only the card panel is hidden; the payment panel keeps its layout
			// visibility.
			viewCardPay.setVisibility(View.GONE);
			viewPay.setMealInfo(order);
			viewPay.setOnResultClickListener(new PayView.OnResultClickListener() {

				@Override
				public void onResult(int result) {
					// Failure, success and cancel all go back; any other result keeps the user here.
					switch (result) {
					case PayView.PAY_FAILED:
					case PayView.PAY_SUCCESS:
					case PayView.PAY_CANCEL:
						back();
						break;
					}
				}
			});
			break;
		case Constant.PAY_TYPE_CARD: // 卡支付
			viewPay.setVisibility(View.GONE);
			viewCardPay.setVisibility(View.VISIBLE);
			viewCardPay.requestCards();
			viewCardPay.setOnAddClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the add-card screen in order_layout; a later "tag_get_cards" post
					// reloads the list through getCards.
					FragmentUtil.turnToFragment(mFragmentManager, FragmentAddCard.class, null, R.id.order_layout, null);
				}
			});
			viewCardPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The same checks as on the appointment screen, in order: unvaild 0, expired
					// 0, then surplus above zero. For example, a card with expired 1 stops at the
					// expired toast whatever its surplus.
					ECard card = viewCardPay.getItem(position);
					// 是否失效 0:有效 1:无效
					if (card.unvaild == 0) {
						// 是否过期 0:未过期,1过期
						if (card.expired == 0) {
							if (card.surplus > 0) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("ECard", viewCardPay.getItem(position));
								bundle.putLong("OrderID", order.orderid);
								// Naming FragmentPay as the return class lets the card spend
								// screen come back to this payment screen.
								bundle.putString("BackClassName", FragmentPay.class.getName());
								FragmentUtil.turnToFragment(mFragmentManager, FragmentCardSpend.class, null,
										R.id.order_layout, bundle);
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
		// Unlike the appointment success screen there is no null check here, so this assumes
		// initView has run; results are passed to the payment panel.
		viewPay.onActivityResult(requestCode, resultCode, data);
	}

}
