/*
 * Base for the menu screens: onCreate runs a fixed template of loading dialog, initHeader,
 * createContent, applyStatusBarStyle, initSideMenu and initFragments. This order ensures
 * headerView exists before subclasses lay it out, and the fragment container is looked up only
 * after the content view is set. Menu picks arrive in onMenuSelected. Three keys first pass an
 * EasyPermissions check and reach switchMenu directly or later through onPermissionsGranted, while
 * a denial offers the app settings screen. switchMenu updates MainMenu, the header subtitle,
 * sliding and the map pin only when the key changes, and it tracks the current key in currentMenu.
 * Back first opens the side menu, then needs two presses within 2 seconds to exit.
 */
package at.evterel.travelshack;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.atlibrary.view.actionbar.ActionBarView;
import at.evterel.atlibrary.view.dialog.AlertDialogFragment;
import at.evterel.travelshack.events.TriggerPayload;
import at.evterel.travelshack.utils.CustomViewUtils;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.views.actionbar.MapPinButton;
import at.evterel.travelshack.views.bookingbutton.BookingButton;
import at.evterel.travelshack.views.menu.MainMenu;
import at.evterel.travelshack.views.menu.MenuListController;
import at.evterel.travelshack.views.menu.MenuView;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

public abstract class BaseMenuActivity extends FragmentActivity implements MenuListController.MenuSelectionListener, EasyPermissions.PermissionCallbacks {

    /**
     * Holds the time of the last back press in milliseconds. Because it starts at 0, the first
     * press always shows the exit hint.
     */
    protected long lastBackPressTime = 0;
    protected ActionBarView headerView = null;
    protected LoadingDialog loadingDialog = null;
    protected MenuView menuController = null;
    protected FrameLayout fragmentContainer = null;
    protected MainMenu fragmentNavigator = null;
    protected MapPinButton mapPinButton = null;
    protected BookingButton bookingButton = null;
    /**
     * Starts empty, so the first switchMenu with any non-empty key runs the full navigator update.
     */
    private String currentMenu = "";

    private void showInfoDialog(String title, String message) {
        AlertDialogFragment dialog = CustomViewUtils.createSimple(title, message);
        // The positive button takes the user to the system settings page, where they can grant the
        // denied permission by hand.
        dialog.setPositiveButton(getString(R.string.str_settings), new AlertDialogFragment.OnPositiveClickListener() {
            @Override
            public void onClick(DialogFragment dialog) {
                dialog.dismiss();
                openAppSettings();
            }
        });
        dialog.setNegativeButton(getString(R.string.str_cancel), new AlertDialogFragment.OnNegativeClickListener() {
            @Override
            public void onClick(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        CustomViewUtils.showDialog(this, dialog, "infoDialog");
    }

    private void openAppSettings() {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the details screen at this app rather than a settings list.
        i.setData(Uri.parse("package:" + getPackageName()));
        startActivity(i);
    }

    // Request codes: 6578 vouchers, 6577 point cards, 6576 location
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each code matches the one passed by openVouchers, openPointCards or openLocation, and
        // any other code is ignored.
        if (requestCode == 6578) {
            switchMenu("vouchers", true);
        } else if(requestCode == 6577) {
            switchMenu("point_cards", true);
        } else if(requestCode == 6576) {
            switchMenu("location", true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Vouchers and point cards share the camera message because both request the camera
        // permission.
        if (requestCode == 6578 || requestCode == 6577) {
            showInfoDialog(getString(R.string.no_camera_info_title), getString(R.string.no_camera_info_msg));
        } else if(requestCode == 6576) {
            showInfoDialog(getString(R.string.no_map_info_title), getString(R.string.no_map_info_msg));
        }
    }

    @Override
    public void onMenuSelected(String menuKey) {
        LogUtils.error("selected menu:" + menuKey);
        // These three keys go through a permission check first, and every other key switches at
        // once.
        if ("location".equals(menuKey)) {
            openLocation();
        } else if ("point_cards".equals(menuKey)) {
            openPointCards();
        } else if ("vouchers".equals(menuKey)) {
            openVouchers();
        } else {
            switchMenu(menuKey, true);
        }
    }

    protected void switchMenu(String menuKey, boolean closeMenu) {
        // For a repeated key the navigator update is skipped, but closing the menu and the
        // galleries event below still run.
        if (!currentMenu.equals(menuKey)) {
            if (fragmentNavigator != null) {
                fragmentNavigator.selectMenu(menuKey);

                // The title and toolbarVisible are read after selectMenu, so they belong to the
                // menu that was just selected.
                headerView.setSubtitle(fragmentNavigator.title);
                LogUtils.error("menuEnabled:"+fragmentNavigator.toolbarVisible);
                setSlidingEnabled(fragmentNavigator.toolbarVisible);

                if (mapPinButton != null) {
                    mapPinButton.update(menuKey, fragmentNavigator.showMapPin);
                }
            }
            currentMenu = menuKey;
        }

        if(closeMenu) refreshMenu();

        // Posts the event on every call for this key, even when it is already showing. For
        // example, picking "galleries" twice posts TriggerPayload twice.
        if ("galleries".equals(menuKey)) {
            EventBus.getDefault().post(new TriggerPayload(""));
        }
    }

    protected abstract void setSlidingEnabled(boolean enabled);

    protected void initHeader() {
        headerView = new ActionBarView(getApplicationContext());
        headerView.setVisibility(View.VISIBLE);
    }

    protected abstract void createContent();

    protected void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.app_black));
        }
        headerView
                .setLogo(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setTitleColor(ColorUtils.getColor(getApplicationContext(), R.color.app_white_foreground))
                .setBarBackground(ColorUtils.getColor(getApplicationContext(), R.color.app_black_background))
                .setSubtitle("");
        headerView.setLogoVisible(false);
    }

    protected abstract void initSideMenu();

    protected void initFragments() {
        // The view is looked up after createContent has set the content view, because that view
        // holds the container.
        fragmentContainer = (FrameLayout) findViewById(R.id.view_main_fragment_container);
        if (fragmentNavigator == null) {
            fragmentNavigator = new MainMenu(this, fragmentContainer, getMenuType());
        }
        initBookingButton();
        if (this.mapPinButton == null) {
            // Needs headerView from initHeader, menuController from initSideMenu and
            // fragmentNavigator from above, which is why onCreate calls initFragments last.
            this.mapPinButton = new MapPinButton(getApplicationContext(), this.headerView, menuController, fragmentNavigator);
        }
    }

    public void initBookingButton() {
        if (bookingButton == null) {
            bookingButton = new BookingButton(this);
        }
    }

    protected abstract void refreshMenu();

    protected abstract int getMenuType();

    public void openVouchers() {
        // All five permissions must be held. If any one is missing, a request goes out with code
        // 6578.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            switchMenu("vouchers", true);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.string_rationale_camera), 6578, perms);
        }
    }

    public void openPointCards() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            switchMenu("point_cards", true);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.string_rationale_camera), 6577, perms);
        }
    }

    public void openLocation() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            switchMenu("location", true);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.string_rationale_map), 6576, perms);
        }
    }

    @Override
    public void onBackPressed() {
        // With the menu closed, back only opens it and does not count toward the exit presses.
        if (menuController != null && !menuController.isMenuOpen()) {
            menuController.openMenu();
            return;
        }

        long t = System.currentTimeMillis();
        // Example: a press at t=10000 shows the hint, and a press at 11500 (a gap of 1500) exits.
        // A press at 12500 instead (a gap of 2500) shows the hint again and resets the timer.
        if (t - lastBackPressTime >= 2000) {
            Toast.makeText(this, getString(R.string.str_click_back_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = t;
        } else {
            super.onBackPressed();
            finish();
            // After finish, the whole process is killed and exits with status 0, not just this
            // activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.BLACK);

        loadingDialog = new LoadingDialog(this);
        initHeader();

        createContent();

        applyStatusBarStyle();

        initSideMenu();

        initFragments();
    }

    @Override
    protected void onDestroy() {
        // Each helper is released and set to null before super.onDestroy, so later null checks
        // skip it.
        if (menuController != null) {
            menuController.release();
            menuController = null;
        }
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions matches the result to the request and calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult( requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shimmer runs only while the screen is resumed and is stopped in onStop.
        if (bookingButton != null) bookingButton.startShimmer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bookingButton != null) bookingButton.stopShimmer();
    }

}
