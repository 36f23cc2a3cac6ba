/*
 * Builds, sends and interprets the app's form-encoded POST requests to its server, as one shared
 * instance. The static build methods return maps that carry a "taskType" plus "params_" fields.
 * execute2 wraps such a map in a RequestTask, records it in tasks and starts it. sendRequest
 * (OkHttp) and sendHttpRequest (HttpURLConnection) take a map that also holds a "url", post its
 * fields with device, language, user-token and push-id headers, and turn the JSON reply into a
 * JSONObject, an Error or null depending on its "code". handlePushClick opens a screen for a
 * tapped push message and marks that message read through execute2.
 */
package app.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.api.RequestTask.ResultCallback;
import app.api.RequestTask.TaskType;

import com.google.firebase.iid.FirebaseInstanceId;
import com.calberio.merchant.R;
import com.calberio.merchant.order.OrderDetailActivity;
import com.utils.AppPreferences;
import com.utils.LogUtils;
import com.prirario.CommonUtils;
import com.prirario.HashUtils;
import com.prirario.HttpsUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager
{
	/**
	 * Tracked tasks, keyed by the task type's string form followed by the callback's hash code, so
	 * one callback has at most one running task per type; cancelTask and execute2 build the same
	 * key.
	 */
	private HashMap<String, RequestTask> tasks = new HashMap<String, RequestTask>();
	private static final String salt = "jw134#%pqNLVfn";
	private OkHttpClient client;
	private static RequestManager instance;
	Context context;

	private RequestManager(Context context)
	{
		super();
		// Only the application context is kept, so the long-lived singleton holds no Activity.
		this.context = context.getApplicationContext();
		// The OkHttp client used by sendRequest, with 30-second connect and read timeouts.
		client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).build();
	}

	public HashMap<String, RequestTask> getTasks()
	{
		return tasks;
	}

	public static RequestManager getInstance(Context context)
	{
		// Only the first call creates the instance; the context passed on later calls is ignored.
		if (instance == null)
		{
			instance = new RequestManager(context.getApplicationContext());
		}
		return instance;
	}

	public static boolean isChinese(Context ctx)
	{
		// Compares the language part of the device locale, so "zh" matches every Chinese locale
		// whatever its region.
		return ctx.getResources().getConfiguration().locale.getLanguage().contains("zh");
	}
	public static HashMap<String, Object> buildMerchantHomeParams(String params_merchants_code){
		HashMap<String, Object> myParams = new HashMap<String, Object>();
		myParams.put("taskType", TaskType.TaskType_Merchants_Home);
		myParams.put("params_merchants_code",params_merchants_code);
		return myParams;
	}
	/**
	 * The password is never placed in the map as given; it goes through hashWithSalt first, so the
	 * server receives the double hash.
	 */
	public static HashMap<String, Object> buildLoginParams(String account, String password)
	{
		HashMap<String, Object> myParams = new HashMap<String, Object>();
		myParams.put("taskType", TaskType.TaskType_Login);

		myParams.put("params_account", account);
		myParams.put("params_pwd", RequestManager.hashWithSalt(password));
		return myParams;
	}
	public static HashMap<String, Object> buildOrderScreenParams(int type){
		HashMap<String, Object> myParams = new HashMap<String,Object>();
		myParams.put("taskType", TaskType.TaskType_MerchantsOrderScreen);
		myParams.put("params_type",type);
		return myParams;
	}
	public static HashMap<String, Object> buildLogoutParams(){
		HashMap<String, Object> myParams = new HashMap<String, Object>();
		myParams.put("taskType", TaskType.TaskType_User_LoginOut);
		return myParams;
	}
	/**
	 * Empty or null module, dataType and date are left out of the map, so those fields are not
	 * posted at all; page number and size are always sent.
	 */
	public static HashMap<String, Object> buildPushListParams(String module, String dataType, String date, int pageNo, int pageSize)
	{
		HashMap<String, Object> myParams = new HashMap<String, Object>();
		myParams.put("taskType", TaskType.TaskType_Pushmsg_List);
		if (!TextUtils.isEmpty(module))
		{
			myParams.put("params_module", module);
		}
		if (!TextUtils.isEmpty(dataType))
		{
			myParams.put("params_data_type", dataType);
		}
		if (!TextUtils.isEmpty(date))
		{
			myParams.put("params_date", date);
		}
		myParams.put("params_pageno", pageNo);
		myParams.put("params_pagesize", pageSize);
		return myParams;
	}
	public static HashMap<String, Object> buildPushOrderParams(String orderId){
		HashMap<String, Object> myParams = new HashMap<String, Object>();
		myParams.put("taskType", TaskType.TaskType_Pushmsg_PushOrderId);
		myParams.put("params_order_id", orderId);
		return myParams;
	}
	public static HashMap<String, Object> buildMerchantInfoParams(String params_merchantsCode){
		HashMap<String, Object> myParams = new HashMap<>();
		myParams.put("taskType",TaskType.TaskType_Merchants_GetInfo);
		myParams.put("params_merchantsCode",params_merchantsCode);
		return myParams;
	}
	public static HashMap<String,Object> buildSetCompleteParams(String params_order_number){
		HashMap<String, Object> myParams = new HashMap<>();
		myParams.put("taskType",TaskType.TaskType_Set_Complete_state);
		myParams.put("params_order_number",params_order_number);
		return myParams;
	}
	public static HashMap<String, Object> buildUpdateMerchantParams(String params_name, String params_phone, String params_email, String params_state, String params_image, String params_content, String params_merchantsCode){
		HashMap<String, Object> myParams = new HashMap<>();
		myParams.put("taskType",TaskType.TaskType_Merchants_UpdateMerchantInfo);
		myParams.put("params_name",params_name);
		myParams.put("params_phone",params_phone);
		myParams.put("params_email",params_email);
		myParams.put("params_state",params_state);
		myParams.put("params_image",params_image);
		myParams.put("params_content",params_content);
		myParams.put("params_merchantsCode",params_merchantsCode);
		return myParams;
	}
	public static HashMap<String, Object> buildRemindNumParams(){
		HashMap<String, Object> myParams = new HashMap<String, Object>();
		myParams.put("taskType", TaskType.TaskType_Pushmsg_Remind_Num);
		return myParams;
	}

	public static HashMap<String, Object> buildUploadParams(String file, String fileName) {
		HashMap<String, Object> myParams = new HashMap<>();
		myParams.put("taskType",TaskType.TaskType_Uploadfile);
		myParams.put("params_file", file);
		myParams.put("params_fileName",fileName);
		return myParams;
	}
	/**
	 * Both the old and the new password are hashed the same way as at login, so the server can
	 * compare them with the stored value.
	 */
	public static HashMap<String, Object> buildChangePwdParams(String oPwd, String npwd) {
		HashMap<String, Object> myParams = new HashMap<>();
		myParams.put("taskType",TaskType.TaskType_User_ChangePwd);
		myParams.put("params_oPwd",RequestManager.hashWithSalt(oPwd));
		myParams.put("params_pwd",RequestManager.hashWithSalt(npwd));
		return myParams;
	}
	/**
	 * The three values are posted as id, user_id and student_id once the prefix before the first
	 * underscore is stripped.
	 */
	public static HashMap<String, Object> buildReadStatusParams(String msgId, String userId, String studentUserId){
		HashMap<String, Object> myParams = new HashMap<>();
		myParams.put("taskType",TaskType.TaskType_Update_Msg_Read_Status);
		myParams.put("params_id",msgId);
		myParams.put("params_user_id",userId);
		myParams.put("params_student_id",studentUserId);
		return myParams;
	}

	@SuppressLint("DefaultLocale")
	public String getLanguage()
	{
		// The locale string uses "-" in place of "_", e.g. "zh_CN" becomes "zh-CN". Any locale not
		// starting with "zh" is replaced by "en-us".
		String lang = context.getResources().getConfiguration().locale.toString().replaceAll("_", "-");
		if (!lang.startsWith("zh"))
		{
			lang = "en-us";
		}
		// A language chosen in the stored user info overrides the locale: each "langs" entry with
		// opt equal to 1 sets lang_code, so the last such entry wins.
		if (AppPreferences.getUserInfo(context)!=null) {
            JSONArray languages = AppPreferences.getUserInfo(context).optJSONArray("langs");
            if (languages != null && languages.length() > 0) {
                for (int i = 0; i < languages.length(); i++) {
                    JSONObject language = languages.optJSONObject(i);
                    int opt = language.optInt("opt");
                    if (opt == 1) {
                        lang = language.optString("lang_code");
                    }
                }
            }
        }
		// Normalises a few forms to server codes, e.g. "zh-CN-#Hans" or "zh" give "zh-cn" and
		// "cht" gives "zh-hk". Values not listed, such as "zh-CN", pass through unchanged.
		switch (lang) {
			case "zh-CN-#Hans":
			case "zh":
				lang = "zh-cn";
				break;
			case "zh-CN-#Hant":
			case "cht":
				lang = "zh-hk";
				break;
			case "en":
				lang = "en-us";
				break;
			default:
				break;
		}
		return lang;
	}
	public void cancelTask(TaskType taskType, ResultCallback resultCallback)
	{
		// Nothing happens if no task with this type and callback is tracked.
		if (tasks.containsKey("" + taskType + resultCallback.hashCode()))
		{
			tasks.get("" + taskType + resultCallback.hashCode()).stop();
		}
	}
	public void cancelAll()
	{
		try
		{
			// Stops every tracked task. Any exception, from a stop or from iterating the map, ends
			// the loop and is only printed.
			for (RequestTask task : tasks.values())
			{
				task.stop();
			}
		}catch (Exception e){
		    e.printStackTrace();
		}
	}
	public static String encrypt(String content) {
		return hashWithSalt(content);
	}
	public static String hashWithSalt(String content){
		try
		{
			// The salt is prepended, the digest is lowercased, then hashed and lowercased again.
			// If hashing throws, the input is returned unchanged.
			return HashUtils.hash(HashUtils.hash(salt+content).toLowerCase()).toLowerCase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return content;
	}
	//resultCallback 为null 代表不缓存
	public void execute2(HashMap<String, Object> myParams, ResultCallback resultCallback)
	{
		// With a null callback the task is started but not tracked, so it can't be cancelled or
		// deduplicated. Otherwise it is tracked under the type-plus-callback key.
		TaskType taskType = (TaskType) myParams.get("taskType");
		if (resultCallback == null)
		{
			RequestTask task = new RequestTask(context, resultCallback, myParams);
			// From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread
			// pool executor is used to let requests run in parallel.
			if (CommonUtils.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB)
			{
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else
			{
				task.execute();
			}
		} else
		{
			// A second request with the same type and callback is dropped while the first is still
			// recorded in tasks.
			if (!tasks.containsKey("" + taskType + resultCallback.hashCode()))
			{
				RequestTask task = new RequestTask(context, resultCallback, myParams);
				tasks.put("" + taskType + resultCallback.hashCode(), task);
				if (CommonUtils.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB)
				{
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else
				{
					task.execute();
				}
			}
		}
	}

	/**
	 * Returns null when there is no url or for codes 666, 502 and 503; an Error for network, parse
	 * and server failures; otherwise a JSONObject.
	 */
	public Object sendRequest(HashMap<String, Object> myParams, final RequestTask task)
	{
		TaskType taskType = (TaskType) myParams.get("taskType");
		String url = (String) myParams.get("url");
		if (TextUtils.isEmpty(url))
		{
			return null;
		} else
		{
			StringBuilder httpRequestInfo = new StringBuilder();
			httpRequestInfo.append("Request===:\n");
			httpRequestInfo.append("url===:" + url + "\n");
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (Entry<String, Object> entry : myParams.entrySet())
			{
				String key = entry.getKey();
				// Each entry other than taskType and url is posted, named by the text after its
				// first underscore, e.g. "params_account" is sent as "account". A key with no
				// underscore is posted whole, since indexOf gives -1. Entries with null values are
				// skipped. "header_" keys are posted here as well as being sent as headers below.
				if (!TextUtils.isEmpty(key) && entry.getValue() != null && !key.equals("taskType") && !key.equals("url"))
				{
					formBuilder.add(key.substring(key.indexOf("_") + 1), entry.getValue().toString());
					httpRequestInfo.append(key.substring(key.indexOf("_") + 1) + "=" + entry.getValue().toString() + "\n");
				}
			}
			// Takes the form "MODEL/versionCode (Android; osVersion; WxH)", e.g. a 1080 by 1920
			// screen ends in "1080x1920)".
			String userAgent = String.format("%s/%s (Android; %s; %sx%s)", Build.MODEL, CommonUtils.getVersionCode(context), CommonUtils.getOsVersion(), context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
			Request.Builder builder = new Request.Builder();
			builder.url(url);
			builder.post(formBuilder.build());
			builder.addHeader("User-Agent", userAgent);
			builder.addHeader("XPS-Devicename", Build.MODEL);
			builder.addHeader("XPS-ID", CommonUtils.getDeviceId(context));
			builder.addHeader("XPS-Version", "" + CommonUtils.getVersionCode(context));
			builder.addHeader("Accept-Language", getLanguage());
			builder.addHeader("client", "Android");
			builder.addHeader("XPS-AppType","1");
			builder.addHeader("XPS-Pushtype","2");
			httpRequestInfo.append("User-Agent=" + userAgent + "\n");
			httpRequestInfo.append("XPS-Devicename=" + Build.MODEL + "\n");
			httpRequestInfo.append("XPS-ID=" + CommonUtils.getDeviceId(context) + "\n");
			httpRequestInfo.append("XPS-Version=" + CommonUtils.getVersionCode(context) + "\n");
			httpRequestInfo.append("Accept-Language=" + getLanguage() + "\n");
			httpRequestInfo.append("client=Android\n");
			httpRequestInfo.append("XPS-AppType=1\n");
			httpRequestInfo.append("XPS-Pushtype=2\n");
			JSONObject userInfo = AppPreferences.getUserInfo(context);
			// The user token is sent on every request except login; it is masked as "***" in the
			// log.
			if (userInfo != null && userInfo.has("token") && taskType!=TaskType.TaskType_Login)
			{
				builder.addHeader("XPS-Usertoken", userInfo.optString("token"));
				httpRequestInfo.append("XPS-Usertoken=***\n");
			}
			String pushId = AppPreferences.getDeviceToken(context);
			// For login with no stored push id, a token request is started and the stored value is
			// re-read after each start. The loop ends as soon as one is found or after the 51st
			// try, and a non-empty value is saved.
			if (task.taskType == TaskType.TaskType_Login)
			{
				// 登陆时还没有获取到推送token，需要尝试重新获取一下
				int getCount = 0;
				if (pushId == null || pushId.length() == 0)
				{
					while (pushId == null || pushId.length() == 0)
					{
						getCount++;
						try
						{
							FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushTokenListener(this));
						} catch (Exception e)
						{
						}
						pushId = AppPreferences.getDeviceToken(context);
						if (getCount > 50)
						{
							break;
						}
					}
					pushId = AppPreferences.getDeviceToken(context);
					if (!CommonUtils.isEmpty(pushId))
					{
						AppPreferences.saveDeviceToken(context, pushId);
					}
				}
			}
			builder.addHeader("XPS-Pushid", pushId);
			httpRequestInfo.append("XPS-Pushid=" + pushId + "\n");
			// Entries named "header_X" become header X with the value's string form, added after
			// the fixed headers.
			for (Entry<String, Object> entry : myParams.entrySet())
			{
				String key = entry.getKey();
				if(key.startsWith("header_")){
					builder.addHeader(key.substring(key.indexOf("_") + 1),""+entry.getValue());
					httpRequestInfo.append(key.substring(key.indexOf("_") + 1)+"="+entry.getValue());
				}
			}
			LogUtils.log(httpRequestInfo.toString());
			Response response;
			String result;
			try
			{
				// Runs the call on the calling thread and reads the whole body as a string before
				// closing the response.
				response = client.newCall(builder.build()).execute();
				result = response.body().string();
				response.close();
			} catch (IOException e)
			{
				// A failed call yields the no-network message when the device is offline,
				// otherwise the could-not-reach message.
				if (!CommonUtils.isNetworkAvailable(context))
				{
					return new Error(context.getString(R.string.message_not_net));
				} else
				{
					return new Error(context.getString(R.string.message_not_visit));
				}
			}
			LogUtils.debug("json==", result);
			JSONObject json;
			try
			{
				// A body that is not a JSON object gives an Error carrying the parser's message.
				json = new JSONObject(result);
			} catch (JSONException e)
			{
				e.printStackTrace();
				return new Error(e.getMessage());
			}
			if (json.has("code"))
			{
				// These three codes give null whether or not the reply has a message.
				if (json.optInt("code") == 666 || json.optInt("code") == 502 || json.optInt("code") == 503)
				{
					return null;
				}
				// With a "msg", only codes 604, 310, 311, 200 and 305 return the whole reply; any
				// other code returns an Error with that message.
				if (json.has("msg"))
				{
					if (json.optInt("code") == 604)
					{
						return json;
					} else if (json.optInt("code") == 310)
					{
						return json;
					} else if (json.optInt("code") == 311)
					{
						return json;
					} else if (json.optInt("code") == 200)
					{
						return json;
					} else if (json.optInt("code") == 305)
					{
						return json;
					} else
					{
						return new Error(json.optString("msg"));
					}

				} else if (json.optInt("code") == 401 || json.optInt("code") == 500 || json.optInt("code") == 505 || json.optInt("code") == 403 || json.optInt("code") == 404)
				{
					// Without a "msg", these codes give the unknown-error text with the code
					// appended, e.g. code 404 gives that text followed by "404". Other codes fall
					// through to the data handling below.
					return new Error(context.getString(R.string.message_unkown) + json.optInt("code"));
				}
			}
			// An array "data" keeps the whole reply; an object "data" replaces it, e.g.
			// {"code":7,"data":{"a":1}} returns {"a":1}. With no "data" the reply is returned as
			// it is.
			if (json.has("data"))
			{
				if (json.optJSONArray("data") != null)
				{
					return json;
				} else if (json.optJSONObject("data") != null)
				{
					json = json.optJSONObject("data");
				}
			}
			return json;
		}

	}

	/**
	 * Does the same job as sendRequest over HttpURLConnection, posting only "params_" entries.
	 * Unlike sendRequest, codes 666, 502 and 503 come back as the reply when it has a "msg", and a
	 * null parse result is returned as null.
	 */
	public Object sendHttpRequest(HashMap<String, Object> myParam, RequestTask task, boolean sendAppHeaders)
	{
		String url = (String) myParam.get("url");
		String postStr = "";
		HttpURLConnection urlConnection = null;
		InputStream responseStream = null;
		// Only "params_" keys are posted, each value URL-encoded (UTF-8).
		// Example: params_a=1 and params_b=a&b give "a=1&b=a%26b", in HashMap iteration order.
		for (Entry<String, Object> entry : myParam.entrySet())
		{
			String key = entry.getKey();
			if (key.startsWith("params_"))
			{
				if (entry.getValue() != null)
				{
					postStr += key.substring(key.indexOf("_") + 1) + "=" + Uri.encode(entry.getValue().toString()) + "&";
				}
			}
		}
		// Drops the "&" left after the last field, e.g. "a=1&b=2&" becomes "a=1&b=2"; with no
		// fields postStr stays empty.
		if (postStr != null && postStr.endsWith("&"))
		{
			postStr = postStr.substring(0, postStr.lastIndexOf("&"));
		}
		String responseCode = "";
		try
		{
			URL requestUrl = new URL(url);
			LogUtils.log("url====" + url);
			if (url.toLowerCase().startsWith("https"))
			{
				// HttpsUtils.init is called before the connection is opened for any https url.
				HttpsUtils.init();

			}
			urlConnection = (HttpURLConnection) requestUrl.openConnection();
			// The open connection is put into the map under "connection", which is where
			// DisconnectThread looks for it when a task is stopped.
			myParam.put("connection", urlConnection);
			// Headers are sent only when sendAppHeaders is true. The body is form-encoded in both
			// cases.
			if (sendAppHeaders)
			{
				StringBuilder httpRequestInfo = new StringBuilder();
				String userAgent = String.format("%s/%s (Android; %s; %sx%s)", Build.MODEL, CommonUtils.getVersionCode(context), CommonUtils.getOsVersion(), context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
				urlConnection.setRequestProperty("User-Agent", userAgent);
				urlConnection.setRequestProperty("XPS-Devicename", Build.MODEL);
				urlConnection.setRequestProperty("XPS-ID", CommonUtils.getDeviceId(context));
				urlConnection.setRequestProperty("XPS-Version", "" + CommonUtils.getVersionCode(context));
				urlConnection.setRequestProperty("XPS-Pushtype","2");
				urlConnection.setRequestProperty("Accept-Language", getLanguage());
				urlConnection.setRequestProperty("client", "Android");
				httpRequestInfo.append("Request===:\nUser-Agent=" + userAgent + "\n");
				httpRequestInfo.append("XPS-Devicename=" + Build.MODEL + "\n");
				httpRequestInfo.append("XPS-ID=" + CommonUtils.getDeviceId(context) + "\n");
				httpRequestInfo.append("XPS-Version=" + CommonUtils.getVersionCode(context) + "\n");
				httpRequestInfo.append("XPS-Pushtype=2\n");
				httpRequestInfo.append("Accept-Language=" + getLanguage() + "\n");
				JSONObject userInfo = AppPreferences.getUserInfo(context);
				// Unlike sendRequest, the user token is sent on login requests too.
				if (userInfo != null && userInfo.has("token"))
				{
					urlConnection.setRequestProperty("XPS-Usertoken", userInfo.optString("token"));
					httpRequestInfo.append("XPS-Usertoken=***\n");
				}
				String token = AppPreferences.getDeviceToken(context);
				// Same push-id retry as in sendRequest: at most 51 tries, and a non-empty value is
				// saved.
				if (task.taskType == TaskType.TaskType_Login)
				{
					// 登陆时还没有获取到推送token，需要尝试重新获取一下
					int getCount = 0;
					if (token == null || token.length() == 0)
					{
						while (token == null || token.length() == 0)
						{
							getCount++;
							try
							{
								FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushTokenCallback(this));
							} catch (Exception e)
							{
							}
							token = AppPreferences.getDeviceToken(context);
							if (getCount > 50)
							{
								break;
							}
						}
						token = AppPreferences.getDeviceToken(context);
						if (!CommonUtils.isEmpty(token))
						{
							AppPreferences.saveDeviceToken(context, token);
						}
					}
				}
				urlConnection.setRequestProperty("XPS-Pushid", token);
				httpRequestInfo.append("XPS-Pushid=" + token + "\n");
				LogUtils.log(httpRequestInfo.toString());
				for (Entry<String, Object> entry : myParam.entrySet())
				{
					String key = entry.getKey();
					if(key.startsWith("header_")){
						urlConnection.setRequestProperty(key.substring(key.indexOf("_") + 1),""+entry.getValue());
					}
				}
			}
			// The body is always sent form-encoded as a POST, whether or not app headers were
			// added.
			urlConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");
			if (postStr != null)
			{
				// Writing the body is what opens the connection, so request properties must all be
				// set before this point.
				DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
				printout.write(postStr.getBytes());
			}
			urlConnection.getOutputStream().flush();
			urlConnection.getOutputStream().close();
			LogUtils.log("postStr===" + postStr);
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setReadTimeout(30 * 1000);
			// HttpURLConnection throws an IOException here for HTTP error statuses, which sends
			// such replies to the catch block below.
			responseStream = urlConnection.getInputStream();
		} catch (Exception e)
		{
			e.printStackTrace();
			// The HTTP status code is appended to the error message when it can be read; otherwise
			// responseCode stays empty.
			try
			{
				responseCode = "" + urlConnection.getResponseCode();
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			// Offline gives the no-network message, another IOException the could-not-reach
			// message, both with the status code appended; any other exception returns its own
			// message.
			if (!CommonUtils.isNetworkAvailable(context))
			{
				return new Error(context.getString(R.string.message_not_net) + responseCode);
			} else if (e instanceof IOException)
			{
				return new Error(context.getString(R.string.message_not_visit) + responseCode);
			} else
			{
				LogUtils.log("resultexcepation===" + e.getLocalizedMessage() + " " + url);
				return new Error(e.getMessage());
			}
		}
		// readJson's result may be null, in which case the checks are skipped and null is
		// returned.
		JSONObject json = CommonUtils.readJson(responseStream);
		if (json != null)
		{
			LogUtils.debug("json===", json.toString());
			if (json.has("code"))
			{
				// With a "msg", codes 604, 310, 311, 200, 305, 666, 502 and 503 return the whole
				// reply; any other code gives an Error with that message.
				if (json.has("msg"))
				{
					if (json.optInt("code") == 604)
					{
						return json;
					} else if (json.optInt("code") == 310)
					{
						return json;
					} else if (json.optInt("code") == 311)
					{
						return json;
					} else if (json.optInt("code") == 200)
					{
						return json;
					} else if (json.optInt("code") == 305)
					{
						return json;
					} else if (json.optInt("code") == 666)
					{
						return json;
					} else if (json.optInt("code") == 502)
					{
						return json;
					} else if (json.optInt("code") == 503)
					{
						return json;
					} else
					{
						return new Error(json.optString("msg"));
					}
				} else if (json.optInt("code") == 401 || json.optInt("code") == 500 || json.optInt("code") == 505 || json.optInt("code") == 403 || json.optInt("code") == 404)
				{
					// Without a "msg", these status codes give the unknown-error text followed by
					// the code.
					return new Error(context.getString(R.string.message_unkown) + json.optInt("code"));
				}
			}
			// An array "data" keeps the whole reply, while an object "data" is returned on its
			// own.
			if (json.has("data"))
			{
				if (json.optJSONArray("data") != null)
				{
					return json;
				} else if (json.optJSONObject("data") != null)
				{
					return json.optJSONObject("data");
				}
			}
		}
		return json;

	}
	/**
	 * 处理推送点击事件
	 * 
	 * @param needReadMsg
	 *            true 代表点击推送接收后点击
	 */
	public void handlePushClick(Context ct, final JSONObject messageJson, boolean needReadMsg)
	{
		// Builds an intent from the message's type_code and, only when needReadMsg is true, marks
		// the message read and starts the screen. With needReadMsg false nothing is opened.
		System.out.println(needReadMsg + "===push click" + messageJson);
		if (messageJson == null)
		{
			return;
		}
		Intent intent = null;
		// Only type codes containing an underscore are looked at; others produce no intent.
		if (messageJson.optString("type_code").contains("_"))
		{
			String type_code = messageJson.optString("type_code");

			switch (type_code)
			{
				// "3_9" opens the order detail screen, passing the message's data_id; every other
				// code leaves the intent null.
				case "3_9":
					intent = new Intent(context,OrderDetailActivity.class);
					intent.putExtra("data_id",messageJson.optString("data_id"));
					break;
				
			}
			if (intent != null && needReadMsg)
			{
				String messageId = messageJson.optString("message_id");
				String userId = "";
				String studentId = "";
				JSONObject user = messageJson.optJSONObject("user");
				if (user != null)
				{
					// userId and studentId stay empty strings when the message has no "user"
					// object.
					userId = messageJson.optJSONObject("user").optString("userId");
					studentId = messageJson.optJSONObject("user").optString("studentUserId");
				}
				// 根据推送去更新推送为已读
				getInstance(this.context).execute2(buildReadStatusParams(messageId, userId, studentId), new EmptyCallback(this));
				// The stored context is the application context, not an Activity, so the new-task
				// flag is needed to start an activity from it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		}
	}


}
