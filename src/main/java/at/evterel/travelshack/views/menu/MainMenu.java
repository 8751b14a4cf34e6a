/*
 * Switches the main content area between screens: selectMenu maps a string id to one of the show
 * methods. Each show method sets the title, toolbar visibility and map pin flag for its screen,
 * creates that screen's fragment on first use, keeps it in a field and hands it to showFragment.
 * showFragment swaps the fragment into the activity's main fragment container through the
 * activity's support fragment manager. The public title, toolbarVisible and showMapPin fields
 * therefore describe the screen most recently selected.
 */
package at.evterel.travelshack.views.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.widget.FrameLayout;

import at.evterel.travelshack.R;
import at.evterel.travelshack.views.beverages.BeveragesFragment;
import at.evterel.travelshack.views.birthday.BirthdayCardFragment;
import at.evterel.travelshack.views.contact.ContactFormFragment;
import at.evterel.travelshack.views.gallery.GalleryFragment;
import at.evterel.travelshack.views.info.InfoFragment;
import at.evterel.travelshack.views.location.LocationMapFragment;
import at.evterel.travelshack.views.meals.MealsPage;
import at.evterel.travelshack.views.news.NewsListFragment;
import at.evterel.travelshack.views.pointscard.PointCardsBaseView;
import at.evterel.travelshack.views.team.TeamFragment;
import at.evterel.travelshack.views.vouchers.VouchersHostFragment;

public class MainMenu {

    /**
     * Empty until a screen has been selected; isEmpty treats the empty string as no screen chosen
     * yet.
     */
    public String title = "";
    public boolean toolbarVisible = true;
    public boolean showMapPin = false;
    // 0 = reside menu, 1 = grid menu
    public int menuStyle = 1;

    /**
     * Its getSupportFragmentManager() supplies the fragment manager that showFragment uses to swap content.
     */
    private FragmentActivity activity;

    // fragments
    public NewsListFragment newsFragment = null;
    public LocationMapFragment locationFragment = null;
    public GalleryFragment galleryFragment = null;
    public ContactFormFragment contactFragment = null;
    public InfoFragment infoFragment = null;
    public PointCardsBaseView pointsCardFragment = null;
    public VouchersHostFragment vouchersFragment = null;
    public MealsPage mealsFragment = null;
    public BeveragesFragment beveragesFragment = null;
    public BirthdayCardFragment birthdayCalendarFragment = null;
    public TeamFragment teamFragment = null;

    /**
     * Only tested for null in showFragment; the replace targets R.id.view_main_fragment_container
     * by id, not this view object.
     */
    private FrameLayout container;

    /**
     * act must not be null: every show method reads its title string through it before
     * showFragment checks it.
     */
    public MainMenu(FragmentActivity act, FrameLayout cont, int menuStyle) {
        this.menuStyle = menuStyle;
        activity = act;
        container = cont;
    }

    private void showFragment(Fragment fragment) {

        // The swap is skipped when there is no container or activity, or when the activity is
        // finishing, but the calling show method has already changed the title and flags.
        if (container != null && activity != null && !activity.isFinishing()) {
            // replace removes whatever fragment the container held and adds this one; commit
            // schedules the transaction rather than running it at once.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.view_main_fragment_container, fragment).commit();
        }

        // Both requests run whether or not the swap happened; each only asks the runtime to
        // collect garbage.
        System.gc();
        Runtime.getRuntime().gc();
    }

    // <editor-fold desc="menu actions">

    private void showNews() {
        title = activity.getApplicationContext().getString(R.string.str_news);
        toolbarVisible = true;
        showMapPin = false;

        // Created on the first visit only; later visits put this same instance back into the
        // container.
        if (newsFragment == null) {
            newsFragment = new NewsListFragment();
        }
        showFragment(newsFragment);
    }

    private void showMap() {
        title = activity.getApplicationContext().getString(R.string.str_map);
        // The map screen is the only one here that hides the toolbar.
        toolbarVisible = false;
        showMapPin = false;

        if (locationFragment == null) {
            locationFragment = new LocationMapFragment();
        }
        showFragment(locationFragment);
    }

    private void showGalleries() {
        title = activity.getApplicationContext().getString(R.string.str_galleries);
        toolbarVisible = true;
        showMapPin = false;

        if (galleryFragment == null) {
            galleryFragment = new GalleryFragment();
        }
        showFragment(galleryFragment);
    }

    private void showPointCards() {
        title = activity.getApplicationContext().getString(R.string.str_point_cards);
        toolbarVisible = true;
        showMapPin = true;

        if (pointsCardFragment == null) {
            pointsCardFragment = new PointCardsBaseView();
        }
        showFragment(pointsCardFragment);
    }

    private void showVouchers() {
        title = activity.getApplicationContext().getString(R.string.str_vouchers);
        toolbarVisible = true;
        showMapPin = true;

        if (vouchersFragment == null) {
            vouchersFragment = new VouchersHostFragment();
        }
        showFragment(vouchersFragment);
    }

    private void showMeals() {
        // Uses the entertainment string as its title.
        title = activity.getApplicationContext().getString(R.string.str_entertainment);
        toolbarVisible = true;
        showMapPin = false;

        if (mealsFragment == null) {
            mealsFragment = new MealsPage();
        }
        showFragment(mealsFragment);
    }

    private void showBeverages() {
        title = activity.getApplicationContext().getString(R.string.str_beverages);
        toolbarVisible = true;
        showMapPin = false;

        if (beveragesFragment == null) {
            beveragesFragment = new BeveragesFragment();
        }
        showFragment(beveragesFragment);
    }

    private void showContactForm() {
        title = activity.getApplicationContext().getString(R.string.str_contact_form);
        toolbarVisible = true;
        showMapPin = false;

        if (contactFragment == null) {
            contactFragment = new ContactFormFragment();
        }
        showFragment(contactFragment);
    }

    private void showInfo() {
        title = activity.getApplicationContext().getString(R.string.str_info);
        toolbarVisible = true;
        showMapPin = false;

        if (infoFragment == null) {
            infoFragment = new InfoFragment();
        }
        showFragment(infoFragment);
    }

    private void showBirthdayCalendar() {
        title = activity.getApplicationContext().getString(R.string.str_birthday_calendar);
        toolbarVisible = true;
        showMapPin = false;

        if (birthdayCalendarFragment == null) {
            birthdayCalendarFragment = new BirthdayCardFragment();
        }
        showFragment(birthdayCalendarFragment);
    }

    private void showTeam() {
        title = activity.getApplicationContext().getString(R.string.str_team);
        toolbarVisible = true;
        // Team, vouchers and point cards set showMapPin, which shows the map pin.
        showMapPin = true;

        if (teamFragment == null) {
            teamFragment = new TeamFragment();
        }
        showFragment(teamFragment);
    }

    // </editor-fold>

    public void selectMenu(String id) {
        // Matching is exact and case-sensitive; an unknown id leaves the current screen and all
        // fields untouched, and a null id throws NullPointerException from the string switch.
        switch (id) {
            case "news":
                showNews();
                break;

            case "location":
                showMap();
                break;

            case "galleries":
                showGalleries();
                break;

            case "contact_form":
                showContactForm();
                break;

            case "info":
                showInfo();
                break;

            case "point_cards":
                showPointCards();
                break;

            case "vouchers":
                showVouchers();
                break;

            case "meals":
                showMeals();
                break;

            case "beverages":
                showBeverages();
                break;

            case "birthday_calendar":
                showBirthdayCalendar();
                break;

            // The id employee_voting opens the team screen.
            case "employee_voting":
                showTeam();
                break;
        }
    }

    public boolean isEmpty() {
        // True only while every fragment field tested here is still null and title equals the
        // empty string; after any show method runs, title comes from a string resource instead.
        return newsFragment == null
                && locationFragment == null
                && galleryFragment == null
                && contactFragment == null
                && infoFragment == null
                && pointsCardFragment == null
                && vouchersFragment == null
                && mealsFragment == null
                && beveragesFragment == null
                && title.equals("");
    }
}
