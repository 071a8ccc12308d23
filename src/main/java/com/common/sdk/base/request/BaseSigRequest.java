package com.common.sdk.base.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.tracking.ChannelTracker;
import com.common.sdk.base.util.CryptoUtil;
import com.common.sdk.base.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the form fields data (JSON of the app's base data) and sig (MD5 of the salt and that
 * JSON), as AdPriorityManager does. Subclasses add their fields in buildData.
 */
public class BaseSigRequest extends StringRequest {

    protected static final String SALT = "SIG_SALT_PLACEHOLDER";

    protected Context context;

    public BaseSigRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.context = context;
    }

    protected JSONObject buildData() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("action", "base");
        data.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        data.put("pkg_name", context.getPackageName());
        data.put("client_id", ChannelTracker.getClientID());
        data.put("api_level", Build.VERSION.SDK_INT);
        data.put("ver", DeviceUtils.pkgVersion(context));
        data.put("first_launch", ChannelTracker.getFirstLaunchTime());
        data.put("first_ver", ChannelTracker.getFirstInstallVersion());
        data.put("launch_number", ChannelTracker.getLaunchNumber());
        data.put("ch", ChannelTracker.getCh());
        data.put("sub_ch", ChannelTracker.getSubCh());
        data.put("first_time", ChannelTracker.getFirstServerTime());
        return data;
    }

    @Override
    protected Map<String, String> getParams() {
        String data = "";
        try {
            data = buildData().toString();
        } catch (JSONException e) {
        }
        Map<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("sig", CryptoUtil.MD5Encode(SALT + data));
        return params;
    }
}
