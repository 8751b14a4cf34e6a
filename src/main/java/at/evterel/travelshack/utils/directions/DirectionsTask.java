/*
 * Runs a directions lookup off the main thread and hands the resulting point list to a listener.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground reads coordinates
 * and mode from the first parameter map and calls DirectionsClient to fetch and parse.
 * onPostExecute dismisses the dialog and then either calls the listener or, if the background work
 * threw, shows an error toast.
 */
package at.evterel.travelshack.utils.directions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import at.evterel.travelshack.R;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Document;

public class DirectionsTask extends AsyncTask<Map<String,String>,Void,ArrayList> {

    public interface DirectionsListener {

        void onDirectionsReady(ArrayList loadedDirections);
    }

    private DirectionsListener listener  =  null;


    private Activity activity = null;
    private ProgressDialog progressDialog = null;

    /**
     * Set only by loadDirections on the background thread, and read in onDirectionsLoaded after
     * the task completes.
     */
    private Exception error = null; // error from background thread
    public DirectionsTask(Activity activity) { this.activity = activity; }


    private void showErrorToast(){

        String msg =   activity.getApplicationContext().getString(R.string.string_error_when_retrieving_data);

        Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Reads the keys user_current_lat, user_current_long, destination_lat, destination_long and
     * directions_mode from paramMaps[0] only. A missing or non-numeric coordinate throws, and the
     * exception is recorded in error.
     */
    protected ArrayList loadDirections(Map<String,String>... paramMaps) {



        final Map<String,String> params =  paramMaps[0];

        ArrayList loadedDirections = null;

        try {


            final LatLng currUserLoc = new LatLng(Double.valueOf(params.get("user_current_lat")), Double.valueOf(params.get("user_current_long")));

            final LatLng destinationLoc = new LatLng(Double.valueOf(params.get("destination_lat")), Double.valueOf(params.get("destination_long")));

            DirectionsClient dc = new DirectionsClient();

            Document doc = dc.fetchDirectionsXml(currUserLoc, destinationLoc, params.get("directions_mode"));

            // When the fetch returns no document, the result and error both stay null, so the
            // listener receives null.
            if (doc != null) {

                loadedDirections = dc.parseSteps(doc);
            }

        } catch (Exception e) {
            error = e;
        }

        return loadedDirections;
    }


    public void setListener(DirectionsListener listener) {

        this.listener = listener;
    }




    public void onDirectionsLoaded(ArrayList loadedDirections) {


        // Results are delivered only while the progress dialog is still showing; otherwise nothing
        // happens.
        if (activity != null && progressDialog != null && progressDialog.isShowing()) {

            progressDialog.dismiss();


            if (error == null) {


                if (listener != null) {

                    listener.onDirectionsReady(loadedDirections);
                }
            } else {
                // When an error occurred
                showErrorToast();


            }
        }
    }


    @Override
    protected ArrayList doInBackground(Map<String,String>... params) {


        return loadDirections(params);

    }

    @Override
    public void onPostExecute(ArrayList result) {

        onDirectionsLoaded(result);
    }

    @Override
    public void onPreExecute() {

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Calculating directions");
        progressDialog.setCancelable(false);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
