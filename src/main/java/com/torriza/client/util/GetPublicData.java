package com.torriza.client.util;

import com.android.http.RequestManager;
import com.torriza.client.MyApplication;
import com.torriza.client.db.CitySqlManager;
import com.torriza.client.db.ContactSqlManager;
import com.torriza.client.db.HospitalSqlManager;
import com.torriza.client.entity.EAccount;
import com.torriza.client.entity.ECityCheck;
import com.torriza.client.entity.EContactList;
import com.torriza.client.entity.EHospitalCheck;
import com.torriza.client.entity.EMealList;
import com.torriza.client.net.HttpUtil;
import com.torriza.client.net.pck.authorize.PckLogin;
import com.torriza.client.net.pck.msgedit.PckPersonList;
import com.torriza.client.net.pck.version.PckCityList;
import com.torriza.client.net.pck.version.PckHospitalList;
import com.torriza.client.net.pck.version.PckMealList;
import com.jalmebex.log.SysPrint;
import com.jalmebex.util.ParseJson;

public class GetPublicData {

    // action ids: 106 hospitals, 107 cities, 203 login, 308 meals, 404 contacts
    static private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onRequest() {

        }

        @Override
        public void onSuccess(String jsonData,String signatureKey, int actionType, Object obj) {
            switch (actionType) {
                case 107: {
                    String cJson = jsonData;
                    if (HttpUtil.isResponseOK(null, cJson)) {
                        ECityCheck version = ParseJson.json2Object(cJson, ECityCheck.class);
                        if (version != null && version.list != null && version.list.size() > 0) {
                            CitySqlManager.deleteAll();
                            CitySqlManager.insert(version.list);
                            SysPrint.out("dzb query citys:" + CitySqlManager.getAll().size());
                        }
                    }
                    break;
                }
                case 106: {
                    String hJson = jsonData;
                    if (HttpUtil.isResponseOK(null, hJson)) {
                        EHospitalCheck version = ParseJson.json2Object(hJson, EHospitalCheck.class);
                        if (version != null && version.list != null && version.list.size() > 0) {
                            HospitalSqlManager.deleteAll();
                            HospitalSqlManager.insert(version.list);
                        }
                    }
                    break;
                }
                case 203: {
                    String lJson = jsonData;
                    if (HttpUtil.isResponseOK(null, lJson)) {
                        EAccount account = ParseJson.json2Object(lJson, EAccount.class);
                        if (account != null) {
                            MyApplication.setAccount(account);
                            PreferenceUtil.saveString(MyApplication.getInstance(), "Cookie", account.cookie);
                            syncContacts();
                        }
                    }
                    break;
                }
                case 404: {
                    String cJson3 = jsonData;
                    if (HttpUtil.isResponseOK(null, cJson3)) {
                        EContactList list = ParseJson.json2Object(cJson3, EContactList.class);
                        if (list != null && list.list != null) {
                            ContactSqlManager.deleteAll();
                            ContactSqlManager.insert(list.list);
                        }
                    }
                    break;
                }
                case 308: {
                    String cJson4 = jsonData;
                    if (HttpUtil.isResponseOK(null, cJson4)) {
                        MyApplication.mealList = ParseJson.json2Object(cJson4, EMealList.class);
                    }
                    break;
                }
            }
        }

        @Override
        public void onError(String errorMsg,String signatureKey, int actionType, Object obj) {

        }

    };

    public static void getCityData() {
        PckCityList pck = new PckCityList();
        HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, 107);
    }

    public static void getHospitalData() {
        PckHospitalList pck = new PckHospitalList();
        HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, 106);
    }

    public static void autoLogin() {
        String pwd = PreferenceUtil.getString(MyApplication.getInstance(), "LoginMM", "");
        if (!"".equals(pwd)) {
            PckLogin pck = new PckLogin();
            pck.name = PreferenceUtil.getString(MyApplication.getInstance(), "LoginAccount", "");
            pck.passwd = PreferenceUtil.getString(MyApplication.getInstance(), "LoginMM", "");
            HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, 203);
        }
    }
    

    public static void syncContacts() {
    	PckPersonList pckList = new PckPersonList();
    	HttpUtil.post(null, pckList.getUrl(), pckList.toJson(), requestListener, 404);
    }

    public static void getMeals() {
        PckMealList pck = new PckMealList();
        HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, 308);
    }

}
