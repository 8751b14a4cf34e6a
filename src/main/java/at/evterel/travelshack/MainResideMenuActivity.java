/*
 * Reside-menu variant of the menu screen: the same header-over-fragment layout sits inside a
 * ResideMenu, with menu type 0. onStart registers for ItemPayload events. If the navigator is
 * empty and the loaded menu has items, it opens the menu, loads the menu background and selects
 * the first item. The background is loaded at screen size, blurred on a worker thread, set on the
 * UI thread and faded in by fadeInBackground. A successful payload only refreshes the menu list.
 */
package at.evterel.travelshack;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.content.ContextCompat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.utils.blur.BlurUtils;
import at.evterel.atlibrary.view.residemenu.ResideMenu;
import at.evterel.travelshack.events.ItemPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.menu.MenuView;

public class MainResideMenuActivity extends BaseMenuActivity {

    private ResideMenu resideMenuView;
    private RelativeLayout contentLayout = null;
    private View menuLayout = null;
    private View fragmentView = null;

    public void loadMenuBackground(String url) {
        // A null URL or one that Patterns.WEB_URL rejects leaves the current background unchanged.
        if (url == null || !Patterns.WEB_URL.matcher(url).matches()) return;
        ImageUtils.loadBitmap(
                getApplicationContext(),
                url,
                ScreenUtils.getScreenWidth(getApplicationContext()),
                ScreenUtils.getScreenHeight(getApplicationContext()),
                "menu bg",
                true,
                new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(String key, final Bitmap bitmap) {
                        // Blurring with radius 15 runs on its own thread to keep it off the UI
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    final Bitmap result = BlurUtils.blur(bitmap, 15, false);
                                    // Only the UI thread may change the view, so setting the
                                    // drawable and starting the fade are posted there.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If resideMenuView is null, nothing is set, but the
                                            // loaded bitmap is still recycled.
                                            if (resideMenuView != null) {
                                                BitmapDrawable ob = new BitmapDrawable(getResources(), result);
                                                resideMenuView.setBackground(ob);
                                                fadeInBackground();
                                            }
                                            bitmap.recycle();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
        );
    }

    @Override
    protected void setSlidingEnabled(boolean enabled) {
        if (resideMenuView != null) {
            // The flag comes from fragmentNavigator.toolbarVisible in switchMenu and decides
            // whether a swipe can open the menu.
            resideMenuView.setMenuSlidable(enabled);
        }
    }

    @Override
    protected void createContent() {
        resideMenuView = new ResideMenu(getApplicationContext());

        menuLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_main_menu_reside, resideMenuView, false);

        TextView logoText = (TextView)menuLayout.findViewById(R.id.view_main_menu_reside_logo_text);
        FontUtils.applyDefaultFont(getApplicationContext(), logoText);

        contentLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contentLayout.addView(headerView, contentLayoutParams);

        // Inflated against resideMenuView for its layout params but added to contentLayout, which
        // places it under the header.
        View fragmentContainer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_fragment_container, resideMenuView, false);
        fragmentView = fragmentContainer.findViewById(R.id.view_main_fragment_container);
        RelativeLayout.LayoutParams fragmentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fragmentLayoutParams.addRule(RelativeLayout.BELOW, headerView.getId());
        contentLayout.addView(fragmentContainer, fragmentLayoutParams);

        RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        resideMenuView.addView(menuLayout, menuLayoutParams);
        RelativeLayout.LayoutParams contentLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The menu layout is added first and the content layout second, so the content is drawn on
        // top of the menu.
        resideMenuView.addView(contentLayout, contentLayoutParams1);

        setContentView(resideMenuView);
    }

    @Override
    protected void initSideMenu() {
        // The black color set here is what shows until the blurred image replaces the background.
        resideMenuView.setResideMenuStyle(1);
        resideMenuView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.BLACK));
        if (menuController == null) {
            menuController = new MenuView(this);
            // Passes 0 as the menu type, which matches getMenuType.
            menuController.setMenu(resideMenuView, 0, this);
        }
        headerView.clearLeftTools();
        headerView.addLeftTool(menuController.menuButton);
    }

    @Override
    protected void refreshMenu() {
        if (resideMenuView != null) {
            resideMenuView.refresh();
        }
    }

    @Override
    protected int getMenuType() {
        return 0;
    }

    public void onEventMainThread(ItemPayload payload) {
        if (payload != null) {
            // On success the list is refreshed in place, unlike MainActivity, which navigates
            // away.
            if (payload.tag.equals("0") && payload.item != null) {
                menuController.refresh();
            } else {
                String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
                ToastHelper.showMessage(getApplicationContext(), message);
            }
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the menu list each time the screen comes back to the foreground.
        if (menuController != null) menuController.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregister in onStop, so events arrive only while
        // the screen is started.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // On first start with loaded categories: open the menu, load its background and select the first item
        if (fragmentNavigator != null && fragmentNavigator.isEmpty() && DataManager.getInstance().getMenu() != null && DataManager.getInstance().getMenu().getMenu().size() > 0) {
            // Posting runs openMenu on a later pass of the main thread's message loop, after
            // onStart returns.
            resideMenuView.post(new Runnable() {
                @Override
                public void run() {
                    resideMenuView.openMenu();
                }
            });
            loadMenuBackground(DataManager.getInstance().getMenu().getMenuBackgroundImage());
            if (DataManager.getInstance().getMenu().getMenu().size() > 0) {
                // The first item's message field serves as its menu key. setSelectedKey marks it
                // in the list, and passing false to switchMenu keeps the menu open.
                String menuKey = DataManager.getInstance().getMenu().getMenu().get(0).message;
                menuController.setSelectedKey(menuKey);
                switchMenu(menuKey, false);
            }
        }
    }

    @Override
    protected void onStop() {
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void fadeInBackground() {
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.background_alpha, value, true);
        // Example: a background_alpha of 0.6 gives round(153.0) = 153, so the fade runs from 0 to
        // 153.
        final int maxAlpha = Math.round(value.getFloat() * 255);
        LogUtils.error("maxAlpha: " + maxAlpha);
        ValueAnimator animator = ValueAnimator.ofInt(0, maxAlpha);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the alpha of the drawable that loadMenuBackground set on
                // resideMenuView.
                resideMenuView.getBackground().setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        animator.setDuration(3000);
        // A repeat count of 0 makes the 3000 ms fade run once and stop at maxAlpha.
        animator.setRepeatCount(0);
        animator.start();
    }
}
