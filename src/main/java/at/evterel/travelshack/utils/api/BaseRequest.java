package at.evterel.travelshack.utils.api;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.utils.AppUtils;

/**
 * @description Base class for every web service wrapper
 */
abstract class BaseRequest extends SimpleResponseListener {
	/**
	 * Shared state for request wrappers; every instance gets its own UUID to use as its callback
	 * key.
	 */
	protected AppApplication application = null;
	protected String callbackKey = AppUtils.newUuid();
	/**
	 * Stays empty, so requestText receives an empty suffix and the URL is just the base from
	 * getStringAU.
	 */
	protected String prefix = "";
	protected String suffix = "";
	public BaseRequest(AppApplication app) {
		application = app;
	}

	protected String getString(int res) {
		return application.getApplicationContext().getString(res);
	}

	/**
	 * Parses a successful response body and must post the outcome through postResult. It runs off
	 * the UI thread and fills a new list, as screens still show the one handed out before. The list
	 * loaders parse, post and hand out their list under their own lock, so answers that arrive
	 * together are parsed one after the other and no list is handed out half filled.
	 */
	protected abstract void onResponse(String responseStr);

	protected abstract void postResult(String result);
}
