/*
 * Shows a searchable, sectioned list of countries and their dialing codes. When the view is set
 * up, a background task parses an embedded JSON table into SelectCountry items while the search
 * field is disabled; when it finishes, the full list is stored in countries and handed to the
 * adapter. Typing in the search field filters that stored list by name prefix and replaces the
 * adapter's items, and an item decoration marks a section wherever the first letter changes in
 * whatever list is shown. Each row shows the name and code and gets a click listener built from
 * its country. initView uses the views that initData looks up, so initData must run first.
 */
package com.transsion.pay.paysdk.account.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.pay.paysdk.account.R;
import com.transsion.pay.paysdk.account.adapter.CachedViewHolder;
import com.transsion.pay.paysdk.account.adapter.CountryIndexDecoration;
import com.transsion.pay.paysdk.account.adapter.SimpleListAdapter;
import com.transsion.pay.paysdk.account.base.BaseActivity;
import com.transsion.pay.paysdk.account.bean.AccountRequest;
import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugs into BaseActivity through the overridden hooks below; its public fields are shared by the
 * loading task, the search listeners, the row binding and the section decoration.
 */
public class SelectCountryActivity extends BaseActivity{

    /**
     * Created at the end of initView; the load task's onPostExecute and the search watcher both
     * push lists into it, and the section decoration reads its current items.
     */
    public SimpleListAdapter<AccountRequest.SelectCountry> adapter;
    public RecyclerView recyclerView;
    public EditText searchView;
    /**
     * Full, unfiltered country list. It stays null until the load task finishes, and the search
     * watcher uses that null to tell that no data exists yet; filtering never writes to it, so
     * clearing the search brings back every entry.
     */
    public List<AccountRequest.SelectCountry> countries;

    /**
     * The layout must provide the recycler_view and search_view ids that initData looks up; a
     * missing id leaves that field null.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_select_country;
    }

    /**
     * Left empty: this screen shows loading only by disabling the search field while the country
     * table is parsed.
     */
    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Left empty, so calls to show or hide a dialog have no effect on this screen.
     */
    @Override
    public void setDialogVisible(boolean visible) {

    }

    /**
     * The title is read from the string resources each time this is called.
     */
    @Override
    public String getPageTitle() {
        return getString(R.string.select_country);
    }

    /**
     * Only binds the two views and loads no data. initView calls methods on both fields without
     * null checks, so they must be set here first.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchView = (EditText) findViewById(R.id.search_view);

    }

    /**
     * Starts the load first, then wires the search field, builds the adapter and attaches it.
     * Creating the adapter after starting the task still works when this runs on the main thread:
     * onPostExecute is delivered on the main thread, so it cannot run until this method has
     * returned and adapter is assigned.
     */
    @Override
    public void initView() {
        // Runs on THREAD_POOL_EXECUTOR, the parallel pool, rather than the default serial
        // executor, so this parse is not queued behind other AsyncTasks started with execute().
        new AsyncTask<Void, Void, List<AccountRequest.SelectCountry>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Blocks typing while the list is still being parsed; the watcher below also
                // ignores input until countries is set.
                searchView.setEnabled(false);
            }

            @Override
            protected void onPostExecute(List<AccountRequest.SelectCountry> selectCountries) {
                super.onPostExecute(selectCountries);
                // Assigned on the main thread, the same thread the text watcher reads it from, so
                // the two need no locking between them.
                countries = selectCountries;
                searchView.setEnabled(true);
                // Shows the full list whatever the search field holds; the watcher refilters only
                // on the next text change.
                adapter.setItems(countries, false);
            }

            @Override
            protected List<AccountRequest.SelectCountry> doInBackground(Void... voids) {
                // Built fresh on each run. Entries added before a parse error are still returned,
                // so the result is never null but may be partial or empty.
                List<AccountRequest.SelectCountry> data = new ArrayList<>();
                // Start time for the elapsed-milliseconds log written after parsing.
                final long timeBefore = System.currentTimeMillis();
                // Dialing codes and mcc values stay strings. Parsing them as numbers would turn
                // "000" into 0 and lose the three-digit form. Dialing codes are not unique: "1809"
                // appears for three entries, "7" and "1" for two each. A code therefore cannot be
                // mapped back to a single country.
                String json = "[{\"cn\":\"Albania\", \"pcc\":\"355\", \"mcc\":\"276\"},\n" +
                        "{\"cn\":\"Algeria\", \"pcc\":\"213\", \"mcc\":\"603\"},\n" +
                        "{\"cn\":\"Afghanistan\", \"pcc\":\"93\", \"mcc\":\"412\"},\n" +
                        "{\"cn\":\"Andorra\", \"pcc\":\"376\", \"mcc\":\"213\"},\n" +
                        "{\"cn\":\"Angola\", \"pcc\":\"244\", \"mcc\":\"631\"},\n" +
                        "{\"cn\":\"Anguilla\", \"pcc\":\"1264\", \"mcc\":\"365\"},\n" +
                        "{\"cn\":\"Antigua and Barbuda\", \"pcc\":\"1268\", \"mcc\":\"344\"},\n" +
                        "{\"cn\":\"Argentina\", \"pcc\":\"54\", \"mcc\":\"722\"},\n" +
                        "{\"cn\":\"Armenia\", \"pcc\":\"374\", \"mcc\":\"283\"},\n" +
                        "{\"cn\":\"Australia\", \"pcc\":\"61\", \"mcc\":\"505\"},\n" +
                        "{\"cn\":\"Austria\", \"pcc\":\"43\", \"mcc\":\"232\"},\n" +
                        "{\"cn\":\"Azerbaijan\", \"pcc\":\"994\", \"mcc\":\"400\"},\n" +
                        "{\"cn\":\"Bahamas\", \"pcc\":\"1242\", \"mcc\":\"364\"},\n" +
                        "{\"cn\":\"Bahrain\", \"pcc\":\"973\", \"mcc\":\"426\"},\n" +
                        "{\"cn\":\"Bangladesh\", \"pcc\":\"880\", \"mcc\":\"470\"},\n" +
                        "{\"cn\":\"Barbados\", \"pcc\":\"1246\", \"mcc\":\"342\"},\n" +
                        "{\"cn\":\"Belarus/Byelorussia\", \"pcc\":\"375\", \"mcc\":\"257\"},\n" +
                        "{\"cn\":\"Belgium\", \"pcc\":\"32\", \"mcc\":\"206\"},\n" +
                        "{\"cn\":\"Belize\", \"pcc\":\"501\", \"mcc\":\"702\"},\n" +
                        "{\"cn\":\"Benin\", \"pcc\":\"229\", \"mcc\":\"616\"},\n" +
                        "{\"cn\":\"Bermuda\", \"pcc\":\"1441\", \"mcc\":\"350\"},\n" +
                        "{\"cn\":\"Bolivia\", \"pcc\":\"591\", \"mcc\":\"736\"},\n" +
                        "{\"cn\":\"Botswana\", \"pcc\":\"267\", \"mcc\":\"652\"},\n" +
                        "{\"cn\":\"Brazil\", \"pcc\":\"55\", \"mcc\":\"724\"},\n" +
                        "{\"cn\":\"Brunei darussalam\", \"pcc\":\"673\", \"mcc\":\"528\"},\n" +
                        "{\"cn\":\"Bulgaria\", \"pcc\":\"359\", \"mcc\":\"284\"},\n" +
                        "{\"cn\":\"Burkina Faso\", \"pcc\":\"226\", \"mcc\":\"613\"},\n" +
                        "{\"cn\":\"Burundi\", \"pcc\":\"257\", \"mcc\":\"642\"},\n" +
                        "{\"cn\":\"Cambodia\", \"pcc\":\"855\", \"mcc\":\"456\"},\n" +
                        "{\"cn\":\"Cameroon\", \"pcc\":\"237\", \"mcc\":\"624\"},\n" +
                        "{\"cn\":\"Canada\", \"pcc\":\"1\", \"mcc\":\"302\"},\n" +
                        "{\"cn\":\"Central African Rep.\", \"pcc\":\"236\", \"mcc\":\"623\"},\n" +
                        "{\"cn\":\"Chad\", \"pcc\":\"235\", \"mcc\":\"622\"},\n" +
                        "{\"cn\":\"Chile\", \"pcc\":\"56\", \"mcc\":\"730\"},\n" +
                        "{\"cn\":\"China\", \"pcc\":\"86\", \"mcc\":\"460\"},\n" +
                        "{\"cn\":\"Colombia\", \"pcc\":\"57\", \"mcc\":\"732\"},\n" +
                        "{\"cn\":\"Congo(DRC)\", \"pcc\":\"243\", \"mcc\":\"630\"},\n" +
                        "{\"cn\":\"Congo(Republic)\", \"pcc\":\"242\", \"mcc\":\"629\"},\n" +
                        "{\"cn\":\"Cook Islands\", \"pcc\":\"682\", \"mcc\":\"548\"},\n" +
                        "{\"cn\":\"Costa Rica\", \"pcc\":\"506\", \"mcc\":\"712\"},\n" +
                        "{\"cn\":\"Cote D lvoire\", \"pcc\":\"225\", \"mcc\":\"612\"},\n" +
                        "{\"cn\":\"Cuba\", \"pcc\":\"53\", \"mcc\":\"368\"},\n" +
                        "{\"cn\":\"Cyprus\", \"pcc\":\"357\", \"mcc\":\"280\"},\n" +
                        "{\"cn\":\"Czech Republic\", \"pcc\":\"420\", \"mcc\":\"230\"},\n" +
                        "{\"cn\":\"Denmark\", \"pcc\":\"45\", \"mcc\":\"238\"},\n" +
                        "{\"cn\":\"Djibouti\", \"pcc\":\"253\", \"mcc\":\"638\"},\n" +
                        "{\"cn\":\"Dominican Rep.\", \"pcc\":\"1809\", \"mcc\":\"370\"},\n" +
                        "{\"cn\":\"Ecuador\", \"pcc\":\"593\", \"mcc\":\"740\"},\n" +
                        "{\"cn\":\"Egypt\", \"pcc\":\"20\", \"mcc\":\"602\"},\n" +
                        "{\"cn\":\"El Salvador\", \"pcc\":\"503\", \"mcc\":\"706\"},\n" +
                        "{\"cn\":\"Estonia\", \"pcc\":\"372\", \"mcc\":\"248\"},\n" +
                        "{\"cn\":\"Ethiopia\", \"pcc\":\"251\", \"mcc\":\"636\"},\n" +
                        "{\"cn\":\"Fiji\", \"pcc\":\"679\", \"mcc\":\"542\"},\n" +
                        "{\"cn\":\"Finland\", \"pcc\":\"358\", \"mcc\":\"244\"},\n" +
                        "{\"cn\":\"France\", \"pcc\":\"33\", \"mcc\":\"208\"},\n" +
                        "{\"cn\":\"French Guiana\", \"pcc\":\"594\", \"mcc\":\"742\"},\n" +
                        "{\"cn\":\"French Polynesia\", \"pcc\":\"689\", \"mcc\":\"547\"},\n" +
                        "{\"cn\":\"Gabon\", \"pcc\":\"241\", \"mcc\":\"628\"},\n" +
                        "{\"cn\":\"Gambia\", \"pcc\":\"220\", \"mcc\":\"607\"},\n" +
                        "{\"cn\":\"Georgia\", \"pcc\":\"995\", \"mcc\":\"282\"},\n" +
                        "{\"cn\":\"Germany\", \"pcc\":\"49\", \"mcc\":\"262\"},\n" +
                        "{\"cn\":\"Ghana\", \"pcc\":\"233\", \"mcc\":\"620\"},\n" +
                        "{\"cn\":\"Gibraltar\", \"pcc\":\"350\", \"mcc\":\"266\"},\n" +
                        "{\"cn\":\"Greece\", \"pcc\":\"30\", \"mcc\":\"202\"},\n" +
                        "{\"cn\":\"Grenada\", \"pcc\":\"1809\", \"mcc\":\"352\"},\n" +
                        "{\"cn\":\"Guam\", \"pcc\":\"1671\", \"mcc\":\"535\"},\n" +
                        "{\"cn\":\"Guatemala\", \"pcc\":\"502\", \"mcc\":\"704\"},\n" +
                        "{\"cn\":\"Guinea\", \"pcc\":\"224\", \"mcc\":\"611\"},\n" +
                        "{\"cn\":\"Guyana\", \"pcc\":\"592\", \"mcc\":\"738\"},\n" +
                        "{\"cn\":\"Haiti\", \"pcc\":\"509\", \"mcc\":\"372\"},\n" +
                        "{\"cn\":\"Honduras\", \"pcc\":\"504\", \"mcc\":\"708\"},\n" +
                        "{\"cn\":\"Hong Kong\", \"pcc\":\"852\", \"mcc\":\"454\"},\n" +
                        "{\"cn\":\"Hungary\", \"pcc\":\"36\", \"mcc\":\"216\"},\n" +
                        "{\"cn\":\"Iceland\", \"pcc\":\"354\", \"mcc\":\"274\"},\n" +
                        "{\"cn\":\"India\", \"pcc\":\"91\", \"mcc\":\"404\"},\n" +
                        "{\"cn\":\"Indonesia\", \"pcc\":\"62\", \"mcc\":\"510\"},\n" +
                        "{\"cn\":\"Iraq\", \"pcc\":\"964\", \"mcc\":\"418\"},\n" +
                        "{\"cn\":\"Iran\", \"pcc\":\"98\", \"mcc\":\"432\"},\n" +
                        "{\"cn\":\"Ireland\", \"pcc\":\"353\", \"mcc\":\"272\"},\n" +
                        "{\"cn\":\"Israel\", \"pcc\":\"972\", \"mcc\":\"425\"},\n" +
                        "{\"cn\":\"Italy\", \"pcc\":\"39\", \"mcc\":\"222\"},\n" +
                        "{\"cn\":\"Jamaica\", \"pcc\":\"1876\", \"mcc\":\"338\"},\n" +
                        "{\"cn\":\"Japan\", \"pcc\":\"81\", \"mcc\":\"440\"},\n" +
                        "{\"cn\":\"Jordan\", \"pcc\":\"962\", \"mcc\":\"416\"},\n" +
                        "{\"cn\":\"Kazakhstan\", \"pcc\":\"7\", \"mcc\":\"401\"},\n" +
                        "{\"cn\":\"Kenya\", \"pcc\":\"254\", \"mcc\":\"639\"},\n" +
                        "{\"cn\":\"Korea\", \"pcc\":\"82\", \"mcc\":\"450\"},\n" +
                        "{\"cn\":\"Korea Democratic Rep.\", \"pcc\":\"850\", \"mcc\":\"467\"},\n" +
                        "{\"cn\":\"Kuwait\", \"pcc\":\"965\", \"mcc\":\"419\"},\n" +
                        "{\"cn\":\"Kyrgyzstan\", \"pcc\":\"996\", \"mcc\":\"437\"},\n" +
                        "{\"cn\":\"Lao People s Democratic Rep.\", \"pcc\":\"856\", \"mcc\":\"457\"},\n" +
                        "{\"cn\":\"Latvia\", \"pcc\":\"371\", \"mcc\":\"247\"},\n" +
                        "{\"cn\":\"Lebanon\", \"pcc\":\"961\", \"mcc\":\"415\"},\n" +
                        "{\"cn\":\"Lesotho\", \"pcc\":\"266\", \"mcc\":\"651\"},\n" +
                        "{\"cn\":\"Liberia\", \"pcc\":\"231\", \"mcc\":\"618\"},\n" +
                        "{\"cn\":\"Libya\", \"pcc\":\"218\", \"mcc\":\"606\"},\n" +
                        "{\"cn\":\"Liechtenstein\", \"pcc\":\"423\", \"mcc\":\"295\"},\n" +
                        "{\"cn\":\"Lithuania\", \"pcc\":\"370\", \"mcc\":\"246\"},\n" +
                        "{\"cn\":\"Luxembourg\", \"pcc\":\"352\", \"mcc\":\"270\"},\n" +
                        "{\"cn\":\"Macao\", \"pcc\":\"853\", \"mcc\":\"455\"},\n" +
                        "{\"cn\":\"Madagascar\", \"pcc\":\"261\", \"mcc\":\"646\"},\n" +
                        "{\"cn\":\"Malawi\", \"pcc\":\"265\", \"mcc\":\"650\"},\n" +
                        "{\"cn\":\"Malaysia\", \"pcc\":\"60\", \"mcc\":\"502\"},\n" +
                        "{\"cn\":\"Maldives\", \"pcc\":\"960\", \"mcc\":\"472\"},\n" +
                        "{\"cn\":\"Mali\", \"pcc\":\"223\", \"mcc\":\"610\"},\n" +
                        "{\"cn\":\"Malta\", \"pcc\":\"356\", \"mcc\":\"278\"},\n" +
                        "{\"cn\":\"Mauritius\", \"pcc\":\"230\", \"mcc\":\"617\"},\n" +
                        "{\"cn\":\"Mexico\", \"pcc\":\"52\", \"mcc\":\"334\"},\n" +
                        "{\"cn\":\"Moldova\", \"pcc\":\"373\", \"mcc\":\"259\"},\n" +
                        "{\"cn\":\"Monaco\", \"pcc\":\"377\", \"mcc\":\"212\"},\n" +
                        "{\"cn\":\"Mongolia\", \"pcc\":\"976\", \"mcc\":\"428\"},\n" +
                        "{\"cn\":\"Montserrat\", \"pcc\":\"1664\", \"mcc\":\"354\"},\n" +
                        "{\"cn\":\"Morocco\", \"pcc\":\"212\", \"mcc\":\"604\"},\n" +
                        "{\"cn\":\"Mozambique\", \"pcc\":\"258\", \"mcc\":\"643\"},\n" +
                        "{\"cn\":\"Myanmar\", \"pcc\":\"95\", \"mcc\":\"414\"},\n" +
                        "{\"cn\":\"Namibia\", \"pcc\":\"264\", \"mcc\":\"649\"},\n" +
                        "{\"cn\":\"Nauru\", \"pcc\":\"674\", \"mcc\":\"536\"},\n" +
                        "{\"cn\":\"Nepal\", \"pcc\":\"977\", \"mcc\":\"429\"},\n" +
                        "{\"cn\":\"Netherlands\", \"pcc\":\"31\", \"mcc\":\"204\"},\n" +
                        "{\"cn\":\"New Zealand\", \"pcc\":\"64\", \"mcc\":\"530\"},\n" +
                        "{\"cn\":\"Nicaragua\", \"pcc\":\"505\", \"mcc\":\"710\"},\n" +
                        "{\"cn\":\"Niger\", \"pcc\":\"227\", \"mcc\":\"614\"},\n" +
                        "{\"cn\":\"Nigeria\", \"pcc\":\"234\", \"mcc\":\"621\"},\n" +
                        "{\"cn\":\"Norway\", \"pcc\":\"47\", \"mcc\":\"242\"},\n" +
                        "{\"cn\":\"Oman\", \"pcc\":\"968\", \"mcc\":\"422\"},\n" +
                        "{\"cn\":\"Pakistan\", \"pcc\":\"92\", \"mcc\":\"410\"},\n" +
                        "{\"cn\":\"Panama\", \"pcc\":\"507\", \"mcc\":\"714\"},\n" +
                        "{\"cn\":\"Papua New Guinea\", \"pcc\":\"675\", \"mcc\":\"537\"},\n" +
                        "{\"cn\":\"Paraguay\", \"pcc\":\"595\", \"mcc\":\"744\"},\n" +
                        "{\"cn\":\"Peru\", \"pcc\":\"51\", \"mcc\":\"716\"},\n" +
                        "{\"cn\":\"Philippines\", \"pcc\":\"63\", \"mcc\":\"515\"},\n" +
                        "{\"cn\":\"Poland\", \"pcc\":\"48\", \"mcc\":\"260\"},\n" +
                        "{\"cn\":\"Portugal\", \"pcc\":\"351\", \"mcc\":\"268\"},\n" +
                        "{\"cn\":\"Puerto Rico\", \"pcc\":\"1787\", \"mcc\":\"330\"},\n" +
                        "{\"cn\":\"Qatar\", \"pcc\":\"974\", \"mcc\":\"427\"},\n" +
                        "{\"cn\":\"Rwanda\", \"pcc\":\"250\", \"mcc\":\"635\"},\n" +
                        "{\"cn\":\"Romania\", \"pcc\":\"40\", \"mcc\":\"226\"},\n" +
                        "{\"cn\":\"Russian Federation\", \"pcc\":\"7\", \"mcc\":\"250\"},\n" +
                        "{\"cn\":\"San Marino\", \"pcc\":\"378\", \"mcc\":\"292\"},\n" +
                        "{\"cn\":\"Sao-Tome and Principe\", \"pcc\":\"239\", \"mcc\":\"626\"},\n" +
                        "{\"cn\":\"Saudi Arabia\", \"pcc\":\"966\", \"mcc\":\"420\"},\n" +
                        "{\"cn\":\"Senegal\", \"pcc\":\"221\", \"mcc\":\"608\"},\n" +
                        "{\"cn\":\"Seychelles\", \"pcc\":\"248\", \"mcc\":\"633\"},\n" +
                        "{\"cn\":\"Sierra Leone\", \"pcc\":\"232\", \"mcc\":\"619\"},\n" +
                        "{\"cn\":\"Singapore \", \"pcc\":\"65\", \"mcc\":\"525\"},\n" +
                        "{\"cn\":\"Slovakia\", \"pcc\":\"421\", \"mcc\":\"231\"},\n" +
                        "{\"cn\":\"Slovenia\", \"pcc\":\"386\", \"mcc\":\"293\"},\n" +
                        "{\"cn\":\"Solomon Islands\", \"pcc\":\"677\", \"mcc\":\"540\"},\n" +
                        "{\"cn\":\"Somalia\", \"pcc\":\"252\", \"mcc\":\"637\"},\n" +
                        "{\"cn\":\"South Africa\", \"pcc\":\"27\", \"mcc\":\"655\"},\n" +
                        "{\"cn\":\"Spain\", \"pcc\":\"34\", \"mcc\":\"214\"},\n" +
                        "{\"cn\":\"Sri Lanka\", \"pcc\":\"94\", \"mcc\":\"413\"},\n" +
                        "{\"cn\":\"Saint Lucia\", \"pcc\":\"1758\", \"mcc\":\"358\"},\n" +
                        "{\"cn\":\"St Vincent\", \"pcc\":\"1784\", \"mcc\":\"360\"},\n" +
                        "{\"cn\":\"Sudan\", \"pcc\":\"249\", \"mcc\":\"634\"},\n" +
                        "{\"cn\":\"Suriname\", \"pcc\":\"597\", \"mcc\":\"746\"},\n" +
                        "{\"cn\":\"Swaziland\", \"pcc\":\"268\", \"mcc\":\"653\"},\n" +
                        "{\"cn\":\"Sweden\", \"pcc\":\"46\", \"mcc\":\"240\"},\n" +
                        "{\"cn\":\"Switzerland\", \"pcc\":\"41\", \"mcc\":\"228\"},\n" +
                        "{\"cn\":\"Syria\", \"pcc\":\"963\", \"mcc\":\"417\"},\n" +
                        "{\"cn\":\"Taiwan\", \"pcc\":\"886\", \"mcc\":\"466\"},\n" +
                        "{\"cn\":\"Tajikistan\", \"pcc\":\"992\", \"mcc\":\"436\"},\n" +
                        "{\"cn\":\"Tanzania\", \"pcc\":\"255\", \"mcc\":\"640\"},\n" +
                        "{\"cn\":\"Thailand\", \"pcc\":\"66\", \"mcc\":\"520\"},\n" +
                        "{\"cn\":\"Togo\", \"pcc\":\"228\", \"mcc\":\"615\"},\n" +
                        "{\"cn\":\"Tonga\", \"pcc\":\"676\", \"mcc\":\"539\"},\n" +
                        "{\"cn\":\"Trinidad & Tobago\", \"pcc\":\"1809\", \"mcc\":\"374\"},\n" +
                        "{\"cn\":\"Tunisia\", \"pcc\":\"216\", \"mcc\":\"605\"},\n" +
                        "{\"cn\":\"Turkey\", \"pcc\":\"90\", \"mcc\":\"286\"},\n" +
                        "{\"cn\":\"Turkmenistan\", \"pcc\":\"993\", \"mcc\":\"438\"},\n" +
                        "{\"cn\":\"Uganda\", \"pcc\":\"256\", \"mcc\":\"641\"},\n" +
                        "{\"cn\":\"Ukraine\", \"pcc\":\"380\", \"mcc\":\"255\"},\n" +
                        "{\"cn\":\"United Arab Emirates\", \"pcc\":\"971\", \"mcc\":\"424\"},\n" +
                        "{\"cn\":\"United Kingdom\", \"pcc\":\"44\", \"mcc\":\"234\"},\n" +
                        "{\"cn\":\"United States\", \"pcc\":\"1\", \"mcc\":\"310\"},\n" +
                        "{\"cn\":\"Uruguay\", \"pcc\":\"598\", \"mcc\":\"748\"},\n" +
                        "{\"cn\":\"Venezuela\", \"pcc\":\"58\", \"mcc\":\"734\"},\n" +
                        "{\"cn\":\"Vietnam\", \"pcc\":\"84\", \"mcc\":\"452\"},\n" +
                        "{\"cn\":\"Yemen\", \"pcc\":\"967\", \"mcc\":\"421\"},\n" +
                        "{\"cn\":\"Yugoslavia\", \"pcc\":\"381\", \"mcc\":\"000\"},\n" +
                        "{\"cn\":\"Uzbekistan\", \"pcc\":\"998\", \"mcc\":\"434\"},\n" +
                        "{\"cn\":\"Zambia\", \"pcc\":\"260\", \"mcc\":\"645\"},\n" +
                        "{\"cn\":\"Zimbabwe\", \"pcc\":\"263\", \"mcc\":\"648\"}]";
                // Each entry becomes one SelectCountry in table order. Nothing is sorted, so the
                // order on screen and the section breaks follow the order of the embedded table.
                try {
                    JSONArray countryArray = new JSONArray(json);
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject ob = countryArray.getJSONObject(i);
                        // With an empty default, a missing key gives an empty string and never
                        // null. The section check reads cn.charAt(0), so every entry needs a
                        // non-empty name, and each embedded entry has one.
                        String country = ob.optString("cn", "");
                        String code = ob.optString("pcc", "");
                        String mcc = ob.optString("mcc", "");
                        // The three values are copied onto a new SelectCountry; code holds the
                        // dialing code that each row shows next to the name.
                        AccountRequest.SelectCountry selectCountry = new AccountRequest.SelectCountry();
                        selectCountry.cn = country;
                        selectCountry.code = code;
                        selectCountry.mcc = mcc;
                        data.add(selectCountry);
                    }
                } catch (JSONException e) {
                    // A malformed table is only logged: the loop stops at the bad element, and the
                    // entries parsed before it are kept.
                    e.printStackTrace();
                }
                // Logs the parse time in milliseconds under the TranssionPay tag, at error level.
                PaySDKLogUtil.logE("TranssionPay","loadData past:"+(System.currentTimeMillis()-timeBefore));
                return data;
                }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Refilters on every edit once the list is loaded; of the three callbacks, only
        // afterTextChanged does any work.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Guards the callback argument; on null the adapter keeps its current items.
                if (text == null) return;
                String filterStr = text.toString();
                List<AccountRequest.SelectCountry> filterList;
                // Before the load finishes there is nothing to filter, so the adapter is left
                // untouched rather than given an empty list.
                if (countries == null) {
                    filterList = null;
                } else if (filterStr.isEmpty()) {
                    // Empty text reuses the stored list itself, not a copy, bringing back every
                    // country.
                    filterList = countries;
                } else {
                    filterList = new ArrayList<>();
                    for (AccountRequest.SelectCountry item :countries) {
                        // Case-insensitive prefix match on the name only, never on the dialing
                        // code. For example "ch" matches Chad, Chile and China, while "hina"
                        // matches nothing. Matches keep the stored order, so the decoration groups
                        // them the same way as in the full list.
                        if (item.cn.toLowerCase().startsWith(filterStr.toLowerCase())) {
                            filterList.add(item);
                        }
                    }
                }

                if (filterList == null) return;
                // A filter with no matches still passes its empty list here.
                adapter.setItems(filterList, false);

            }
        });
        // Handles the keyboard's search key. Filtering has already happened while typing, so this
        // only hides the keyboard.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Flags 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS, so the
                        // keyboard is hidden however it was opened.
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Returning true consumes the search action; any other action returns false
                    // and gets the editor's default handling.
                    return true;
                }
                return false;
            }
        });
        // Each row uses the list_item_country layout; binding comes from an anonymous
        // CountryPickerHost built with this activity.
        adapter = new SimpleListAdapter<>(R.layout.list_item_country, new CountryPickerHost(this) {
            @Override
            public void bind(int index, CachedViewHolder vh, final AccountRequest.SelectCountry selectCountry) {
                // Rows are recycled, so both texts and the click listener are set on every bind,
                // replacing the values left from the row's previous country.
                TextView country =vh.findView(R.id.country_view);
                country.setText(selectCountry.cn);

                TextView code =vh.findView(R.id.cc_view);
                code.setText(selectCountry.code);
                // Inside bind, this is the CountryPickerHost instance, not the activity, so the
                // listener receives the host together with the row's country.
                vh.itemView.setOnClickListener(new CountrySelectClickListener(this, selectCountry));
            }
        });
        // The decoration registered next reads adapter.items, so the adapter field must be set
        // before any layout pass calls it.
        recyclerView.setAdapter(adapter);
        // Both this references on this line are the activity, because they are evaluated outside
        // the anonymous class body.
        recyclerView.addItemDecoration(new CountryIndexDecoration(this, new CountryIndexHost(this) {
            // A new section starts wherever the first letter of the country name changes.
            @Override
            public boolean isSectionStart(int i) {
                // Reads the adapter's current items, so after filtering, sections are computed
                // over the filtered rows and index i refers to them.
                List<AccountRequest.SelectCountry> items = adapter.items;
                // The first row always opens a section because it has nothing before it to compare
                // with.
                if (i == 0) {
                    return true;
                }

                AccountRequest.SelectCountry prev = items.get(i-1);
                AccountRequest.SelectCountry cur = items.get(i);
                // Compares exact first characters, which is case-sensitive, unlike the search.
                // Sections follow list order: Azerbaijan then Bahamas goes from A to B and starts
                // a section, Algeria then Afghanistan stays in A, and Yugoslavia then Uzbekistan
                // starts another U section after the earlier U names.
                return cur.cn.charAt(0) != prev.cn.charAt(0);
            }
        }));
    }
}
