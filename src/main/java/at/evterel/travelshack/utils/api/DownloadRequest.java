/*
 * Downloads a URL into a given file and posts a FilePayload carrying the result code and that file
 * on the default EventBus. The shared RequestManager reports back through onDownloaded or
 * onFailure, never onSuccess, so onResponse has nothing to parse.
 */
package at.evterel.travelshack.utils.api;

import de.greenrobot.event.EventBus;
import android.util.Patterns;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.http.request.RequestParams;
import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.events.FilePayload;

import java.io.File;

public class DownloadRequest extends BaseRequest {
	private RequestManager requestManager = null;
	private File targetFile = null;

	public DownloadRequest(AppApplication app) {
		super(app);
		requestManager = RequestManager.getInstance(app);
		requestManager.registerCallback(callbackKey, this);
	}

	@Override
	public void onDownloaded(File file) {
		LogUtils.debug("parse download file success");
		postResult("0");
	}

	@Override
	protected void onResponse(String responseStr) {
	}


	public void downloadFile(String urlStr, File targetFile) {
		// A string that does not match the web URL pattern sends nothing and posts no event, so
		// the caller gets no answer.
		if (Patterns.WEB_URL.matcher(urlStr).matches()) {
			RequestParams requestParams = new RequestParams();
			this.targetFile = targetFile;
			requestManager.requestFile(urlStr, requestParams, targetFile.getParent(), targetFile.getName(), callbackKey);
		}
	}

	@Override
	protected void postResult(String result) {
		EventBus.getDefault().post(new FilePayload(result, targetFile));
	}

	@Override
	public void onFailure(final String response) {
		postResult(response);
	}

}
