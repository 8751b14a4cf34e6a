/*
 * On each resume it registers with EventBus, shows the loading dialog and asks DataManager to load
 * the menu, and the result comes back as an ItemPayload on the main thread. Tag "0" with an item
 * starts the matching menu activity and finishes this one, and any other tag shows the mapped
 * error text. The dialog is dismissed whenever an event arrives, and registration ends in onStop.
 */
package at.evterel.travelshack;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import at.evterel.travelshack.events.ItemPayload;
import at.evterel.travelshack.utils.AppConstants;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;

/**
 * Entry screen that loads categories and forwards to the grid or reside menu activity chosen by
 * the menu style.
 */
public class MainActivity extends FragmentActivity {

    protected long lastBackPressTime = 0;
    protected LoadingDialog loadingDialog = null;

    @Override
    public void onBackPressed() {
        long t = System.currentTimeMillis();
        // Uses the same two-press scheme as BaseMenuActivity: a second press less than 2000 ms
        // after the hint kills the process.
        if (t - lastBackPressTime >= 2000) {
            Toast.makeText(this, getString(R.string.str_click_back_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = t;
        } else {
            super.onBackPressed();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    public void onEventMainThread(ItemPayload payload) {
        if (payload != null) {
            if (payload.tag.equals("0") && payload.item != null) {
                // A menu style equal to AppConstants.layoutStyle selects the grid layout; every
                // other style selects the reside layout.
                Intent mainAppIntent = new Intent(getApplicationContext(), payload.item.getMenuStyle().equals(AppConstants.layoutStyle) ? MainGridMenuActivity.class : MainResideMenuActivity.class);
                startActivity(mainAppIntent);
                // Finishing means back from the menu screen does not return here.
                finish();
                // Using no_animation for both enter and exit makes the handoff to the menu
                // activity show no transition.
                overridePendingTransition(R.anim.no_animation, R.anim.no_animation);
            } else {
                String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
                ToastHelper.showMessage(getApplicationContext(), message);
            }
        }

        // Dismisses the dialog for every delivered event, whether it is a success, an error or a
        // null payload.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MainActivity","onResume()");
        // The check avoids a second registration when onResume runs again without an onStop in
        // between.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // Runs on every resume, so coming back to this screen after an error tries the load again.
        DataManager.getInstance().loadMenu();
    }

    @Override
    protected void onStop() {
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
