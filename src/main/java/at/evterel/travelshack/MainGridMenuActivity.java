/*
 * Grid variant of the menu screen. createContent wraps the inflated grid menu and a content layout
 * (header on top, fragment container below) in a GridMenuView, and the content layout starts
 * hidden. Menu type 1 is used both for MenuView here and for MainMenu through getMenuType. The
 * login text opens the profile or the login screen depending on the session.
 */
package at.evterel.travelshack;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.evterel.travelshack.customview.GridMenuView;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.views.login.LoginRegisterActivity;
import at.evterel.travelshack.views.user.UserProfileActivity;
import at.evterel.travelshack.views.menu.MenuView;

public class MainGridMenuActivity extends BaseMenuActivity {

    private GridMenuView gridMenuView = null;
    private View gridMenu = null;
    private RelativeLayout containerLayout = null;
    private View fragmentView = null;
    private TextView loginText = null;

    /**
     * Left empty, so the toolbarVisible flag that switchMenu passes has no effect in this layout.
     */
    @Override
    protected void setSlidingEnabled(boolean enabled) {
    }

    @Override
    protected void createContent() {
        gridMenuView = new GridMenuView(getApplicationContext());

        // Inflated with attachToRoot false so that it can be added below with explicit layout
        // params.
        gridMenu = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_main_menu_grid, gridMenuView, false);

        containerLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        containerLayout.addView(headerView, containerLayoutParams);

        View gridContainer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_fragment_container, containerLayout, false);
        fragmentView = gridContainer.findViewById(R.id.view_main_fragment_container);
        RelativeLayout.LayoutParams fragmentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the fragment container under the header by its id, inside the same
        // RelativeLayout.
        fragmentLayoutParams.addRule(RelativeLayout.BELOW, headerView.getId());
        containerLayout.addView(gridContainer, fragmentLayoutParams);

        RelativeLayout.LayoutParams gridViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridMenuView.addView(gridMenu, gridViewLayoutParams);
        RelativeLayout.LayoutParams containerLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The grid menu is added before the content layout, so the content layout sits above it in
        // drawing order.
        gridMenuView.addView(containerLayout, containerLayoutParams1);

        // Starts GONE, so only the grid menu shows when the screen first appears.
        containerLayout.setVisibility(View.GONE);

        setContentView(gridMenuView);

        loginText = (TextView)gridMenu.findViewById(R.id.view_main_menu_gird_login_text);
        // A logged-in user opens the profile, anyone else the login screen.
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainGridMenuActivity.this, UserSession.getInstance().isLoggedIn() ? UserProfileActivity.class : LoginRegisterActivity.class));
            }
        });
    }

    @Override
    protected void initSideMenu() {
        if (menuController == null) {
            menuController = new MenuView(this);
            // Passes 1 as the menu type, which is the same value getMenuType returns.
            menuController.setMenu(gridMenuView, 1, this);
        }
        // Clearing first keeps a repeated call from adding the menu button to the header twice.
        headerView.clearLeftTools();
        headerView.addLeftTool(menuController.menuButton);
    }

    @Override
    protected void refreshMenu() {
        if (gridMenuView != null) {
            gridMenuView.refresh();
        }
    }

    @Override
    protected int getMenuType() {
        // Passed to MainMenu in initFragments. It must match the type used in initSideMenu.
        return 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MainGridMenuActivity", "onResume");
    }
}
