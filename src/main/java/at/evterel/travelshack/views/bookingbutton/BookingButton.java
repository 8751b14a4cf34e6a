/*
 * Overlays a full-width booking button at the bottom of an activity's content frame; tapping it
 * opens the booking screen. The constructor inflates and attaches the view at once. setVisible and
 * the shimmer methods then act on that view.
 */
package at.evterel.travelshack.views.bookingbutton;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.customview.ShimmerFrameLayout;
import at.evterel.travelshack.views.booking.BookingActivity;

public class BookingButton
{
	private Activity activity = null;
	public View view = null;
	public ShimmerFrameLayout shimmer = null;
	public boolean visible = true;
	
	public BookingButton(Activity activity)
	{
		this.activity = activity;
		inflate2();
	}
	
	public void inflate2()
	{
		FrameLayout content = (FrameLayout)activity.getWindow().getDecorView();
		// The decor view is passed only so the layout's root parameters can be resolved.
		// attachToRoot is false, and the view is added below with its own parameters.
		view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.view_booking_button, content, false);
		FontUtils.applyFont(activity.getApplicationContext(), view, FontUtils.mediumFont);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The throttle check drops rapid repeated taps. The booking screen's result comes
				// back under request code 3689.
				if (!DeviceUtils.isThrottled())
				{
					Intent i = new Intent(activity.getApplicationContext(), BookingActivity.class);
					activity.startActivityForResult(i, 3689);
					activity.overridePendingTransition(R.anim.slide_in_down, 0);
				}
			}
		});
		shimmer = (ShimmerFrameLayout)view.findViewById(R.id.view_booking_shimmer);
		shimmer.setDuration(5000);
		shimmer.setBaseAlpha(0.7f);
		shimmer.setRepeatCount(-1);
		shimmer.setTilt(-20.0f);
		
		// The button is 50 dp tall across the full width, with 16 dp side margins, 6 dp above and
		// 10 dp below. It is pinned to the bottom so it floats over the activity's own views.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)ScreenUtils.dpToPx(activity.getApplicationContext(), 50));
		lp.setMargins((int)ScreenUtils.dpToPx(activity.getApplicationContext(), 16), (int)ScreenUtils.dpToPx(activity.getApplicationContext(), 6), (int)ScreenUtils.dpToPx(activity.getApplicationContext(), 16), (int)ScreenUtils.dpToPx(activity.getApplicationContext(), 10));
		lp.gravity = Gravity.BOTTOM;
		FrameLayout content2 = (FrameLayout)activity.findViewById(android.R.id.content);
		content2.addView(view, lp);
	}
	
	public void setVisible(boolean visible)
	{
		// The flag records the last requested state and starts as true before any call.
		this.visible = visible;
		if (visible)
		{
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			view.setVisibility(View.GONE);
		}
	}
	
	public void startShimmer()
	{
		// This check guards against a layout that lacks the shimmer view.
		if (shimmer != null)
		{
			shimmer.startShimmer();
		}
	}
	
	public void stopShimmer()
	{
		if (shimmer != null)
		{
			shimmer.stopShimmer();
		}
	}
}
