/*
 * Sends form and multipart POST requests on OkHttp's background threads and turns every reply into
 * exactly one Message on the caller's Handler. execute swaps the fixed base for the one saved
 * under key_server_base, adds headers and enqueues the call. onResponse picks how to decode from
 * the content type and from the URL's last two path segments: an image becomes a Bitmap with arg1
 * 2, car/lockresult becomes arg1 1 or 0, paths in TYPES are parsed with Gson into their model
 * type, and other paths pass the msg or an untyped value. A network error, a code other than 1, or
 * any exception while reading goes to the fail code.
 */
package com.welteza.wwbike.okhttp;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.welteza.wwbike.R;
import com.welteza.wwbike.model.EncryptModel;
import com.welteza.wwbike.model.ModelActivityInfo;
import com.welteza.wwbike.model.ModelBalanceDetail;
import com.welteza.wwbike.model.ModelBikeInfo;
import com.welteza.wwbike.model.ModelBikeType;
import com.welteza.wwbike.model.ModelBillingOrder;
import com.welteza.wwbike.model.ModelBluetoothInfo;
import com.welteza.wwbike.model.ModelLockInfo;
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.model.ModelUserInfo;
import com.welteza.wwbike.model.ModelVersionUpdate;
import com.welteza.wwbike.model.SystemConfigModel;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends HttpParameterUtil's requests with OkHttp off the main thread and posts each reply on the
 * caller's Handler: `what` = success with the parsed `data`, or fail with the server's msg.
 */
public class OkHttpUtil {

    private static final String BASE = "https://bike.example";
    /**
     * Created lazily by getInstance, so one OkHttpClient and its connection pool serve every
     * request.
     */
    private static OkHttpUtil mInstance;
    /** URL path (last two segments, lower case) to the type of its reply's `data`. */
    private static final Map<String, Type> TYPES = new HashMap<>();

    static {
        // Keys are lower case because the lookup key is lower-cased first: a URL ending in
        // car/unLock looks up car/unlock.
        TYPES.put("common/login", ModelUserInfo.class);
        TYPES.put("user/userinfo", ModelUserInfo.class);
        TYPES.put("common/register", String.class);
        TYPES.put("car/unlock", ModelUnlock.class);
        // List replies use a TypeToken so Gson keeps the element type; with a raw LinkedList the
        // elements would be maps, and the presenters' casts to model lists would fail on use.
        TYPES.put("common/getcartype", new TypeToken<LinkedList<ModelBikeType>>() {}.getType());
        TYPES.put("car/car", new TypeToken<LinkedList<ModelBikeInfo>>() {}.getType());
        TYPES.put("common/activity", new TypeToken<LinkedList<ModelActivityInfo>>() {}.getType());
        TYPES.put("car/closelock", ModelLockInfo.class);
        TYPES.put("car/notpaymentorder", ModelLockInfo.class);
        TYPES.put("car/uploadlatlng", String.class);
        TYPES.put("car/ischargingorder", ModelBillingOrder.class);
        TYPES.put("common/version", ModelVersionUpdate.class);
        TYPES.put("common/systemconfig", SystemConfigModel.class);
        TYPES.put("user/walletlog", new TypeToken<LinkedList<ModelBalanceDetail>>() {}.getType());
        TYPES.put("common/encrypt", EncryptModel.class);
        TYPES.put("car/getbluetooth", ModelBluetoothInfo.class);
        TYPES.put("car/gprslock", String.class);
    }

    /**
     * A connect over 10 seconds or a read over 20 seconds ends in onFailure, which reports the
     * network-fault text.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private final Gson mGson = new Gson();

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtil();
        }
        return mInstance;
    }

    public void postResponseExecute(String url, Map<String, String> headers, Map<String, String> params,
                                    String tag, Handler handler, int success, int fail) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field instead of being handed to FormBody.
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        execute(url, headers, body.build(), tag, handler, success, fail);
    }

    public void uploadFileExecute(String url, Map<String, String> headers, Map<String, String> params,
                                  Map<String, String> fileParams, String tag, Handler handler, int success, int fail) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Map.Entry<String, String> e : fileParams.entrySet()) {
            // Each file part is read from its path when the body is written, so a missing file
            // shows up as a failed call.
            File file = new File(e.getValue());
            body.addFormDataPart(e.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        execute(url, headers, body.build(), tag, handler, success, fail);
    }

    private void execute(String url, Map<String, String> headers, RequestBody body, String tag,
                         final Handler handler, final int success, final int fail) {
        Request.Builder request = new Request.Builder().post(body).tag(tag)
                .url(url.replace(BASE, PreferenceUtil.getString("key_server_base", BASE)));
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.addHeader(e.getKey(), e.getValue());
        }
        // Callbacks run on an OkHttp thread, which is why results go through the Handler to reach
        // the caller's thread.
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                send(handler, fail, 0, StringUtil.getString(R.string.tv_network_fault));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    List<String> path = call.request().url().pathSegments();
                    // For a path ending in Car/unLock the key is car/unlock; a URL with fewer than
                    // two path segments throws here and is reported as fail.
                    String key = (path.get(path.size() - 2) + "/" + path.get(path.size() - 1)).toLowerCase();
                    String contentType = response.header("Content-Type", "");
                    // Checked before JSON parsing because an image body is not JSON; obj is null
                    // when the bytes cannot be decoded.
                    if (contentType.startsWith("image/")) {
                        byte[] png = response.body().bytes();
                        send(handler, success, 2, BitmapFactory.decodeByteArray(png, 0, png.length));
                        return;
                    }
                    JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // An absent msg becomes "", so the fail branch and the no-data branch still
                    // send a string.
                    String msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
                    JsonElement data = reply.get("data");
                    // Only code 1 counts as success; a reply without code throws and is reported
                    // as the network-fault text.
                    if (reply.get("code").getAsInt() != 1) {
                        send(handler, fail, 0, msg);
                    } else if (key.equals("car/lockresult")) {
                        // Status 1 gives arg1 1; any other status, or data that is not an object,
                        // gives 0, with obj null; an object without status throws and goes to
                        // fail.
                        boolean open = data != null && data.isJsonObject()
                                && data.getAsJsonObject().get("status").getAsInt() == 1;
                        send(handler, success, open ? 1 : 0, null);
                    } else if (TYPES.containsKey(key)) {
                        // If data is absent, Gson returns null for the null element, so a success
                        // obj can be null.
                        send(handler, success, 0, mGson.fromJson(data, TYPES.get(key)));
                    } else if (data == null || data.isJsonNull()) {
                        send(handler, success, 0, msg);
                    } else {
                        // Untyped data comes back as Gson's default shapes: a map for an object, a
                        // list for an array, a Double for a number.
                        send(handler, success, 0, mGson.fromJson(data, Object.class));
                    }
                } catch (Exception e) {
                    send(handler, fail, 0, StringUtil.getString(R.string.tv_network_fault));
                } finally {
                    // Runs on every branch, including the image branch's early return, so each
                    // response body is closed.
                    response.close();
                }
            }
        });
    }

    private static void send(Handler handler, int what, int arg1, Object obj) {
        // Takes a Message from the pool; arg1 is set separately because this obtainMessage
        // overload has no arg1 parameter.
        Message msg = handler.obtainMessage(what, obj);
        msg.arg1 = arg1;
        handler.sendMessage(msg);
    }
}
