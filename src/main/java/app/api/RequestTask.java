/*
 * Runs one API call as an AsyncTask. The constructor reads the call's TaskType from the params
 * map. doInBackground builds the URL from the API root and the enum constant's name, then sends
 * the params through RequestManager. The main-thread hooks report start, response and finish to
 * the ResultCallback. A login reply that carries a token also stores the session. stop() and both
 * completion hooks remove this task's type-and-callback key from RequestManager's task map.
 */
package app.api;

import android.content.Context;
import android.os.AsyncTask;

import com.utils.AppPreferences;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One API call: posts its params to the task's URL off the main thread and hands the result to
 * its callback on the main thread.
 */
public class RequestTask extends AsyncTask<Void, Integer, Object>
{
	/**
	 * JVM system property that points every request at another API root; AppConstants.BASE_URL
	 * when unset.
	 */
	public static final String BASE_URL_PROPERTY = "merchant.api.url";

	public enum TaskType
	{
		TaskType_Login,
		TaskType_User_LoginOut,
		TaskType_User_ChangePwd,
		TaskType_Merchants_Home,
		TaskType_Merchants_GetInfo,
		TaskType_Merchants_UpdateMerchantInfo,
		TaskType_MerchantsOrderScreen,
		TaskType_Pushmsg_List,
		TaskType_Pushmsg_PushOrderId,
		TaskType_Pushmsg_Remind_Num,
		TaskType_Set_Complete_state,
		TaskType_Update_Msg_Read_Status,
		TaskType_Uploadfile
	}

	public interface ResultCallback
	{
		void onStart(TaskType type);

		void onProgress(TaskType type, int current, int count);

		void onUpdate(TaskType type, Object previous, Object current);

		void onResponse(TaskType type, Object data);

		void onFinish(TaskType type);
	}

	final Context context;
	final ResultCallback callback;
	final HashMap<String, Object> params;
	final TaskType taskType;
	private volatile boolean stopped;

	public RequestTask(Context context, ResultCallback callback, HashMap<String, Object> params)
	{
		this.context = context.getApplicationContext();
		this.callback = callback;
		this.params = params;
		// Precondition: params must hold a TaskType under "taskType". If the entry is missing,
		// taskType is null and doInBackground fails when it calls taskType.name().
		this.taskType = (TaskType) params.get("taskType");
	}

	@Override
	protected void onPreExecute()
	{
		if (callback != null)
		{
			callback.onStart(taskType);
		}
	}

	@Override
	protected Object doInBackground(Void... voids)
	{
		// The enum name is appended directly to the root with no separator. For example, root
		// "…/api/" with TaskType_Login gives "…/api/TaskType_Login". The property is read on every
		// call, so a change affects all later tasks.
		params.put("url", System.getProperty(BASE_URL_PROPERTY, AppConstants.BASE_URL) + taskType.name());
		// HttpURLConnection with the app headers; stop() can disconnect it through DisconnectThread.
		Object result = RequestManager.getInstance(context).sendHttpRequest(params, this, true);
		// The session (token, user, merchant, languages) that every later request and screen reads.
		if (taskType == TaskType.TaskType_Login && result instanceof JSONObject && ((JSONObject) result).has("token"))
		{
			AppPreferences.saveUserInfo(context, (JSONObject) result);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		untrack();
		// After stop() the result is dropped, and neither onResponse nor onFinish runs.
		if (!stopped && callback != null)
		{
			callback.onResponse(taskType, result);
			callback.onFinish(taskType);
		}
	}

	@Override
	protected void onCancelled()
	{
		// A cancelled task never reaches onPostExecute, so its key is freed here. The callback
		// gets no onFinish in this case.
		untrack();
	}

	/**
	 * Drops the callback's result; the connection in flight is disconnected.
	 */
	public void stop()
	{
		stopped = true;
		cancel(true);
		untrack();
		if (params.containsKey("connection"))
		{
			// A disconnect is started only when the request has left its connection in params.
			new DisconnectThread(this).start();
		}
	}

	/**
	 * Frees the type and callback pair in RequestManager, so execute2 takes the next request.
	 */
	private void untrack()
	{
		if (callback != null)
		{
			// The key is the enum name followed by the callback's hash code, for example
			// "TaskType_Login" then "12345". A task without a callback has no key to free.
			RequestManager.getInstance(context).getTasks().remove("" + taskType + callback.hashCode());
		}
	}
}
