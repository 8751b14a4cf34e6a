/*
 * Builds the info menu once three pieces of content are available: the imprint, the terms and the
 * tips list, each cached in DataManager. When the view is created it marks whatever is already
 * cached, requests only what is missing, shows a loading dialog, and waits for one EventBus reply
 * per request. Each reply marks its slot loaded and, on tag "0", successful. When all three slots
 * are loaded, the list is built, with the terms and tips entries present only when their cached
 * content is usable. Taps open detail screens, external review pages, a share sheet or the store
 * listing.
 */
package at.evterel.travelshack.views.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import at.evterel.atlibrary.utils.BitmapUtils;
import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.info.InfoListAdapter;
import at.evterel.travelshack.events.TosPayload;
import at.evterel.travelshack.events.TipsAndTricksPayload;
import at.evterel.travelshack.events.ImprintPayload;
import at.evterel.travelshack.model2.InfoItem;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ShareHelper;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import pub.devrel.easypermissions.EasyPermissions;

public class InfoFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    //custom listview
    private InfoListAdapter adapter;
    private ListView listView;
    /**
     * Backing list handed to the adapter; updateList clears and refills this same instance so the
     * adapter keeps seeing it.
     */
    private List<InfoItem> items = null;

    //loading
    private SparseArray<Boolean> loadedFlags = null;
    /**
     * Per-slot results keyed 0 imprint, 1 terms, 2 tips. loadedFlags records that a reply arrived
     * or a cached value exists, while this records that the content can be opened. A slot can be
     * loaded without succeeding.
     */
    private SparseArray<Boolean> successFlags = null;
    private LoadingDialog loader = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.view_info;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /** make sure we are registered on the bus **/
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is checked first because EventBus rejects a second register of the same
            // subscriber; onPause undoes it.
            EventBus.getDefault().register(InfoFragment.this);
        }

        findListView();

        loader = new LoadingDialog(getActivity());

        /** initialize loading flags **/
        successFlags = new SparseArray<>(3);
        // Keys go in as 0, 1, 2, so SparseArray's sorted index equals the key and the later
        // setValueAt(i, ...) calls hit slot i.
        successFlags.put(0, false);    // settings / imprint
        successFlags.put(1, false);    // meals / agbs
        successFlags.put(2, false);    // products / tips and tricks
        loadedFlags = new SparseArray<>(3);
        loadedFlags.put(0, false);  // settings / imprint
        loadedFlags.put(1, false);  // meals / agbs
        loadedFlags.put(2, false);  // products / tips and tricks

        DataManager dm = DataManager.getInstance();

        // Content already cached counts as both loaded and successful, so no request is sent for
        // it.
        if (dm.getImprint() != null) {
            loadedFlags.setValueAt(0, true);
            successFlags.setValueAt(0, true);
        }

        if (dm.getTos() != null) {
            loadedFlags.setValueAt(1, true);
            successFlags.setValueAt(1, true);
        }

        // An empty tips list is treated like a missing one and is requested again.
        if (dm.getTipsAndTricks() != null && dm.getTipsAndTricks().size() > 0) {
            loadedFlags.setValueAt(2, true);
            successFlags.setValueAt(2, true);
        }

        // If all three are cached, the list is built at once without the loader. Otherwise only
        // the missing parts are requested, and whichever event handler receives the last reply
        // builds the list.
        if (loadedFlags.get(0) && loadedFlags.get(1) && loadedFlags.get(2)) {
            updateList();
        } else {
            if (loader != null) {
                loader.show();
            }
            if (!loadedFlags.get(0)) {
                dm.loadImprint();
            }
            if (!loadedFlags.get(1)) {
                dm.loadTos();
            }
            if (!loadedFlags.get(2)) {
                dm.loadTipsAndTricks();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While unregistered, replies to pending loads are not delivered to this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Reply to loadTipsAndTricks; a null payload still counts as loaded but not as a success, so the
     * tips entry stays inactive.
     */
    public void onEventMainThread(TipsAndTricksPayload response) {
        // The slot is marked loaded before the payload is checked, so a failed or null reply still
        // lets the final check pass and dismiss the loader.
        loadedFlags.setValueAt(2, true);
        if (response != null) {
            // A null tag in a non-null payload would throw here.
            if (response.tag.equals("0")) {
                successFlags.setValueAt(2, true);
            } else {
                String msgError = ErrorMessages.getErrorMessage(getContext(), response.tag);
                ToastHelper.showMessageWithIcon(getContext(), msgError, 2);
            }
        }

        // Every handler repeats this completion check because replies can arrive in any order.
        if (loadedFlags.get(0) && loadedFlags.get(1) && loadedFlags.get(2)) {
            updateList();
            if (loader != null) {
                loader.dismiss();
            }
        }
    }

    /**
     * Reply to loadTos, which carries the terms; it sets slot 1 the same way the other handlers
     * set theirs.
     */
    public void onEventMainThread(TosPayload response) {
        loadedFlags.setValueAt(1, true);
        if (response != null) {
            if (response.tag.equals("0")) {
                successFlags.setValueAt(1, true);
            } else {
                String msgError = ErrorMessages.getErrorMessage(getContext(), response.tag);
                ToastHelper.showMessageWithIcon(getContext(), msgError, 2);
            }
        }

        if (loadedFlags.get(0) && loadedFlags.get(1) && loadedFlags.get(2)) {
            updateList();
            if (loader != null) {
                loader.dismiss();
            }
        }
    }

    /**
     * Reply to loadImprint, which carries the imprint.
     */
    public void onEventMainThread(ImprintPayload response) {
        // Tag "0" means success. Any other tag is mapped to a message and shown as a toast,
        // leaving the slot unsuccessful, so the always-present imprint entry does nothing when
        // tapped.
        loadedFlags.setValueAt(0, true);
        if (response != null) {
            if (response.tag.equals("0")) {
                successFlags.setValueAt(0, true);
            } else {
                String msgError = ErrorMessages.getErrorMessage(getContext(), response.tag);
                ToastHelper.showMessageWithIcon(getContext(), msgError, 2);
            }
        }

        if (loadedFlags.get(0) && loadedFlags.get(1) && loadedFlags.get(2)) {
            updateList();
            if (loader != null) {
                loader.dismiss();
            }
        }
    }

    /**
     * updateList
     */
    private void updateList() {
        // The terms entry needs cached terms whose text is not blank once spaces are removed and
        // is not the word "null" in any case; "  " or "NULL" both hide it. The tips entry needs a
        // non-empty list.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }

        // update items
        addMenuItems(DataManager.getInstance().getTos() != null && !DataManager.getInstance().getTos().getTos().replaceAll(" ", "").equals("") && !DataManager.getInstance().getTos().getTos().toLowerCase().equals("null"),
                DataManager.getInstance().getTipsAndTricks() != null && DataManager.getInstance().getTipsAndTricks().size() > 0);

        // update adapter
        if (adapter != null && listView.getAdapter() != null) {
            // When the adapter is already attached, the refilled list only needs a redraw.
            adapter.notifyDataSetChanged();
        } else {
            if (adapter == null) {
                // The adapter is created once and kept across rebuilds, holding the same items
                // list.
                adapter = new InfoListAdapter(getActivity().getApplicationContext(), items);
            }
            if (listView.getAdapter() == null) {
                // The click listener is installed only when the adapter is first attached, so
                // rebuilding the list does not add more listeners.
                listView.setAdapter(adapter);

                // add click listeners
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // isThrottled drops rapid repeat taps. The entry is identified by title
                        // rather than position, because positions shift as optional entries come
                        // and go.
                        if (!DeviceUtils.isThrottled()) {
                            onItemSelected(items.get(position).title);
                        }
                    }
                });
            }
        }
    }

    /**
     * addMenuItems
     */
    private void addMenuItems(boolean agbs, boolean tips) {
        // always add impressum
        items.add(new InfoItem(0, getString(R.string.str_impressum), R.mipmap.icon_info_imprint));
        // Ids run consecutively from 0 in list order. For example, terms hidden, tips shown, Yelp
        // link empty and TripAdvisor link set gives imprint 0, tips 1, TripAdvisor 2, recommend 3,
        // review 4.
        int counter = 1;

        if (agbs) {
            items.add(new InfoItem(counter, getString(R.string.str_agbs), R.mipmap.icon_info_agb));
            counter++;
        }
        if (tips) {
            items.add(new InfoItem(counter, getString(R.string.str_tips_tricks), R.mipmap.icon_tipps_black));
            counter++;
        }
        // A review-site entry appears only when its link string resource is non-empty.
        if (!getString(R.string.str_hotel_yelp_link).equals("")) {
            items.add(new InfoItem(counter, getString(R.string.str_auf_yelp), R.mipmap.icon_info_yelp));
            counter++;
        }
        if (!getString(R.string.str_hotel_tripadvisor_link).equals("")) {
            items.add(new InfoItem(counter, getString(R.string.str_auf_tripandvisor), R.mipmap.icon_info_tripadvisor));
            counter++;
        }
        // The recommend and review entries are always added, and always last.
        items.add(new InfoItem(counter, getString(R.string.str_app_recommend), R.mipmap.icon_info_recommend));
        counter++;
        items.add(new InfoItem(counter, getString(R.string.str_app_review), R.mipmap.icon_info_review));
    }

    /**
     * onItemSelected
     *
     * @param title
     */
    private void onItemSelected(String title) {
        // Titles are compared against the same string resources used to build the items. Imprint,
        // terms and tips open only when their slot succeeded; otherwise the tap is ignored.
        if (title.equals(getString(R.string.str_impressum))) {
            if(successFlags.get(0)) {
                openImprint();
            }
        } else if (title.equals(getString(R.string.str_agbs))) {
            if(successFlags.get(1)) {
                openAgbs();
            }
        } else if (title.equals(getString(R.string.str_tips_tricks))) {
            if(successFlags.get(2)) {
                openTipsTricks();
            }
        } else if (title.equals(getString(R.string.str_auf_yelp))) {
            openYelp();
        } else if (title.equals(getString(R.string.str_auf_tripandvisor))) {
            openTripAdvisor();
        } else if (title.equals(getString(R.string.str_app_recommend))) {
            shareApp();
        } else if (title.equals(getString(R.string.str_app_review))) {
            openPlayStore();
        }
    }

    /**
     * openImprint
     */
    private void openImprint() {
        // This opening slide is played in reverse by the detail activities on back.
        Intent myIntent = new Intent(getActivity().getApplicationContext(), ImprintActivity.class);
        startActivity(myIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * openAgbs
     */
    private void openAgbs() {
        Intent myIntent = new Intent(getActivity().getApplicationContext(), AgbsActivity.class);
        startActivity(myIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * openTipsTricks
     */
    private void openTipsTricks() {
        DataManager dm = DataManager.getInstance();
        // The cache is checked again at tap time, and a toast replaces opening an empty pager.
        if (dm.getTipsAndTricks() != null && dm.getTipsAndTricks().size() > 0) {
            Intent myIntent = new Intent(getActivity().getApplicationContext(), TipsTricksActivity.class);
            startActivity(myIntent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.string_no_tips_tricks), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * openYelp
     */
    private void openYelp() {
        // The configured link goes to whichever app handles ACTION_VIEW for it.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.str_hotel_yelp_link)));
        startActivity(myIntent);
    }

    /**
     * openTripAdvisor
     */
    private void openTripAdvisor() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.str_hotel_tripadvisor_link)));
        startActivity(myIntent);
    }

    /**
     * openPlayStore
     */
    private void openPlayStore() {
        // The market: scheme directs the intent to the store app's listing page.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"));
        startActivity(myIntent);
    }

    /**
     * findListView
     */
    private void findListView() {
        // Must run after rootView is set; onViewCreated calls it before updateList uses listView.
        listView = (ListView) rootView.findViewById(R.id.view_info_listview);
    }

    //share the app
    public void shareApp() {
        ShareHelper helper = new ShareHelper();
        // Shares the recommendation title and text together with an image decoded from the share
        // mipmap.
        helper.shareContent(getActivity(),
                getString(R.string.strRecommendAppTitle),
                getString(R.string.strRecommendAppText),
                BitmapUtils.decodeResource(getContext(), R.mipmap.img_share),
                getString(R.string.strRecommendAppTitle));
    }
}
