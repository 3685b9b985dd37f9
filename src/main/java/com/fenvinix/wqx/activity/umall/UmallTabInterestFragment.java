package com.fenvinix.wqx.activity.umall;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.ContactsInfo;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.RequestAddContacts;
import com.fenvinix.wqx.http.httpbean.RequestList;

import java.util.List;

import org.json.JSONObject;

/**
 * 猜你喜欢: goods picked for the user, ten a page. Pulling up loads the next page under the list.
 * When the page first loads for a logged-in user, the phone's address book is imported first
 * (shop/importAdrBook), and the goods are asked for after that.
 */
public class UmallTabInterestFragment extends UmallTabRFragment {
    private boolean contactsImported = false;

    public UmallTabInterestFragment() {
        refreshType = TYPE_INT;
    }

    @Override
    protected void loadFirstPage() {
        if (!contactsImported && App.getsInstance().isLogin()) {
            contactsImported = true;
            requestAddContacts();
        } else {
            requestGoods(1);
        }
    }

    /**
     * Sends the phone's contacts (names and numbers, as JSON) and then loads the first page, whatever
     * the reply.
     */
    private void requestAddContacts() {
        List<ContactsInfo> contactsInfos = new GetContactsInfo(getActivity()).getLocalContactsInfos();
        if (contactsInfos.size() == 0) {
            requestGoods(1);
            return;
        }
        RequestAddContacts requestAddContacts = new RequestAddContacts();
        requestAddContacts.setList(App.getsInstance().getGson().toJson(contactsInfos));
        HTTP.doVolleyRequest(HTTP.URL_TYPE.GOODS_ADD_PHONE, requestAddContacts, new RequestListener() {
            @Override
            public void onRequestSuc(JSONObject response) {
                requestGoods(1);
            }

            @Override
            public void onRequestFail(VolleyError error) {
                requestGoods(1);
            }
        });
    }

    @Override
    protected void requestGoods(int pageNum) {
        requestGoods(HTTP.URL_TYPE.GOODS_INTEREST, new RequestList(), pageNum);
    }
}
