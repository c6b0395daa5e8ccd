/*
 * Shows the about screen: the app version, a hotline entry that starts a call through
 * PhoneNumberUtil, and entries that open the privacy agreement, service agreement and welcome
 * activities. The layout is inflated once and reused, and every tap goes through the single
 * onClick switch.
 */
package com.torriza.client.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriza.client.AgreePrivateActivity;
import com.torriza.client.AgreeServiceActivity;
import com.torriza.client.R;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.welcome.WelcomeActivity;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.PackageUtil;
import com.jalmebex.util.PhoneNumberUtil;

/**
 * 关于
 */
public class FragmentMyAbout extends MyBaseFragment implements View.OnClickListener {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_about, container, false);

            // All four entries share this fragment's onClick, which picks the action by view id.
            view.findViewById(R.id.tv_hotline).setOnClickListener(this);
            view.findViewById(R.id.tv_agree_private).setOnClickListener(this);
            view.findViewById(R.id.tv_agree_service).setOnClickListener(this);

            view.findViewById(R.id.item_welcome).setOnClickListener(this);

            ((TextView) view.findViewById(R.id.tv_version)).setText(PackageUtil.getVersionName(mActivity));

        } else {
            // On reuse the kept view is detached from its old parent so it can be added again.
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

            mActivity.setTitle(R.string.about);
            setLeftIsBack();
            // The right title button is hidden but keeps its space.
            mActivity.setRightVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hotline:
                // Calls the number stored in the hotline string resource.
                PhoneNumberUtil.call(mActivity, getString(R.string.hotline));
                break;

            case R.id.tv_agree_private:
                startActivity(new Intent(mActivity, AgreePrivateActivity.class));
                break;

            case R.id.tv_agree_service:
                startActivity(new Intent(mActivity, AgreeServiceActivity.class));
                break;

            case R.id.item_welcome:
                // Opens the welcome activity on top of this screen.
                startActivity(new Intent(mActivity, WelcomeActivity.class));
                break;

            default:
                break;
        }
    }

}
