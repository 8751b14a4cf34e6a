/*
 * Gives empty progress, download and success handlers so subclasses override only what they need;
 * onFailure stays abstract.
 */
package at.evterel.travelshack.utils.api;

import java.io.File;

public abstract class SimpleResponseListener implements ResponseListener {
	@Override
	public void onProgress(float progress, long networkSpeed) {

	}

	@Override
	public void onDownloaded(File file) {

	}


	@Override
	public void onSuccess(String responseStr) {

	}
}
