/*
 * Callbacks through which RequestManager reports progress, downloaded files, text bodies and
 * failure codes.
 */
package at.evterel.travelshack.utils.api;

import java.io.File;

public interface ResponseListener {
	void onProgress(float progress, long networkSpeed);

	void onDownloaded(File file);

	void onSuccess(String response);

	void onFailure(String responseCode);
}
