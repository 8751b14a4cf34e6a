/*
 * Callback for a click on a view at a given list position.
 */
package at.evterel.travelshack.utils.listener;

import android.view.View;

public interface ItemClickListener {

	public void onItemClick(View view, int position);
}
