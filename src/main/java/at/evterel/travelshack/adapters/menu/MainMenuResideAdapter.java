/*
 * Builds the rows of a side menu, each with an icon and a section title, from the menu config that
 * DataManager holds. reload copies the entries, the font colour and the voucher and point-card
 * counts from the config, then triggers a rebind. getView uses the font colour twice: once to
 * choose the label's text colour and once to choose between the two icon sets in iconFor. Until
 * reload finds a config, the list is empty and the colour stays at AppConstants.backgroundColor.
 */
package at.evterel.travelshack.adapters.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.ColorUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.model2.MenuEntry;
import at.evterel.travelshack.utils.AppConstants;
import at.evterel.travelshack.utils.AppUtils;
import at.evterel.travelshack.utils.api.DataManager;

import java.util.ArrayList;

public class MainMenuResideAdapter extends BaseAdapter {

    private ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>();

    public MainMenuResideAdapter() {}

    /**
     * getView compares this with AppConstants.backgroundColor; when they are equal, it uses the
     * app_black_background text colour and the active icon set.
     */
    private String menuFontColor = AppConstants.backgroundColor;
    private int numVouchers = 0;
    private int numPointCards = 0;

    /**
     * Maps a section title to a drawable id; active picks the first resource of each pair. A title
     * that matches no case returns 0, and news returns the same icon in both states.
     */
    private int iconFor(final String sectionTitle, final boolean active) {
        int idMenuIcon = 0;

        switch (sectionTitle) {
            case "news":
                idMenuIcon = R.mipmap.icon_menu_news;
                break;

            case "vouchers":
                idMenuIcon = active ? R.mipmap.icon_menu_gutschein : R.mipmap.icon_menu_gutschein_black;
                break;

            case "point_cards":
                idMenuIcon = active ? R.mipmap.icon_menu_sammelpass : R.mipmap.icon_menu_sammelpass_black;
                break;

            case "location":
                idMenuIcon = active ? R.mipmap.icon_menu_anfahrt_black : R.mipmap.icon_menu_anfahrt_black;
                break;

            case "galleries":
                idMenuIcon = active ? R.mipmap.icon_menu_galerie : R.mipmap.icon_menu_galerie_black;
                break;

            case "meals":
                idMenuIcon = active ? R.mipmap.icon_menu_speisen : R.mipmap.icon_menu_speisen_black;
                break;

            case "beverages":
                idMenuIcon = active ? R.mipmap.icon_menu_getraenke : R.mipmap.icon_menu_getraenke_black;
                break;

            case "contact_form":
                idMenuIcon = active ? R.mipmap.icon_menu_kontakt : R.mipmap.icon_menu_kontakt_black;
                break;

            case "info":
                idMenuIcon = active ? R.mipmap.icon_menu_info : R.mipmap.icon_menu_info_black;
                break;

            case "birthday_calendar":
                idMenuIcon = active ? R.mipmap.icon_menu_geburtstag : R.mipmap.icon_menu_geburtstag_black;
                break;

            case "employee_voting":
                idMenuIcon = active ? R.mipmap.icon_menu_team : R.mipmap.icon_menu_team_black;
                break;
        }

        return idMenuIcon;
    }

    public void reload() {
        final MenuConfig menuConfig = DataManager.getInstance().getMenu();
        // Without a config, the previous entries, colour and counts are all kept.
        if (menuConfig != null) {
            menuItems = menuConfig.getMenu();
            menuFontColor = menuConfig.getMenuFontColor();
            numVouchers = menuConfig.getNumVouchers();
            numPointCards = menuConfig.getNumPointCards();
        }
        // Covers a config that returns a null list, so getCount and getView never read null.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        // Both log lines run at error level on every reload.
        LogUtils.error("menuItems.size(): " + menuItems.size());
        LogUtils.error("menuItems.toString(): " + menuItems.toString());
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResideViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ResideViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_menu_reside_list_item, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.view_main_menu_reside_list_item_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.view_main_menu_reside_list_item_text);
            FontUtils.applyDefaultFont(parent.getContext(), viewHolder.label);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResideViewHolder) convertView.getTag();
        }
        // Text colour is set on every call, so recycled rows follow a colour changed by reload.
        if (menuFontColor.equals(AppConstants.backgroundColor)) {
            viewHolder.label.setTextColor(androidx.core.content.ContextCompat.getColor(parent.getContext(), R.color.app_black_background));
        } else {
            viewHolder.label.setTextColor(ColorUtils.getColor(parent.getContext(), R.color.app_white_foreground));
        }
        viewHolder.label.setText(AppUtils.getSectionTitle(parent.getContext(), menuItems.get(position).title, numVouchers, numPointCards));
        final int icon;
        // Any colour other than AppConstants.backgroundColor selects the _black variants together
        // with the app_white_foreground text colour.
        if (menuFontColor.equals(AppConstants.backgroundColor)) {
            icon = iconFor(menuItems.get(position).title, true);
        } else {
            icon = iconFor(menuItems.get(position).title, false);
        }
        // An id of 0 leaves the ImageView unchanged, so a recycled row keeps its earlier image.
        if (icon != 0) {
            viewHolder.icon.setImageResource(icon);
        }

        return convertView;
    }

    /**
     * Caches the two child views of a row, stored as the row's tag.
     */
    static class ResideViewHolder {
        ImageView icon;
        TextView label;
    }
}
