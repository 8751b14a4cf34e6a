/*
 * Fetches the hall-of-fame list and shows it in a RecyclerView. onCreate looks up the views and
 * sets up the list. onStart subscribes to the default EventBus and asks the DataManager singleton
 * for the data, and onStop unsubscribes. The matching HallOfFamePayload arrives on the main
 * thread: tag "0" hands its points list to a lazily created adapter, and any other tag is turned
 * into an error toast through ErrorMessages.
 */
package at.evterel.travelshack.views.team;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.TeamListAdapter;
import at.evterel.travelshack.events.HallOfFamePayload;
import at.evterel.travelshack.model.VotableItem;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

import java.util.ArrayList;

/**
 * Shows a list of team members built from a HallOfFamePayload. Data is requested each time the
 * screen starts, and the progress dialog stays up until that event arrives.
 */
public class BestEmployeeActivity extends BaseActivity {

    private TextView title;
    private RecyclerView employeeList;
    private LinearLayoutManager layoutManager;
    private LoadingDialog progressHelper;

    private TeamListAdapter adapter = null;

    /**
     * The adapter is created and attached on the first successful payload only. Later payloads,
     * such as the one fetched after a restart, replace its items through setTeams and keep the
     * same adapter instance.
     */
    private void showEmployees(ArrayList<VotableItem> employees){
        if( adapter == null ){
            adapter = new TeamListAdapter(false);
            employeeList.setAdapter(adapter);
        }
        adapter.setTeams(employees);
    }

    /**
     * The dialog is built on first use with this activity as its context and then reused. Show and
     * dismiss are called without checking whether it is already showing.
     */
    private void showProgress(boolean show){
        if( progressHelper == null ){
            progressHelper = new LoadingDialog(this);
        }
        if( show ){
            progressHelper.show();
        }else {
            progressHelper.dismiss();
        }
    }

    /**
     * Must run before setupRecyclerView, which dereferences employeeList and would throw on a null
     * field.
     */
    private void setupToolbar() {
        title = (TextView)findViewById(R.id.activity_best_employee_title);
        employeeList = (RecyclerView) findViewById(R.id.activity_best_employee_list_view);

    }

    /**
     * Sets a vertical linear layout and the default item animator. setHasFixedSize tells
     * RecyclerView that item changes do not alter the size of the list view itself.
     */
    private void setupRecyclerView(){
        employeeList.setHasFixedSize(true);
        employeeList.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        employeeList.setLayoutManager(layoutManager);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_best_employye;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_best_employee);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();
        setupRecyclerView();

    }

    /**
     * EventBus calls this on the main thread. The dialog is dismissed before the tag is read, so
     * it closes on success and on error alike, and a null payload only closes it.
     */
    public void onEventMainThread( HallOfFamePayload payload){
        showProgress(false);
        if( payload != null ) {
            if( payload.tag.equals("0")){
                showEmployees(payload.points);
            }else {
                String message = ErrorMessages.getErrorMessage(getApplicationContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getApplicationContext(), message, 2);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice when onStart runs again. Registering comes before
        // loadHallOfFame, so the subscriber is in place before the request that leads to the
        // payload is made.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showProgress(true);
        DataManager.getInstance().loadHallOfFame();
    }

    @Override
    public void onStop() {
        // Once unregistered, payloads posted while the activity is stopped are not delivered to
        // it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
}
