/*
 * Shows the team list and lets a logged-in user vote for a member, driving both through the
 * default EventBus and the DataManager singleton. Each onResume shows the progress dialog and
 * requests the employees, and the EmployeesPayload reply dismisses it and fills the RecyclerView.
 * Tapping a row, when logged in, sends a vote. Its TagOnlyPayload reply either triggers another
 * employee load or ends in an error toast. Views are bound in onViewCreated, and registration runs
 * from onStart to onStop, which encloses onResume, so the subscriber exists before any load is
 * requested.
 */
package at.evterel.travelshack.views.team;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.TeamListAdapter;
import at.evterel.travelshack.events.EmployeesPayload;
import at.evterel.travelshack.events.TagOnlyPayload;
import at.evterel.travelshack.model.VotableItem;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.UserSession;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import java.util.ArrayList;

/**
 * Team members list view
 *
 */
public class TeamFragment extends BaseFragment {

    /**
     * The adapter is created on the first successful EmployeesPayload and is kept in the fragment.
     * Its click listener is therefore set only once.
     */
    private TeamListAdapter adapter = null;

    private TextView title, subtitle;
    private RecyclerView employeeList;
    private LinearLayoutManager layoutManager;
    private LoadingDialog progressHelper;

    /**
     * On tag "0" of an EmployeesPayload, this builds the adapter when needed and hands it the new
     * list. The LogUtils calls only log the item count and whether the layout manager exists.
     */
    private void showEmployees(ArrayList<VotableItem> employees){
        if( adapter == null ){
            adapter = new TeamListAdapter();
            adapter.setClickListener(new TeamListAdapter.OnTeamClickListener() {
                @Override
                public void onTeamClick(int pos) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        showProgress(true);
                        String profileId = (DataManager.getInstance().getEmployees().get(pos).getId());
                        DataManager.getInstance().voteForEmployee(profileId);
                    } else {
                        ToastHelper.showMessageWithIcon(getContext(), getString(R.string.str_vote_team_need_login_msg), 2);
                    }
                }
            });
        }
        // This checks the RecyclerView rather than the adapter field. After the fragment's view is
        // recreated in onViewCreated, the surviving adapter is attached to the new list.
        if( employeeList.getAdapter() == null ){
            employeeList.setAdapter(adapter);
        }
        adapter.setTeams(employees);
        LogUtils.error("adapter size:"+adapter.getItemCount());
        if( layoutManager == null ){
            LogUtils.error("layoutManager == null");
        }
    }

    /**
     * The dialog is built lazily with the host activity and then reused. Show and dismiss are
     * called without checking its current state.
     */
    private void showProgress(boolean show){
        if( progressHelper == null ){
            progressHelper = new LoadingDialog(getActivity());
        }
        if( show ){
            progressHelper.show();
        }else {
            progressHelper.dismiss();
        }
    }

    /**
     * Runs after bindViews in onViewCreated, because employeeList must already be found in
     * rootView.
     */
    private void setupRecyclerView(){
        employeeList.setHasFixedSize(true);
        employeeList.setItemAnimator(new DefaultItemAnimator());

        layoutManager = new LinearLayoutManager(getContext());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);

        employeeList.setLayoutManager(layoutManager);
    }

    /**
     * rootView is read here, so this runs only from onViewCreated, once the layout has been
     * inflated.
     */
    private void bindViews() {
        title = (TextView)rootView.findViewById(R.id.view_team_list_title);
        subtitle = (TextView)rootView.findViewById(R.id.view_team_list_sub_title);
        employeeList = (RecyclerView)rootView.findViewById(R.id.view_team_list_list_view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_team_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();
        setupRecyclerView();
    }

    /**
     * Opens the hall-of-fame screen. overridePendingTransition is called right after startActivity
     * so the slide animations apply to that launch.
     */
    public void openBestEmployee(){
        LogUtils.error("start BestEmployeeActivity");
        startActivity(new Intent(getActivity().getApplicationContext(), BestEmployeeActivity.class));
        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard prevents a double registration when the fragment restarts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * On a successful vote the progress dialog is kept up, and the employees are reloaded. The
     * EmployeesPayload that follows dismisses it. On failure it is dismissed here.
     */
    public void onEventMainThread( TagOnlyPayload payload){
        if( payload != null ){
            if( payload.tag.equals("0") ){
                ToastHelper.showMessageRes(getContext(), R.string.str_team_vote_success);
                DataManager.getInstance().loadEmployees();
            }else {
                showProgress(false);
                String message = ErrorMessages.getErrorMessage(getContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
            }
        }
    }

    /**
     * Dismissing first also ends the progress that was kept up after a successful vote. Tag "0"
     * replaces the list, and any other tag shows the mapped error toast.
     */
    public void onEventMainThread( EmployeesPayload payload){
        showProgress(false);
        if( payload != null ){
            if( payload.tag.equals("0") ){
                showEmployees(payload.points);
            }else {
                String message = ErrorMessages.getErrorMessage(getContext(), payload.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this fragment always reloads the list.
        // Registration in onStart has already happened by this point.
        showProgress(true);
        DataManager.getInstance().loadEmployees();
    }
}
