/*
 * Shows the user's contacts. Rows are always read from the local contact table and never straight
 * from a server reply. The first onCreateView posts a person-list request. A good reply replaces
 * every row in the table, and fillData then redraws the list and the count in the title. Any
 * EventBus post with TAG_REFRESH_CONTACTS runs the same request again while the fragment is
 * registered. Each row can be deleted after a confirm dialog, or edited by opening
 * FragmentAddPerson with that contact. A delete request carries the contact's userid as its extra
 * object, and a good reply removes that row from the table and redraws the list.
 */
package com.torriza.client.fragment.my;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.MyApplication;
import com.torriza.client.R;
import com.torriza.client.adapter.MyBaseAdapter;
import com.torriza.client.db.ContactSqlManager;
import com.torriza.client.entity.EContact;
import com.torriza.client.entity.EContactList;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.fragment.common.FragmentAddPerson;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckDelPerson;
import com.torriza.client.net.pck.msgedit.PckPersonList;
import com.torriza.client.util.DialogUtil;
import com.torriza.client.util.Utils;
import com.jalmebex.fragment.BaseFragment;
import com.jalmebex.fragment.FragmentUtil;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ParseJson;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FragmentMyContacts extends MyBaseFragment {
	
	/**
	 * Tag that other screens post on EventBus to make this fragment reload its list from the
	 * server.
	 */
	public static final String TAG_REFRESH_CONTACTS = "tag_refresh_contacts";

	private View view;
	private ListView listview;
	private MyAdapter adapter;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needed so that the @Subscriber method requestNewData receives posts; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		if(view == null) {
			view = inflater.inflate(R.layout.fragment_my_contacts, container, false);
			adapter = new MyAdapter();
			listview = (ListView) view.findViewById(R.id.listview);
			listview.setAdapter(adapter);
			
			// Initial load. The empty string only fills the tag parameter, which the method
			// ignores.
			requestNewData("");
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
			setLeftIsBack();
			// The list and title are filled from the local table at once, before any server reply
			// arrives.
			fillData();
			mActivity.setRightIcon(R.drawable.contacts_add_friend);
			mActivity.setOnRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					// The add button passes only the GOON flag, while a row's edit button passes
					// the contact under "EContact".
					bundle.putBoolean("GOON", true);
					FragmentUtil.turnToFragment(mFragmentManager, FragmentAddPerson.class, null, R.id.my_layout, bundle);
				}
			});
			setOnBackListener(new BaseFragment.OnBackListener() {
				@Override
				public void onBack() {
					// Setting mIsBacked first makes fillData skip the adapter and title after
					// leaving. Clearing the listener makes this handler run only once.
					mIsBacked = true;
					setOnBackListener(null);
					back();
				}
			});
        }		
	}
	
	private void fillData() {
		// Replies that arrive after the user went back do not touch the list or the title.
		if(!mIsBacked) {
			try {
				contacts = ContactSqlManager.getContacts();
				adapter.setData(contacts);
				// A null result still goes to the adapter, and the title then shows a count of 0.
				if(contacts == null) {
					mActivity.setTitle(MyApplication.getInstance().getString(R.string.manager_contacts) + "（0）");
				} else {
					mActivity.setTitle(MyApplication.getInstance().getString(R.string.manager_contacts) + "（" + contacts.size() + "）");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Subscriber(tag = TAG_REFRESH_CONTACTS)
	private void requestNewData(String tag) {
		final PckPersonList pckList = new PckPersonList();
		HttpUtil.post(mActivity, pckList.getUrl(), pckList.toJson(), requestListener, Constant.HTTP_ACTION_PERSON_LIST);
	}
	
	class MyAdapter extends MyBaseAdapter<EContact> {
		class ViewHolder {
			TextView name;
			ImageView sex;
			Button btnDel;
			Button btnEdit;
			TextView phone;
			TextView identityType;
			TextView identityId;
		}
		
		/**
		 * One field shared by every row. Each delete click replaces it, and both dismiss handlers
		 * close whichever dialog was created last.
		 */
		private Dialog dialog = null;
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if(view == null) {
				holder = new ViewHolder();
				view = View.inflate(mActivity, R.layout.item_contact_manager, null);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.sex = (ImageView) view.findViewById(R.id.icon_sex);
				holder.phone = (TextView) view.findViewById(R.id.phone);
				holder.identityType = (TextView) view.findViewById(R.id.identity_type);
				holder.identityId = (TextView) view.findViewById(R.id.identityId);
				holder.btnDel = (Button) view.findViewById(R.id.btn_del);
				holder.btnEdit = (Button) view.findViewById(R.id.btn_edit);
				view.setTag(holder);
			}
			else{
				holder = (ViewHolder) view.getTag();
			}
			final EContact contact = list.get(position);
			holder.name.setText(contact.name);
			// Values other than 0, 1 and 2 change nothing, so a recycled row keeps the icon state
			// of the contact it showed before.
			if(contact.sex == 0) {			//0：未选择 1:男 2:女
				holder.sex.setVisibility(View.GONE);
			} else if(contact.sex == 1) {
				holder.sex.setVisibility(View.VISIBLE);
				holder.sex.setImageResource(R.drawable.sex_man);
			} else if(contact.sex == 2) {
				holder.sex.setVisibility(View.VISIBLE);
				holder.sex.setImageResource(R.drawable.sex_female);
			}
			holder.phone.setText(contact.phone);
			holder.identityType.setText(Utils.getIdentityDesc(contact.certtype));
			holder.identityId.setText(contact.identify);
			// Listeners are set again on every bind, so a recycled row acts on the contact now at
			// its position, not the one it first showed.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog = DialogUtil.createTipDialog(getActivity(), "确定删除联系人：" + contact.name + "?", "删除", null, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							PckDelPerson del = new PckDelPerson();
							del.userid = contact.userid;
							// The id goes with the request, so each delete reply removes its own contact.
							HttpUtil.post(mActivity, del.getUrl(), del.toJson(), requestListener, Constant.HTTP_ACTION_DEL_PERSON, del.userid);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			holder.btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("EContact", contact);
					FragmentUtil.turnToFragment(mFragmentManager, FragmentAddPerson.class, null, R.id.my_layout, bundle);
				}
			});
			return view;
		}
	}
	
	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
		
		@Override
		public void onSuccess(String response, String url, int actionId, Object obj) {
			// The progress bar is hidden for every action before the branch.
			mActivity.hideProgressBar();
			switch (actionId) {
			case Constant.HTTP_ACTION_PERSON_LIST:
				if(HttpUtil.isResponseOK(null, response)) {
					EContactList elist = ParseJson.json2Object(response, EContactList.class);
					// The table is changed only when the reply parses and has a list; otherwise
					// the local rows stay as they were.
					if(elist != null && elist.list != null) {
						// Delete-then-insert replaces the table outright, so an empty server list
						// leaves it empty.
						ContactSqlManager.deleteAll();
						ContactSqlManager.insert(elist.list);
						fillData();
					}
				}
				break;
			case Constant.HTTP_ACTION_DEL_PERSON:
				if(HttpUtil.isResponseOK(mActivity, response)) {
					// obj is the boxed userid sent with this delete request, so the removed row is
					// the one the user confirmed, even if the list changed meanwhile.
					ContactSqlManager.deleteContactById((Long) obj);
					fillData();
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onRequest() {
		}
		
		@Override
		public void onError(String errorMsg, String url, int actionId, Object obj) {
			// Errors only hide the progress bar; the list keeps what the local table held.
			mActivity.hideProgressBar();
		}
	};
	
	/**
	 * The last rows read from the table, the same list given to the adapter; it may be null.
	 */
	private ArrayList<EContact> contacts;
}
