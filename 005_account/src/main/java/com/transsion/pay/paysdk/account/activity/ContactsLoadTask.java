/*
 * Reads the device contacts off the main thread and shows them in ContactActivity. doInBackground
 * queries every contact and then its phone rows, building one MyContactsBean per contact;
 * onPostExecute runs on the main thread, caches a non-empty list as JSON under "sp_contract_list"
 * and fills the adapter, or shows the no-data view otherwise.
 */
package com.transsion.pay.paysdk.account.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;

import com.transsion.pay.paysdk.account.bean.MyContactsBean;
import com.transsion.pay.paysdk.manager.pay.PayUtil;
import com.transsion.pay.paysdk.manager.utils.SPUtils;

import java.util.ArrayList;

public class ContactsLoadTask extends AsyncTask<Void, Void, ArrayList<MyContactsBean>> {

    public final ContactActivity activity;

    public ContactsLoadTask(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(ArrayList<MyContactsBean> myContactsBeans) {
        super.onPostExecute(myContactsBeans);
        // Only a non-empty result is written to the cache, so an empty read leaves any earlier
        // cached list in place.
        if (myContactsBeans != null && !myContactsBeans.isEmpty()) {
            String contactListJson = PayUtil.toJson(myContactsBeans);
            SPUtils.setParam(activity, "sp_contract_list", contactListJson);
            activity.friendsLayout.setVisibility(View.VISIBLE);
            activity.adapter.setItems(myContactsBeans, false);
            activity.friendsList.setVisibility(View.VISIBLE);
            activity.noDataView.setVisibility(View.GONE);
        } else {
            // This branch only shows noDataView; friendsList and friendsLayout keep their current
            // visibility.
            activity.noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ArrayList<MyContactsBean> doInBackground(Void... voids) {
        ArrayList<MyContactsBean> al = new ArrayList<MyContactsBean>();
        Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (c.moveToNext()){
            MyContactsBean  ci = new MyContactsBean();
            String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
            ci.name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            ci.photoUri = c.getString(c.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            // Phone rows are matched by CONTACT_ID; with several numbers the loop keeps only the
            // last, stripped of dashes and spaces, so "555-12 34" becomes "5551234".
            Cursor pc =activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+contactId,null,null);
            while (pc.moveToNext()){
                ci.phone=pc.getString(pc.getColumnIndex("data1")).replace("-","").replace(" ","");
            }

            al.add(ci);
            pc.close();
        }
        c.close();
        return al;
    }
}
