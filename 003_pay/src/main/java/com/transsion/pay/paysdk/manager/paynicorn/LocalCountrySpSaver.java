/*
 * Background task that updates one country's entry in the PAYNICORN_CONFIG file. It reads the JSON
 * array, replaces every object whose countryCode matches spInfo's with spInfo's JSON form, and
 * writes the whole array back to the same path.
 */
package com.transsion.pay.paysdk.manager.paynicorn;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.utils.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalCountrySpSaver implements Runnable {

    public final Context context;
    public final CountrySpInfo spInfo;

    public LocalCountrySpSaver(PaynicornSpManager PaynicornSpManager, Context Context, CountrySpInfo countrySpInfo) {
        this.context = Context;
        this.spInfo = countrySpInfo;
    }

    @Override
    public void run() {
        File file1 = new File(FileUtils.getLocalPath(context), "PAYNICORN_CONFIG");
        String content1 = FileUtils.readFromFile(file1.getAbsolutePath());
        try {
            JSONArray array =
                    new JSONArray(content1);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = (JSONObject) array.get(i);
                CountrySpInfo temp = CountrySpInfo.jsonToEntity(obj);
                // When no entry has this country code, nothing is appended and the file is
                // rewritten with the same contents.
                if (temp.countryCode.equals(spInfo.countryCode)){
                    array.put(i,CountrySpInfo.entityToJson(spInfo));
                }
            }
            FileUtils.writeToFile(file1.getAbsolutePath(), array.toString());
        } catch (Exception jsonErr) {
            jsonErr.printStackTrace();
        }
    }
}
