/*
 * Fetches shared data in the background and stores it locally. Each public method builds a request
 * packet and posts it with its own action code, and all of them share one static listener. That
 * listener picks the handling by action code, writes successful results into the SQLite managers
 * or into MyApplication, and ignores errors. The flow is chained: a successful autoLogin stores
 * the account and then calls syncContacts.
 */
package com.torriza.client.util;

import com.android.http.RequestManager;
import com.torriza.client.Constant;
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

    /**
     * Static and shared, so a new action code sent through it needs a matching case in onSuccess
     * or its response is dropped.
     */
    static private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onRequest() {

        }

        @Override
        public void onSuccess(String jsonData,String signatureKey, int actionType, Object obj) {
            // Every case first checks HttpUtil.isResponseOK and does nothing if the server reports
            // failure.
            switch (actionType) {
                case Constant.HTTP_ACTION_GET_CITY: {
                    if (HttpUtil.isResponseOK(null, jsonData)) {
                        ECityCheck version = ParseJson.json2Object(jsonData, ECityCheck.class);
                        // The city table is replaced only when the response holds at least one
                        // city, so an empty or unparsable list keeps the old rows. The log line
                        // re-reads the table to show the stored count.
                        if (version != null && version.list != null && version.list.size() > 0) {
                            CitySqlManager.deleteAll();
                            CitySqlManager.insert(version.list);
                            SysPrint.out("dzb query citys:" + CitySqlManager.getAll().size());
                        }
                    }
                    break;
                }
                case Constant.HTTP_ACTION_GET_HOSPITAL: {
                    if (HttpUtil.isResponseOK(null, jsonData)) {
                        EHospitalCheck version = ParseJson.json2Object(jsonData, EHospitalCheck.class);
                        // Same rule as cities: an empty list never wipes the stored hospitals.
                        if (version != null && version.list != null && version.list.size() > 0) {
                            HospitalSqlManager.deleteAll();
                            HospitalSqlManager.insert(version.list);
                        }
                    }
                    break;
                }
                case Constant.HTTP_ACTION_LOGIN: {
                    if (HttpUtil.isResponseOK(null, jsonData)) {
                        EAccount account = ParseJson.json2Object(jsonData, EAccount.class);
                        // The cookie is saved under "Cookie" before contacts are requested. The
                        // contact sync is sent only after a successful login, so it runs with the
                        // new account.
                        if (account != null) {
                            MyApplication.setAccount(account);
                            PreferenceUtil.saveString(MyApplication.getInstance(), "Cookie", account.cookie);
                            syncContacts();
                        }
                    }
                    break;
                }
                case Constant.HTTP_ACTION_PERSON_LIST: {
                    if (HttpUtil.isResponseOK(null, jsonData)) {
                        EContactList list = ParseJson.json2Object(jsonData, EContactList.class);
                        // Unlike cities and hospitals, a non-null but empty list still clears the
                        // stored contacts, because only null is checked.
                        if (list != null && list.list != null) {
                            ContactSqlManager.deleteAll();
                            ContactSqlManager.insert(list.list);
                        }
                    }
                    break;
                }
                case Constant.HTTP_ACTION_MEAL_INFO: {
                    if (HttpUtil.isResponseOK(null, jsonData)) {
                        // The parse result is assigned without a null check, so a response that
                        // fails to parse replaces any earlier mealList.
                        MyApplication.mealList = ParseJson.json2Object(jsonData, EMealList.class);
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
        HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_GET_CITY);
    }

    public static void getHospitalData() {
        PckHospitalList pck = new PckHospitalList();
        HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_GET_HOSPITAL);
    }

    /**
     * Runs only when a password is stored under "LoginMM". With nothing saved, no request is sent
     * and no callback follows.
     */
    public static void autoLogin() {
        String pwd = PreferenceUtil.getString(MyApplication.getInstance(), "LoginMM", "");
        if (!"".equals(pwd)) {
            PckLogin pck = new PckLogin();
            pck.name = PreferenceUtil.getString(MyApplication.getInstance(), "LoginAccount", "");
            pck.passwd = PreferenceUtil.getString(MyApplication.getInstance(), "LoginMM", "");
            HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_LOGIN);
        }
    }
    

    public static void syncContacts() {
    	PckPersonList pckList = new PckPersonList();
    	HttpUtil.post(null, pckList.getUrl(), pckList.toJson(), requestListener, Constant.HTTP_ACTION_PERSON_LIST);
    }

    public static void getMeals() {
        PckMealList pck = new PckMealList();
        HttpUtil.post(null, pck.getUrl(), pck.toJson(), requestListener, Constant.HTTP_ACTION_MEAL_INFO);
    }

}
