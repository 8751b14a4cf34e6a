/*
 * Sends each web service call through HttpClientHelper and routes the outcome to the
 * ResponseListener registered under the caller's key. Wrappers register once in their constructor
 * and pass that key with every call. Text bodies go to onSuccess, downloads go to onDownloaded and
 * onProgress, and each failure becomes a code for onFailure, either fixed or derived by
 * handleError. Cache-file answers are written to the cache directory and read back on a new thread
 * under the manager's lock. A single shared instance holds the listener map and the client setup.
 */
package at.evterel.travelshack.utils.api;

import android.os.NetworkOnMainThreadException;
import android.text.TextUtils;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.HttpClientHelper;
import at.evterel.atlibrary.utils.IoUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.TextIoUtils;
import at.evterel.atlibrary.utils.http.callback.BytesCallback;
import at.evterel.atlibrary.utils.http.callback.FileCallback;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RequestManager {
	private static RequestManager instance = null;
	private AppApplication application = null;
	/**
	 * Maps each key to its listener. The manager has no method that removes an entry, so each
	 * registered wrapper stays referenced as long as the manager lives.
	 */
	private HashMap<String, ResponseListener> callbacks = null;


	private RequestManager(AppApplication app) {
		application = app;
		callbacks = new HashMap<>();

		HttpClientHelper.initClient();
		HttpClientHelper.setCredentials(application.getStringBN(), application.getStringKW());
	}

	/**
	 * Only the first call builds the instance, inside a lock on the class, and so initialises the
	 * HTTP client and its credentials once. Later calls return that instance and ignore their app
	 * argument.
	 */
	public static RequestManager getInstance(AppApplication app) {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager(app);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns "" for a null or empty body or one without an "error" field, and "ERROR_SERVER" when
	 * the body is not JSON.
	 */
	private String parseErrorCode(String str) {
		LogUtils.error("responseStr:" + str);
		String errorCode = "";

		if (!TextUtils.isEmpty(str)) {
			try {
				JSONObject obj = new JSONObject(str);
				errorCode = obj.optString("error", "");
			}
			catch (JSONException e) {
				e.printStackTrace();
				errorCode = "ERROR_SERVER";
			}
		}
		return errorCode;
	}

	/**
	 * Passes a failure code to the listener under callbackKey, and drops it if the key is unknown.
	 * Examples: status 400 with {"error":"7"} gives "7"; 504 with an empty body gives
	 * "ERROR_NO_TIMEOUT"; a non-JSON body gives "ERROR_SERVER" at any status. A transport error
	 * passes -1 and "", so it reaches the last branch and gives "ERROR_NETWORK".
	 */
	private void handleError(int responseCode, String responseStr, String callbackKey) {
		String errorMsg = parseErrorCode(responseStr);
		LogUtils.error("code:" + errorMsg);
		// without an error code in the body, derive one from the HTTP status
		if (errorMsg.equals("")) {
			if (responseCode == 404) {
				errorMsg = "ERROR_NETWORK";
			}
			else if (responseCode == 408) {
				errorMsg = "ERROR_NO_TIMEOUT";
			}
			else if (responseCode == 500) {
				errorMsg = "ERROR_SERVER";
			}
			else if (responseCode == 502) {
				errorMsg = "ERROR_NETWORK";
			}
			else if (responseCode == 503) {
				errorMsg = "ERROR_NETWORK";
			}
			else if (responseCode == 504) {
				errorMsg = "ERROR_NO_TIMEOUT";
			}
			else if (responseCode == 422) {
				errorMsg = "ERROR_SERVER";
			}
			else if (responseCode == 0) {
				errorMsg = "ERROR_SERVER";
			}
			else {
				errorMsg = "ERROR_NETWORK";
			}
		}
		if (callbacks != null && callbacks.containsKey(callbackKey))
			callbacks.get(callbackKey).onFailure(errorMsg);
	}


	/**
	 * Used only to turn a downloaded JSON error body into text for handleError. The array is sized
	 * from the file length and is returned even when reading fails.
	 */
	private byte[] readFile(File file) {
		byte[] fileData = new byte[(int) file.length()];
		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			bis.read(fileData, 0, fileData.length);
			bis.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return fileData;
	}


	/**
	 * Returns the cache file's text, or "" when the application is null or the file cannot be
	 * opened or read. Both streams are closed in the finally block.
	 */
	private String readCacheFile(String fileName) {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		String s = "";
		if (application != null) {
			try {
				fis = new FileInputStream(new File(application.getApplicationContext().getCacheDir(), fileName));
				isr = new InputStreamReader(fis);
				s = TextIoUtils.readToString(isr);
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				try {
					if (isr != null)
						isr.close();
					if (fis != null)
						fis.close();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return s;
	}

	public void notifyFileReady(File file, String callbackKey) {
		if (callbacks != null && callbacks.containsKey(callbackKey))
			callbacks.get(callbackKey).onDownloaded(file);
		else {
			if (callbacks == null)
				LogUtils.info("callBacks == null");
			if (!callbacks.containsKey(callbackKey))
				LogUtils.info("callBacks NOT containsKey:" + callbackKey);
		}
	}

	/**
	 * Posts to the application's base address with no extra path; a 200 body reaches the
	 * listener's onSuccess as raw text.
	 */
	public void requestText(String urlSuffix, RequestParams requestParams, final String callbackKey) {
		requestTextWithPath(urlSuffix, "", requestParams, callbackKey);
	}

	/**
	 * Same as requestText, except that a 200 body is first saved under targetName in the cache
	 * directory and read back before onSuccess.
	 */
	public void requestCacheFile(String urlSuffix, RequestParams requestParams, final String targetName, final String callbackKey) {
		requestFileWithPath(urlSuffix, "", requestParams, targetName, callbackKey);
	}

	/**
	 * Unlike the other senders, urlPrefix is the complete URL and the body is saved to
	 * targetPath/targetName. Without a network the listener gets "ERROR_NO_INTERNET" and nothing
	 * is sent.
	 */
	public void requestFile(String urlPrefix, RequestParams requestParams, final String targetPath, final String targetName, final String callbackKey) {

		boolean networkConnected = DeviceUtils.isNetworkConnected(application.getApplicationContext());
		if (!networkConnected) {
			if (callbacks != null && callbacks.containsKey(callbackKey))
				callbacks.get(callbackKey).onFailure("ERROR_NO_INTERNET");
		}
		else {
			try {
				String url = urlPrefix;
				LogUtils.info("url:" + url);
				HttpClientHelper.sendRequest(0, url, requestParams, new FileCallback(targetPath, targetName) {
					@Override
					public void onError(Call call, Exception exception) {
						handleError(-1, "", callbackKey);
					}

					@Override
					public void onResponse(Call call, Response response, File file) {
						int responseCode = response.code();
						if (responseCode == 200) {
							String contentType = response.header("Content-Type");
							// a JSON body instead of the file carries an error
							if (contentType != null && contentType.startsWith("application/json")) {
								handleError(responseCode, new String(readFile(file)), callbackKey);
							}
							else {
								notifyFileReady(file, callbackKey);
							}
						}
						else {
							// Non-200 statuses pass an empty body, so their code comes only from
							// the status table in handleError.
							handleError(responseCode, "", callbackKey);
						}
					}

					@Override
					public void onProgress(float progress, long networkSpeed) {
						// Forwarded only while the key is registered; SimpleResponseListener
						// ignores progress unless a wrapper overrides onProgress.
						if (callbacks != null && callbacks.containsKey(callbackKey))
							callbacks.get(callbackKey).onProgress(progress, networkSpeed);
					}
				});

			}

			catch (NetworkOnMainThreadException e) {
				// Android throws this for network work on the main thread; the listener then gets
				// "NETWORK_ON_MAIN_THREAD_EXCEPTION" instead of a result.
				e.printStackTrace();

				if (callbacks != null && callbacks.containsKey(callbackKey))
					callbacks.get(callbackKey).onFailure("NETWORK_ON_MAIN_THREAD_EXCEPTION");
			}
		}
	}


	/**
	 * Creates the map if needed and ignores a second registration under an existing key, so the
	 * first listener for a key receives all its answers.
	 */
	public void registerCallback(String callbackKey, ResponseListener callback) {
		if (callbacks == null)
			callbacks = new HashMap<>();

		if (!callbacks.containsKey(callbackKey))
			callbacks.put(callbackKey, callback);
	}

	/**
	 * Forwards a 200 body to the listener's onSuccess on the calling thread. As in
	 * notifyFileReady, an unknown key is only logged.
	 */
	public void notifySuccess(String response, String callbackKey) {

		if (callbacks != null && callbacks.containsKey(callbackKey))
			callbacks.get(callbackKey).onSuccess(response);
		else {
			if (callbacks == null)
				LogUtils.info("callBacks == null");
			if (!callbacks.containsKey(callbackKey))
				LogUtils.info("callBacks NOT containsKey:" + callbackKey);
		}
	}

	public void requestTextWithPath(String urlSuffix, String pathSuffix, final RequestParams requestParams, final String callbackKey) {
		boolean networkConnected = DeviceUtils.isNetworkConnected(application.getApplicationContext());
		if (!networkConnected) {
			if (callbacks != null && callbacks.containsKey(callbackKey))
				callbacks.get(callbackKey).onFailure("ERROR_NO_INTERNET");
		}
		else {
			try {
				// The URL is the base address plus urlSuffix, plus pathSuffix only when that is
				// non-empty. The wrappers pass their prefix field, which is "" unless changed, so
				// they reach the base address itself.
				String url = application.getStringAU() + urlSuffix;
				if (!TextUtils.isEmpty(pathSuffix))
					url += pathSuffix;
				LogUtils.info("url:" + url);
				HttpClientHelper.sendRequest(1, url, requestParams, new BytesCallback() {


					@Override
					public void onError(Call call, Exception exception) {
						handleError(-1, "", callbackKey);
					}

					@Override
					public void onResponse(Call call, Response response, byte[] bytes) {
						int responseCode = response.code();
						// Any non-200 status sends its body to handleError, where an "error" field
						// in the body takes precedence over the status table.
						if (responseCode == 200) {
							notifySuccess(new String(bytes), callbackKey);
						}
						else
							handleError(responseCode, new String(bytes), callbackKey);
					}
				});

			}
			catch (NetworkOnMainThreadException e) {
				e.printStackTrace();
				if (callbacks != null && callbacks.containsKey(callbackKey))
					callbacks.get(callbackKey).onFailure("NETWORK_ON_MAIN_THREAD_EXCEPTION");
			}
		}
	}

	public void requestFileWithPath(String urlSuffix, String pathSuffix, RequestParams requestParams, final String targetName, final String callbackKey) {
		boolean networkConnected = DeviceUtils.isNetworkConnected(application.getApplicationContext());
		if (!networkConnected) {
			if (callbacks != null && callbacks.containsKey(callbackKey))
				callbacks.get(callbackKey).onFailure("ERROR_NO_INTERNET");
		}
		else {
			try {
				String url = application.getStringAU() + urlSuffix;
				if (!TextUtils.isEmpty(pathSuffix))
					url += pathSuffix;
				LogUtils.info("url:" + url);

				HttpClientHelper.sendRequest(1, url, requestParams, new BytesCallback() {
					@Override
					public void onError(Call call, Exception exception) {
						handleError(-1, "", callbackKey);
					}

					@Override
					public void onResponse(Call call, Response response, byte[] bytes) {
						int responseCode = response.code();

						if (responseCode == 200) {
							saveAndNotify(bytes, targetName, callbackKey);
						}
						else {
							handleError(responseCode, new String(bytes), callbackKey);
						}
					}
				});
			}
			catch (NetworkOnMainThreadException e) {
				e.printStackTrace();
				if (callbacks != null && callbacks.containsKey(callbackKey))
					callbacks.get(callbackKey).onFailure("NETWORK_ON_MAIN_THREAD_EXCEPTION");
			}
		}
	}

	/**
	 * Runs on a new thread so the HTTP callback returns at once. The listener's onSuccess gets the
	 * text read back from the saved file, not the received bytes.
	 */
	public void saveAndNotify(final byte[] bytes, final String targetName, final String callbackKey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Answers that arrive together share the cache file, so each one writes and reads
				// it back in turn.
				synchronized (RequestManager.this) {
					try {
						InputStream inputStream = new ByteArrayInputStream(bytes);
						File targetFile = new File(application.getApplicationContext().getCacheDir(), targetName);
						FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
						IoUtils.copy(inputStream, fileOutputStream);
						fileOutputStream.close();
						inputStream.close();
						LogUtils.info(targetName + " file saved");
						if (callbacks != null && callbacks.containsKey(callbackKey)) {
							String response = readCacheFile(targetName);
							callbacks.get(callbackKey).onSuccess(response);
						}
						else {
							if (callbacks == null)
								LogUtils.info("callBacks == null");
							if (!callbacks.containsKey(callbackKey))
								LogUtils.info("callBacks NOT containsKey:" + callbackKey);
						}

					}
					catch (FileNotFoundException e) {
						e.printStackTrace();
						// Failing to open or write the cache file reports
						// "NETWORK_ON_MAIN_THREAD_EXCEPTION", the same code the senders use for
						// main-thread calls.
						if (callbacks != null && callbacks.containsKey(callbackKey)) {
							callbacks.get(callbackKey).onFailure("NETWORK_ON_MAIN_THREAD_EXCEPTION");
						}
					}
					catch (IOException e) {
						e.printStackTrace();
						if (callbacks != null && callbacks.containsKey(callbackKey)) {
							callbacks.get(callbackKey).onFailure("NETWORK_ON_MAIN_THREAD_EXCEPTION");
						}
					}
				}
			}
		}).start();
	}
}
