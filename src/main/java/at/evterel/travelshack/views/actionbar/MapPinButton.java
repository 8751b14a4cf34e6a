/*
 * Adds a hidden image button to an action bar and, when it is tapped, opens the map-like view of
 * the menu section selected at that moment. The constructor builds the button only when all four
 * references are given, and update expects that to have happened. The menu owner then calls update
 * with a section key to choose the icon and to show or hide the button.
 */
package at.evterel.travelshack.views.actionbar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.actionbar.ActionBarView;
import at.evterel.travelshack.R;
import at.evterel.travelshack.views.menu.MainMenu;
import at.evterel.travelshack.views.menu.MenuView;

public class MapPinButton
{
	protected Context context = null;
	protected ActionBarView container = null;
	protected MainMenu menu = null;
	protected ImageView pinButton = null;
	protected MenuView menuView = null;
	
	public MapPinButton(Context context, ActionBarView container, MenuView menuView, MainMenu menu)
	{
		this.context = context;
		this.container = container;
		this.menuView = menuView;
		this.menu = menu;
		
		if (this.context != null && this.container != null && this.menuView != null && this.menu != null)
		{
			setUpButton();
		}
	}
	
	protected void setUpButton()
	{
		// PIN BUTTON
		pinButton = new ImageView(context);
		pinButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseColorSafe("#CCD1D9"), 3.0f));
		pinButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		pinButton.setImageResource(R.mipmap.icon_all_pois_navbar);
		pinButton.setPadding((int)ScreenUtils.dpToPx(context, 5.0f), 0, (int)ScreenUtils.dpToPx(context, 5.0f), 0);
		container.addView(pinButton);
		// The button is added to the bar but hidden. It appears only after update is called with
		// show set to true.
		pinButton.setVisibility(View.GONE);

		pinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.debug("actionbarMapPinButton clicked:" + menuView.getSelectedKey());

				// The key is read at tap time. Keys other than these three do nothing, and a
				// section whose fragment has not been created yet is skipped the same way.
				switch (menuView.getSelectedKey()) {
					case "vouchers":
						if (menu.vouchersFragment != null) {
							menu.vouchersFragment.openMap();
						}
						break;

					case "point_cards":
						if (menu.pointsCardFragment != null) {
							menu.pointsCardFragment.showMap();
						}
						break;

					case "employee_voting":
						if (menu.teamFragment != null) {
							menu.teamFragment.openBestEmployee();
						}
						break;
				}
			}
		});
	}
	
	public void update(String key, boolean show)
	{
		switch (key)
		{
			// Only the employee voting section gets a different icon. Every other key restores the
			// default pins icon, so switching sections always resets it.
			case "employee_voting":
				pinButton.setImageResource(R.mipmap.icon_pokal);
				break;
			default:
				pinButton.setImageResource(R.mipmap.icon_all_pois_navbar);
				break;
		}
		if (show)
		{
			pinButton.setVisibility(View.VISIBLE);
		}
		else
		{
			pinButton.setVisibility(View.GONE);
		}
	}
}
