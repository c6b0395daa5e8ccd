/*
 * Shows a form for adding a person or editing an existing one: name, phone, ID number, ID type and
 * sex. When the submit button is tapped, it checks the input and sends it to the server.
 * onCreateView reads an optional EContact from the arguments; if one is present, oper becomes 1
 * and initView pre-fills the fields, otherwise oper stays 0 and a submit adds a new person.
 * onClick copies the checked input into contact and calls toServerAdd or toServerModify.
 * requestListener handles the reply: it writes the contact to the local database through
 * ContactSqlManager, then either closes the screen or clears the form. The certtype field, set
 * from the type dialog or from the edited contact, is the ID type both requests send.
 */
package com.torriza.client.fragment.common;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
import com.torriza.client.R;
import com.torriza.client.db.ContactSqlManager;
import com.torriza.client.entity.EContact;
import com.torriza.client.entity.EContactSubmitResult;
import com.torriza.client.fragment.MyBaseFragment;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.msgedit.PckAddPerson;
import com.torriza.client.net.pck.msgedit.PckModifyPerson;
import com.torriza.client.util.Utils;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.DeviceUtil;
import com.jalmebex.util.IdcardInfoExtractor;
import com.jalmebex.util.IdcardValidator;
import com.jalmebex.util.ParseJson;
import com.jalmebex.util.PhoneNumberUtil;
import com.jalmebex.util.ToastUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class FragmentAddPerson extends MyBaseFragment implements View.OnClickListener {

    private View view;
    private EditText name;
    private CheckBox cbMan;
    private CheckBox cbFemal;
    private EditText phone;
    private EditText identify;
    private Button btnOper;
    /**
     * Null in add mode until the first valid submit creates it; that same object then gets the
     * server userid and is written to the database.
     */
    private EContact contact;
    private TextView tvType;
    private IdcardValidator ivValidator;
    /**
     * Set true only by the tv_sfz choice in the type dialog and false by the other four; when
     * true, submit also requires the number to pass ivValidator.
     */
    private boolean isSFZ = false;
    /**
     * ID type sent to the server; stays 0 until a dialog choice or the edited contact sets it.
     */
    private int certtype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ivValidator = new IdcardValidator();
        // The inflated view is kept between calls, so when the fragment is shown again its old
        // view, typed input included, is detached from its former parent and returned instead of
        // rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_add_person, container, false);
            if (getArguments() != null) {
                // The "EContact" argument carries the person to edit; its presence is what
                // switches a submit to toServerModify.
                contact = (EContact) getArguments().getSerializable("EContact");
                if (contact != null) {
                    oper = 1;//是修改
                }
            }
            initView();
        } else {
            removeFromParent(view);
        }
        return view;
    }

    /**
     * 初始化标题栏
     */
    public void initTitle() {
        if (mActivity == null) {
            SysPrint.out("Fragment activity is null");
        } else {
            hideBottomView();
            // contact is null only in add mode before any submit, so this picks the add or edit
            // title.
            if (contact == null) {
                mActivity.setTitle("添加人员");
            } else {
                mActivity.setTitle("编辑");
            }
            setLeftIsBack();
            mActivity.setRightVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        name = (EditText) view.findViewById(R.id.et_name);
        cbMan = (CheckBox) view.findViewById(R.id.ck_man);
        cbFemal = (CheckBox) view.findViewById(R.id.ck_femal);
        phone = (EditText) view.findViewById(R.id.et_tel);
        tvType = (TextView) view.findViewById(R.id.tv_cardid_type);
        identify = (EditText) view.findViewById(R.id.et_cardid);
        btnOper = (Button) view.findViewById(R.id.btn_add);
        btnOper.setOnClickListener(this);
        tvType.setOnClickListener(this);
        identify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The sex boxes are filled from the number only while the type label equals this
                // fixed text; for any other label the listener does nothing.
                if ("\u8eab\u4efd\u8bc1".equals(tvType.getText().toString())) {
                    int len = identify.getText().toString().trim().length();
                    // Only 15- and 18-character numbers are checked; any other length clears both
                    // boxes, so a half-typed number shows no sex.
                    if (len == 15 || len == 18) {
                        if (ivValidator.isValidatedAllIdcard(s.toString())) {
                            int sex = IdcardInfoExtractor.getSexByIdcard(s
                                    .toString());
                            // Only the parity of the extracted value matters: an even value such
                            // as 4 checks the female box, an odd value such as 7 checks the male
                            // box.
                            if (sex % 2 == 0) {
                                cbMan.setChecked(false);
                                cbFemal.setChecked(true);
                            } else {
                                cbMan.setChecked(true);
                                cbFemal.setChecked(false);
                            }
                        } else {
                            cbMan.setChecked(false);
                            cbFemal.setChecked(false);
                        }
                    } else {
                        cbMan.setChecked(false);
                        cbFemal.setChecked(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // These two listeners make the boxes exclusive: checking one unchecks the other, but
        // unchecking leaves both clear, so "neither" is possible and is caught at submit.
        cbMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cbFemal.setChecked(false);
                }
            }
        });
        cbFemal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    cbMan.setChecked(false);
                }
            }
        });
        // Edit mode: the form is filled from contact. Setting identify fires the TextWatcher
        // above, but the block below then sets the sex boxes explicitly.
        if (contact != null) {
            name.setText(contact.name);
            phone.setText(contact.phone);
            identify.setText(contact.identify);
            btnOper.setText("完成");
            tvType.setText(Utils.getIdentityDesc(contact.certtype));
            // Copying certtype here matters: without it, an edit submitted without reopening the
            // type dialog would send 0.
            certtype = contact.certtype;
            tvType.setText(Utils.getIdentityDesc(certtype));
            // For this type, sex is derived from the number and the boxes are locked. Other types
            // unlock the boxes and take contact.sex: 1 checks male, 2 checks female, and any other
            // value leaves both clear.
            if ("身份证".equals(tvType.getText().toString())) {
                cbMan.setEnabled(false);
                cbFemal.setEnabled(false);
                if (ivValidator
                        .isValidatedAllIdcard(contact.identify)) {
                    int sex = IdcardInfoExtractor
                            .getSexByIdcard(contact.identify);
                    if (sex % 2 == 0) {
                        cbMan.setChecked(false);
                        cbFemal.setChecked(true);
                    } else {
                        cbMan.setChecked(true);
                        cbFemal.setChecked(false);
                    }
                } else {
                    cbMan.setChecked(false);
                    cbFemal.setChecked(false);
                }
            } else {
                cbMan.setEnabled(true);
                cbFemal.setEnabled(true);
                cbMan.setChecked(contact.sex == 1);
                cbFemal.setChecked(contact.sex == 2);
            }
        }
    }

    /**
     * 0 means add and 1 means modify; only onCreateView changes it.
     */
    int oper = 0;
    /**
     * One listener serves both requests, and actionId tells them apart. Every callback re-enables
     * btnOper, which onClick disabled before posting.
     */
    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {
        @Override
        public void onSuccess(String response, String url, int actionId,
                              Object obj) {
            btnOper.setEnabled(true);
            // actionId is the id given to HttpUtil.post: HTTP_ACTION_ADD_PERSON from toServerAdd,
            // HTTP_ACTION_MODIFY_PERSON from toServerModify. Other ids are ignored.
            switch (actionId) {
                case Constant.HTTP_ACTION_ADD_PERSON:
                    // When isResponseOK returns false, nothing more happens here apart from the
                    // button being re-enabled.
                    if (HttpUtil.isResponseOK(mActivity, response)) {
                        EContactSubmitResult ese = ParseJson.json2Object(
                                response, EContactSubmitResult.class);
                        if (ese != null) {
                            // The reply holds a list of ids; the first is used as the new person's
                            // userid, since toServerAdd always sends exactly one person.
                            contact.userid = ese.userid.get(0);
                            ContactSqlManager.insertContact(contact);
                            // Posts an empty event under tag_refresh_contacts so subscribers
                            // registered for that tag reload their contact lists.
                            EventBus.getDefault().post("", "tag_refresh_contacts");
                            ToastUtils.showText(mActivity, "添加成功", Toast.LENGTH_LONG, true);
                            // With GOON set to true, the text fields are cleared for another entry
                            // instead of closing; the sex boxes and the type label keep their
                            // values.
                            if (getArguments() != null && getArguments().getBoolean("GOON", false)) {
                                name.setText("");
                                phone.setText("");
                                identify.setText("");
                            } else {
                                back();
                            }
                        } else {
                            ToastUtils.showText(mActivity, "添加失败", Toast.LENGTH_LONG, true);
                        }
                    }
                    break;
                case Constant.HTTP_ACTION_MODIFY_PERSON:
                    if (HttpUtil.isResponseOK(mActivity, response)) {
                        // The local row is found by contact.id and overwritten with the values now
                        // held in contact.
                        ContactSqlManager.updateContactByName(contact.id,
                                contact.buildContentValues());
                        ToastUtils.showText(mActivity, "编辑成功", Toast.LENGTH_LONG, true);
                        back();
                    }
                    break;
            }
        }

        @Override
        public void onRequest() {

        }

        @Override
        public void onError(String errorMsg, String url, int actionId,
                            Object obj) {
            btnOper.setEnabled(true);
            // Only the two known ids get a failure toast, but the button is re-enabled for any id.
            switch (actionId) {
                case Constant.HTTP_ACTION_ADD_PERSON:
                    ToastUtils.showText(mActivity, "添加失败", Toast.LENGTH_LONG, true);
                    break;
                case Constant.HTTP_ACTION_MODIFY_PERSON:
                    ToastUtils.showText(mActivity, "编辑失败", Toast.LENGTH_LONG, true);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cardid_type:
                // The ID-type menu is built fresh on each tap. Each of its five choices closes the
                // dialog, sets certtype and isSFZ, and copies its own label into tvType, where the
                // TextWatcher and initView later compare it.
                final Dialog dialog = new Dialog(mActivity,
                        R.style.dialog_get_photo);
                View view = View.inflate(mActivity,
                        R.layout.dialog_identity_menu, null);
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                TextView tvSFZ = (TextView) view.findViewById(R.id.tv_sfz);
                TextView tvHZ = (TextView) view.findViewById(R.id.tv_hz);
                TextView tvJGZ = (TextView) view.findViewById(R.id.tv_jgz);
                TextView tvGATXZ = (TextView) view.findViewById(R.id.tv_gatxz);
                TextView tvTBZ = (TextView) view.findViewById(R.id.tv_tbz);

                tvSFZ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // This choice locks the sex boxes against manual change; the other four
                        // choices unlock them.
                        isSFZ = true;
                        certtype = Constant.IDENTITY_ID_SFZ;
                        cbFemal.setEnabled(false);
                        cbMan.setEnabled(false);
                        tvType.setText(((TextView) arg0).getText().toString());
                    }
                });
                tvHZ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        isSFZ = false;
                        certtype = Constant.IDENTITY_ID_HZ;
                        cbFemal.setEnabled(true);
                        cbMan.setEnabled(true);
                        tvType.setText(((TextView) arg0).getText().toString());
                    }
                });
                tvJGZ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        isSFZ = false;
                        certtype = Constant.IDENTITY_ID_JGZ;
                        cbFemal.setEnabled(true);
                        cbMan.setEnabled(true);
                        tvType.setText(((TextView) arg0).getText().toString());
                    }
                });
                tvGATXZ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        isSFZ = false;
                        certtype = Constant.IDENTITY_ID_GATXZ;
                        cbFemal.setEnabled(true);
                        cbMan.setEnabled(true);
                        tvType.setText(((TextView) arg0).getText().toString());
                    }
                });
                tvTBZ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        isSFZ = false;
                        certtype = Constant.IDENTITY_ID_TBZ;
                        cbFemal.setEnabled(true);
                        cbMan.setEnabled(true);
                        tvType.setText(((TextView) arg0).getText().toString());
                    }
                });
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Stretches the dialog to the screen width reported by DeviceUtil.
                lp.width = DeviceUtil.getScreenW(mActivity);
                dialogWindow.setAttributes(lp);
                dialog.show();
                break;
            case R.id.btn_add:
                // Checks run in this order: name, type label, ID number, validator (only when
                // isSFZ is set), sex, phone. The first failure shows an error or toast and stops,
                // so nothing is sent.
                String nameStr = name.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    name.setError("姓名不能为空");
                } else {
                    // All spaces are removed before the length check, so "张 三" counts as 2
                    // characters and is stored as "张三"; anything over 6 after stripping is
                    // rejected.
                    nameStr = nameStr.replaceAll(" ", "");
                    if (nameStr.trim().length() > 6) {
                        name.setError("最多6个汉字");
                    } else {
                        // An empty type label blocks submit with a centred toast.
                        if (TextUtils.isEmpty(tvType.getText().toString())) {
                            ToastUtils.showText(getActivity(), "请选择证件类型",
                                    Toast.LENGTH_SHORT, true,
                                    Gravity.CENTER);
                        } else {
                            String idStr = identify.getText().toString().trim();
                            if (TextUtils.isEmpty(idStr)) {
                                identify.setError("证件号不能为空");
                            } else {
                                if (isSFZ) {
                                    if (!ivValidator
                                            .isValidatedAllIdcard(idStr)) {
                                        identify.setError("身份证号码有误，请核实");
                                        return;
                                    }
                                }
                                if (!cbFemal.isChecked() && !cbMan.isChecked()) {
                                    ToastUtils.showText(getActivity(), "请选择性别",
                                            Toast.LENGTH_SHORT, true);
                                    return;
                                }
                                String phoneStr = phone.getText().toString()
                                        .trim();
                                // An empty phone is accepted; a non-empty phone must pass
                                // PhoneNumberUtil.isMobileNum, or it gets an error.
                                if (TextUtils.isEmpty(phoneStr)
                                        || PhoneNumberUtil
                                        .isMobileNum(phoneStr)) {
                                    // In add mode the EContact is created on the first valid
                                    // submit and reused on later taps, for example after a network
                                    // error.
                                    if (contact == null) {
                                        contact = new EContact();
                                    }
                                    contact.name = nameStr;
                                    contact.phone = phoneStr;
                                    contact.identify = idStr;
                                    contact.certtype = certtype;
                                    // Sex is encoded for the server as 1 for male and 2 for
                                    // female.
                                    if (cbMan.isChecked()) {
                                        contact.sex = 1;
                                    } else if (cbFemal.isChecked()) {
                                        contact.sex = 2;
                                    } else {
                                        contact.sex = 0;
                                    }
                                    // Stays disabled until requestListener reports success or
                                    // error, so a second tap cannot send the same request twice.
                                    btnOper.setEnabled(false);
                                    if (oper == 0) {// 添加
                                        toServerAdd();
                                    } else {
                                        toServerModify();
                                    }
                                } else {
                                    phone.setError("手机号码输入有误，请核实");
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends a batch holding one person, tagged with HTTP_ACTION_ADD_PERSON so requestListener can
     * match the reply.
     */
    private void toServerAdd() {
        PckAddPerson pp = new PckAddPerson();
        pp.users = new ArrayList<PckAddPerson.Person>();
        PckAddPerson.Person user = pp.new Person();
        user.name = contact.name;
        user.phone = contact.phone;
        user.identify = contact.identify;
        user.sex = contact.sex;
        // certtype is read from the field, which holds the same value onClick just copied into
        // contact.
        user.certtype = certtype;
        pp.users.add(user);
        HttpUtil.post(mActivity, pp.getUrl(), pp.toJson(), requestListener,
                Constant.HTTP_ACTION_ADD_PERSON);
    }

    /**
     * Sends the edit under HTTP_ACTION_MODIFY_PERSON. contact.userid identifies the record on the
     * server.
     */
    private void toServerModify() {
        PckModifyPerson pp = new PckModifyPerson();
        // userid comes from the EContact argument when editing, or from the add reply stored in
        // requestListener.
        pp.userid = contact.userid;
        pp.name = contact.name;
        pp.phone = contact.phone;
        pp.identify = contact.identify;
        pp.sex = contact.sex;
        pp.certtype = certtype;
        HttpUtil.post(mActivity, pp.getUrl(), pp.toJson(), requestListener,
                Constant.HTTP_ACTION_MODIFY_PERSON);
    }
}
