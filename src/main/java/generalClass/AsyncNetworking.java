/*
 * Posts a form built from a key/value map to an API URL on a background thread, and routes the
 * JSON reply by the map's "interface" entry. onPreExecute may show a progress dialog whose text
 * depends on the interface. doInBackground sends mData as UTF-8 form fields with 15-second
 * timeouts and returns the body only for HTTP 200, otherwise an empty string. onPostExecute
 * dismisses the dialog and then either dispatches the parsed reply in switchToFragment or, for an
 * empty body, shows a reconnect box through Layout. The constructor chosen decides which of
 * gameSDK, layout and callBack are set, and each dispatch path needs its own ones non-null.
 */
package generalClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import backprocess.Recharge;

import com.syvinia.loginsdk.register.LoginWithUpgradeVistor;
import com.syvinia.loginsdk.register.RegisterNormalAcc;
import com.syvinia.preferences.ChangePasswordFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncNetworking extends AsyncTask<String, String, String> {
	private ProgressDialog dialog;
	private Context context = null;
	private Fragment fragment = null;
	private HashMap<String, String> mData = null;
	private GameSDK gameSDK = null;
	private Layout layout = null;
	/**
	 * Default endpoint, replaced by the constructors that take apiUrl or by setApiUrl.
	 */
	private String apiUrl = "https://sdk.gamesvc.example/service/game/V2/landing.php";
	/**
	 * Both dialog settings are filled by setDialogWithInterface just before the dialog is shown.
	 */
	private Boolean dialogCancelable;
	private String dialogContent;
	/**
	 * Passed to Recharge.clearTransaction after an interface 9 reply.
	 */
	private Boolean batchProcess = false;
	/**
	 * When false, both the progress dialog and the reconnect box are skipped.
	 */
	private Boolean isDialog = true;
	private CallBack callBack = null;

	/**
	 * In this class only the three-argument next is called, for interfaces -1 and 16; the instance
	 * is also handed to Layout when it draws the reconnect box.
	 */
	public interface CallBack {
		void next(String status, String msg, JSONArray data);
		void next(JSONObject jsonObject);
	}

	/**
	 * With this constructor gameSDK stays null, yet onPreExecute reads messages from it while
	 * isDialog is true.
	 */
	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> mData) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		dialog = new ProgressDialog(context);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> mData, GameSDK gameSDK) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;
		dialog = new ProgressDialog(context);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> mData, GameSDK gameSDK, Layout layout) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;
		this.layout = layout;
		dialog = new ProgressDialog(context);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> mData, GameSDK gameSDK, Layout layout, CallBack callBack) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;
		this.layout = layout;
		this.callBack = callBack;
		dialog = new ProgressDialog(context);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> mData, GameSDK gameSDK, Layout layout, Boolean batchProcess) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;
		this.layout = layout;
		this.batchProcess = batchProcess;
		dialog = new ProgressDialog(context);
	}

	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> mData, GameSDK gameSDK, Layout layout, String apiUrl, CallBack callBack) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;
		this.layout = layout;
		this.apiUrl = apiUrl;
		this.callBack = callBack;
		dialog = new ProgressDialog(context);
	}

	/**
	 * This constructor always sets isDialog to false, so no progress dialog or reconnect box
	 * appears for this request.
	 */
	public AsyncNetworking(Context context, Fragment fragment, HashMap<String, String> mData, GameSDK gameSDK, Layout layout, String apiUrl, Boolean dialog, CallBack callBack) {
		this.context = context;
		this.fragment = fragment;
		this.mData = mData;
		this.gameSDK = gameSDK;
		this.layout = layout;
		this.apiUrl = apiUrl;
		this.isDialog = false;
		this.callBack = callBack;
		this.dialog = new ProgressDialog(context);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * A missing "interface" key maps to "-1", which selects the callback branch of
	 * switchToFragment.
	 */
	public String getInterface() {
		return (mData.get("interface") == null) ? "-1" : mData.get("interface");
	}

	public GameSDK getGameSDK() {
		return this.gameSDK;
	}

	public void setDialogWithInterface() {
		// A non-numeric interface value throws NumberFormatException here.
		switch (Integer.parseInt(getInterface())) {
			case 9:
				this.setDialogCancelable(false);
				// Interface 9 gets its own "transactionInProgress" text; every other interface
				// uses "inProgress". The dialog is non-cancelable in both cases.
				this.setDialogContent(this.getGameSDK().getMessage("transactionInProgress")); // Google billing
				break;
			default:
				this.setDialogCancelable(false);
				this.setDialogContent(this.getGameSDK().getMessage("inProgress"));
				break;
		}
	}

	public void setDialogCancelable(Boolean dialogCancelable) {
		this.dialogCancelable = dialogCancelable;
	}

	public Boolean getDialogCancelable() {
		return dialogCancelable;
	}

	public void setDialogContent(String dialogContent) {
		this.dialogContent = dialogContent;
	}

	public String getDialogContent() {
		return dialogContent;
	}

	@Override
	protected void onPreExecute() {
		if (isDialog) {
			this.setDialogWithInterface();
			// The Boolean was set just above, so unboxing it cannot hit null.
			dialog.setCancelable(getDialogCancelable());
			dialog.setMessage(getDialogContent());
			dialog.show();
		}
	}

	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected String doInBackground(String... params) {
		// A new client is made for each request and shut down in the finally block, whether the
		// request succeeds or fails.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(getApiUrl());
		String result = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// HashMap iteration order is unspecified, so the order of the form fields can vary.
			for (String key: mData.keySet()) {
				nameValuePairs.add(new BasicNameValuePair(key, mData.get(key)));
			}

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			this.getGameSDK().getMgoConfig();

			// 15000 ms for both connecting and reading; a timeout is caught below and leaves
			// result as "".
			HttpConnectionParams.setConnectionTimeout(httpPost.getParams(),
					15000);
			HttpConnectionParams.setSoTimeout(httpPost.getParams(), 15000);

			HttpResponse response = httpClient.execute(httpPost);

			// Any status other than 200 leaves result empty, which onPostExecute treats the same
			// as a network failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				result = new String(data, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("DEBUG_MSG", "network error " + e.toString());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	private void renderReConnectBox() {
		if (!isDialog) return;

		// For interface 9 the billing helper is told about the failure before the box is drawn.
		if (Integer.parseInt(this.getInterface()) == 9) {
			this.getGameSDK().getGoogleBillingPayment().sendNetworkErrorToUnity();
		}

		// The callback variant lets the reconnect box work with the caller's callback.
		if (callBack != null) this.layout.renderReConnectBox(this.getGameSDK(), callBack);
		else this.layout.renderReConnectBox(this.getGameSDK());
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissing first removes the dialog before any toast, fragment update or reconnect box.
		this.dismissDialog();
		if (result != null && !result.equals("")) {
			try {
				this.gameSDK.debug("DEBUG_MSG", "result : " + result);
				switchToFragment(result);
			} catch (JSONException e) {
				// A body that is not valid JSON is only printed; no reconnect box is shown in that
				// case.
				e.printStackTrace();
			}
		} else {
			this.renderReConnectBox();
		}
	}

	// ---- call the method by interface ----
	public void switchToFragment(String jsonData) throws JSONException {
		// The body must be a JSON object; a top-level array throws JSONException.
		JSONObject jsonObject = this.decodeJson(jsonData);
		switch (Integer.parseInt(this.getInterface())) {
			// ---- call-back ----
			case -1:
				// Needs callBack set and a "data" array in the reply, e.g.
				// {"status":"1","msg":"ok","data":[]}.
				callBack.next(jsonObject.getString("status"), jsonObject.getString("msg"), jsonObject.getJSONArray("data"));
				break;
			case 1: this.getGameSDK().isSuccess(jsonObject); break;
			case 2:
				// The cast target is chosen by simple class name; any fragment not named
				// RegisterNormalAcc is cast to LoginWithUpgradeVistor and throws
				// ClassCastException if it is not one.
				if (fragment.getClass().getSimpleName().equals("RegisterNormalAcc")) {
					((RegisterNormalAcc) fragment).setAcc(jsonObject.getString("id"));
					break;
				}
				((LoginWithUpgradeVistor) fragment).setAcc(jsonObject.getString("id"));
				break;
			case 3: this.getGameSDK().isSuccess(jsonObject); break;
			case 4: this.getGameSDK().isSuccess(jsonObject); break;
			case 5: this.getGameSDK().isSuccess(jsonObject); break;
			case 6: try {
				this.getGameSDK().verifyTokenFromServer(jsonObject.getString("status"), jsonObject.getString("msg"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} break;
			case 7:
				// "settings" and its "appInstallUrl" are each read with getString and parsed
				// again, so they may arrive either as nested objects or as JSON text.
				JSONObject settingJSON = this.decodeJson(jsonObject.getString("settings"));
				JSONObject appInstallUrl = this.decodeJson(settingJSON.getString("appInstallUrl"));
				this.getGameSDK().getStatistic().setAppInstallUrl(appInstallUrl);
				// renderSetting runs only after the new settings are stored.
				this.getGameSDK().getMgoConfig().setSettings(settingJSON);
				this.getGameSDK().getMgoConfig().renderSetting();
				break;
			case 8:
				((ChangePasswordFragment) fragment).isSuccess(jsonObject);
				break;
			case 9:
				this.getGameSDK().getGoogleBillingPayment().isAddedRecord(jsonObject);
				(new Recharge()).clearTransaction(mData.get("signature"), this.batchProcess);
				break;
			case 10:
				this.getGameSDK().getGoogleBillingPayment().isUpdateSuccess(jsonObject);
				break;
			case 11:
				this.getGameSDK().getGoogleBillingPayment().consumeProduct(jsonObject);
				break;
			case 14:
				this.getGameSDK().isSuccess(jsonObject);
				break;
			case 15:
				this.getGameSDK().isSuccess(jsonObject);
				break;
			case 16:
				// Interface 16 goes through the same callback path as -1 and has the same
				// requirements.
				callBack.next(jsonObject.getString("status"), jsonObject.getString("msg"), jsonObject.getJSONArray("data"));
				break;
			default:
				break;
		}
	}

	/**
	 * dialog is set to null in finally, so later calls do nothing; any exception from dismiss,
	 * such as the window already being gone, is ignored.
	 */
	public void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
		} finally {
			dialog = null;
		}
	}

	public JSONObject decodeJson(String str) throws JSONException {
		return new JSONObject(str);
	}
}
