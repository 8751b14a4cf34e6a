/*
 * Hosts the login and register fragments in one container and reports the outcome to its caller.
 * It returns RESULT_OK once a fragment calls onRegisterSuccess, and RESULT_CANCELED when the user
 * backs out from the login screen. Both fragments are created on first use and reused; each switch
 * replaces the container content and updates the toolbar subtitle. Back navigation, from the
 * toolbar button or the system key, first returns from register to login before leaving.
 */
package at.evterel.travelshack.views.login;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import at.evterel.atlibrary.activity.ATActivity;
import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;

public class LoginRegisterActivity extends ATActivity {

    /**
     * Kept after first use, so switching back and forth reuses the same instances.
     */
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;

    private void setupToolbar(){
        // color the status bar on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The status bar color set below takes effect only with the translucent flag cleared
            // and system bar backgrounds enabled.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.app_black));
        }


        navigationBar.setLogo(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setSubtitle(getString(R.string.str_login))
                .setTitleColor(ColorUtils.getColor(getApplicationContext(),R.color.app_white_foreground))
                .setBarBackground(ColorUtils.getColor(getApplicationContext(),R.color.app_black_background));
        navigationBar.setLogoVisible(false);

        // back button
        ImageView leftV = new ImageView(getApplicationContext());
        leftV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftV.setImageResource(R.mipmap.back_button);
        // Converts 16 dp to pixels for the current screen density.
        int paddingPx = (int)ScreenUtils.dpToPx(getApplicationContext(),16.0F);
        leftV.setPadding(paddingPx,paddingPx,paddingPx,paddingPx);
        navigationBar.addLeftTool(leftV);
        leftV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: if register is visible, go back to login; otherwise
                // cancel and leave with a slide to the right.
                if(registerFragment!=null && registerFragment.isVisible()) showLoginFragment();
                else {
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                }
            }
        });
    }

    private void initData() {

    }

    private void showInitialFragment(){
        showLoginFragmentNoAnimation();
    }

    private void finishWithAnimation(){
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    protected void showLoginFragment() {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }

        navigationBar.setSubtitle(getString(R.string.str_login));

        // No transaction is committed once the activity is finishing.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right)
                    .replace(R.id.fragment_container, loginFragment)
                    .commit();
        }
    }

    /**
     * Same as showLoginFragment but without slide animations; it is used for the first screen in
     * onCreate.
     */
    protected void showLoginFragmentNoAnimation() {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }

        navigationBar.setSubtitle(getString(R.string.str_login));

        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.no_animation,R.anim.no_animation)
                    .replace(R.id.fragment_container, loginFragment)
                    .commit();
        }
    }

    protected void showRegisterFragment() {
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
        }

        navigationBar.setSubtitle(getString(R.string.str_register));

        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left)
                    .replace(R.id.fragment_container, registerFragment)
                    .commit();
        }
    }

    /**
     * Both fragments call this after a successful ItemPayload; RESULT_OK lets the caller tell
     * success from cancel.
     */
    protected void onRegisterSuccess(){
        setResult(RESULT_OK);
        finishWithAnimation();
    }

    @Override
    public void onBackPressed() {
        if(registerFragment!=null && registerFragment.isVisible()) showLoginFragment();
        else {
            // The result is set before super.onBackPressed so the caller receives RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login_register);

        // The toolbar goes first because the show methods set the navigation bar subtitle.
        setupToolbar();
        initData();
        showInitialFragment();
    }
}
