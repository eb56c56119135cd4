/*
 * Static helpers shared by the networking tasks: conversion between API timestamps and Calendar,
 * sending the push registration with unsubscribed categories to the write API, and a network-error
 * toast that can be raised from any thread.
 */
package de.braronor.android.rtlradio.networking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.activeandroid.query.Select;

import de.braronor.android.rtlradio.R;
import de.braronor.android.rtlradio.RadioApplication;
import de.braronor.android.rtlradio.gcm.GcmCategoryModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioCoreTools {
    static final String TAG = RadioCoreTools.class.getSimpleName();
    @SuppressLint("SimpleDateFormat")
    public static Calendar timestamp2local(String timestamp) {
        DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        Calendar calendar = Calendar.getInstance();
        Date d = null;
        try {
            d = f.parse(timestamp);
            calendar.setTime(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
    @SuppressLint("SimpleDateFormat")
    public static String local2timestamp(Calendar calendar) {
        DateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        return f.format(calendar.getTime());
    }

    public static void sendGcmData() {
        Context ctx = RadioApplication.getAppContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String id = sharedPrefs.getString("gcm-current", "");

        // An empty value means no token was stored, so nothing is sent.
        if(id.equals("")) {
            Log.e(TAG, "No GCM token found in preferences");
        } else {
            JSONObject jo = new JSONObject();
            JSONArray unsubs = new JSONArray();
            // Runs the database query on the calling thread; only categories marked not subscribed
            // are reported, by their core id.
            List<GcmCategoryModel> unsubscriptions = new Select().from(GcmCategoryModel.class).where("subscribed = ?", false).execute();
            for (GcmCategoryModel g : unsubscriptions) {
                unsubs.put(g.getCoreId());
            }
            try {
                jo.put("gcmid", id);
                jo.put("platform", "android");
                jo.put("unsubscriptions", unsubs);
                // Posts a body with gcmid, platform and unsubscriptions to the write API action
                // gcm-update, without a listener.
                RadioCoreWriteApiTask at = new RadioCoreWriteApiTask("gcm-update", jo.toString());
                at.execute();
            } catch (JSONException e) {
                Log.e(TAG, "Failed to prepare GCM JSON structure", e);
            }
        }
    }

    public static void showNetworkError() {
        // Posting to the main looper lets background tasks call this from doInBackground, where a
        // toast cannot be shown directly.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RadioApplication.getAppContext(), R.string.networkerror, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
