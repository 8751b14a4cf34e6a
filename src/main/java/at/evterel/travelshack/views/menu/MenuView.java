/*
 * Owns the menu toggle button and the current menu view, and routes open, close and selection
 * calls to the reside or grid menu. The constructor builds the button with a SpinnerDrawable icon
 * and a click handler that toggles the menu. setMenu must then be called with the menu view and
 * style; it finds the list and progress bar inside that view and creates the MenuListController
 * once. For the reside menu, slide callbacks drive the spinner's progress and mirroring so the
 * button icon follows the menu, and release drops the handler and held views.
 */
package at.evterel.travelshack.views.menu;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.DrawableUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.SpinnerDrawable;
import at.evterel.atlibrary.view.residemenu.ResideMenu;
import at.evterel.travelshack.R;
import at.evterel.travelshack.customview.GridMenuView;

public class MenuView {

    /**
     * Set by setMenu; while null, isMenuOpen returns false and openMenu and closeMenu do nothing.
     */
    private View currentMenu = null;

    private Activity activity;
    public MenuListController handler = null;
    public ProgressBar progressBar;
    public ImageView menuButton;
    // 0 = reside menu, 1 = grid menu
    public int menuStyle = 1;
    /**
     * Set from the reside slide callbacks and used there to choose the spinner's mirroring.
     */
    private boolean menuOpen;
    private SpinnerDrawable loadingDrawable;

    public MenuView(Activity act) {
        activity = act;
        initMenuButton();
        initClickListener();
    }

    private void createHandler(int menuStyle, ListView list, MenuListController.MenuSelectionListener listener) {
        // The handler is built only on the first call; later calls keep its original list and
        // style and only replace its listener. Style 0 gives ListMenu, any other value GridMenu.
        if (handler == null) {

            if (menuStyle == 0) {
                handler = new ListMenu(activity.getApplicationContext(), list);
            }else{
                handler = new GridMenu(activity.getApplicationContext(), list);
            }
        }

        handler.setListener(listener);
    }

    private void setupResideMenu(View view, MenuListController.MenuSelectionListener listener) {

        // A view that is not a ResideMenu is skipped entirely, leaving the handler and progressBar
        // unset by this call.
        if (view instanceof ResideMenu) {
            ResideMenu menuContainer = (ResideMenu) view;

            LinearLayout logoZone = (LinearLayout) view.findViewById(R.id.view_main_menu_reside_logo_zone);

            // apply font
            FontUtils.applyFont(activity.getApplicationContext(), logoZone, FontUtils.mediumFont);

            ListView list = (ListView) view.findViewById(R.id.view_main_menu_reside_list);
            progressBar = (ProgressBar) view.findViewById(R.id.view_main_menu_reside_progressbar);
            progressBar.setVisibility(View.GONE);

            createHandler(0, list, listener);

            menuContainer.setMenuSlideListener(new ResideMenu.MenuSlideListener() {
                @Override
                public void onMenuOpened(View view) {
                    menuOpen = true;
                    loadingDrawable.setMirrored(menuOpen);
                    loadingDrawable.setProgress(1.0F);
                }

                @Override
                public void onMenuSliding(View view, float progress) {

                    // Mirroring changes only near the ends: at 0.998 it becomes mirrored, at 0.003
                    // unmirrored, and at 0.5 it keeps whatever state the last end set, so the icon
                    // flips only once a slide is nearly complete.
                    if (progress >= 0.995F){
                        menuOpen = true;
                        loadingDrawable.setMirrored(menuOpen);
                    }else if (progress <= 0.005F){
                        menuOpen = false;
                        loadingDrawable.setMirrored(menuOpen);
                    }

                    loadingDrawable.setProgress(progress);
                }

                @Override
                public void onMenuClosed(View view) {
                    menuOpen = false;
                    loadingDrawable.setMirrored(menuOpen);
                    loadingDrawable.setProgress(0.0F);
                }
            });
        }
    }

    private void setupGridMenu(View view, MenuListController.MenuSelectionListener listener) {

        ListView list = (ListView) view.findViewById(R.id.view_main_menu_gird_list);
        progressBar = (ProgressBar) view.findViewById(R.id.view_main_menu_gird_progressbar);
        progressBar.setVisibility(View.GONE);

        createHandler(1, list, listener);
    }

    private void initMenuButton() {
        menuButton = new ImageView(activity.getApplicationContext());
        menuButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadingDrawable = new SpinnerDrawable(activity.getResources());
        loadingDrawable.setColor(activity.getResources().getColor(R.color.LIGHT_GRAY));
        menuButton.setImageDrawable(loadingDrawable);
        menuButton.setBackgroundDrawable(DrawableUtils.createStateBackground(ColorUtils.parseColorWithAlpha("#FFFFFF", "#4D"), 0.0F));
        // 16 dp converted to pixels, applied to top and bottom only.
        int padding = (int) ScreenUtils.dpToPx(activity.getApplicationContext(), 16.0F);
        menuButton.setPadding(0, padding, 0, padding);
    }

    private void initClickListener() {

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling asks the menu view itself for its state, so it works the same for both
                // styles.
                if (isMenuOpen()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });

    }

    // **** public api

    public String getSelectedKey() {

        // Empty string until a menu has been set.
        if (handler != null) {
            return handler.getSelectedKey();
        }

        return "";
    }

    public void setMenu(View view, int menuStyle, MenuListController.MenuSelectionListener listener) {

        currentMenu = view;
        this.menuStyle = menuStyle;

        // Style 0 means reside and any other value is treated as grid here, while isMenuOpen,
        // openMenu and closeMenu act only for exactly 0 or 1 with a matching view type.
        if (menuStyle == 0) {
            setupResideMenu(view, listener);
        } else {
            setupGridMenu(view, listener);
        }
    }

    public void setSelectedKey(String key) {
        if (handler != null) {
            handler.setSelectedKey(key);
        }
    }

    public void refresh() {
        if (handler != null) {
            handler.refresh();
        }
    }

    public boolean isMenuOpen() {
        if (currentMenu != null) {

            // Both the style and the view's class must agree; style 1 with a ResideMenu view
            // reports closed.
            if ((menuStyle == 0) && currentMenu instanceof ResideMenu) {
                return ((ResideMenu) currentMenu).isOpened();
            } else if ((menuStyle == 1) && currentMenu instanceof GridMenuView) {
                return ((GridMenuView) currentMenu).isOpened();
            }
        }

        return false;
    }

    public void closeMenu() {
        if (currentMenu != null) {
            if ((menuStyle == 0) && currentMenu instanceof ResideMenu) {
                ((ResideMenu) currentMenu).closeMenu();
            } else if ((menuStyle == 1) && currentMenu instanceof GridMenuView) {
                ((GridMenuView) currentMenu).closeMenu();
            }
        }
    }

    public void openMenu() {
        LogUtils.error("openMenu");

        if (currentMenu != null) {

            LogUtils.error("currentMenuStyle:"+menuStyle+"; resideMenu:"+(currentMenu instanceof ResideMenu)+"; gridMenu:"+(currentMenu instanceof GridMenuView));

            if ((menuStyle == 0) && currentMenu instanceof ResideMenu) {

                ((ResideMenu) currentMenu).openMenu();
            } else if ((menuStyle == 1) && currentMenu instanceof GridMenuView) {
                ((GridMenuView) currentMenu).openMenu();
            }
        }
    }

    public void release() {

        // The handler's release clears its context, listener and list references before this
        // object drops the handler itself.
        if (handler != null) {
            handler.release();
            handler = null;
        }

        activity = null;
        currentMenu = null;
        menuButton = null;
        loadingDrawable = null;
        progressBar = null;
    }
}
