/*
 * Fills a two-column menu grid from the MenuConfig that DataManager holds. Even positions use the
 * left-cell layout and odd positions the right-cell layout. The adapter starts with an empty list,
 * so the grid shows nothing until reload runs. reload also sets the voucher and point-card counts
 * that AppUtils.getSectionTitle receives for each label. getView sizes newly inflated cells from
 * the screen width, sets the label and image, and starts an entry animation on every cell it
 * returns, new or recycled.
 */
package at.evterel.travelshack.adapters.menu;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.model2.MenuEntry;
import at.evterel.travelshack.utils.AppUtils;
import at.evterel.travelshack.utils.api.DataManager;

import java.util.ArrayList;

public class MainMenuGridAdapter extends BaseAdapter {

    private ArrayList<MenuEntry> menuItems = new ArrayList<MenuEntry>();
    private int numVouchers = 0;
    private int numPointCards = 0;

    public MainMenuGridAdapter() {}

    public void reload() {
        MenuConfig menuConfig = DataManager.getInstance().getMenu();
        if (menuConfig != null) {
            // The list and both counts are replaced together from the same MenuConfig; with no
            // config the previous values stay.
            this.menuItems = menuConfig.getMenu();
            this.numVouchers = menuConfig.getNumVouchers();
            this.numPointCards = menuConfig.getNumPointCards();
        }
        // A null list from the config is replaced here, so getCount and getView never read null.
        if (menuItems == null) {
            menuItems = new ArrayList<MenuEntry>();
        }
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
    public int getViewTypeCount() {
        // Two view types make the grid recycle left cells only into left positions and right cells
        // only into right positions.
        return typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 2 and 4 use the left layout; positions 1, 3 and 5 use the right layout.
        return (position % 2 == 0) ? typeLeft : typeRight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolderLeft  = null;
        GridViewHolder viewHolderRight = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            // Sizes are computed only when a cell is inflated; a recycled cell keeps the height it
            // was given then.
            paddingPx = (int) ScreenUtils.dpToPx(parent.getContext(), 20);
            halfWidth = ScreenUtils.getScreenWidth(parent.getContext()) / 2;
            // The image keeps a 564:332 width-to-height ratio of half the screen; on a 1080 px
            // screen halfWidth is 540 and cellHeight is 540 × 332 / 564 = 317.87, truncated to
            // 317.
            cellHeight = (int) (halfWidth * 332d / 564d);
            switch (type) {
                case typeLeft:
                    viewHolderLeft = new GridViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_menu_grid_list_item_left, parent, false);
                    // The cell's height is the image height plus 20 dp, converted to pixels.
                    convertView.getLayoutParams().height = cellHeight + paddingPx;

                    viewHolderLeft.icon = (ImageView) convertView.findViewById(R.id.view_main_menu_gird_list_item_left_img);
                    viewHolderLeft.icon.getLayoutParams().height = cellHeight;
                    viewHolderLeft.label = (TextView) convertView.findViewById(R.id.view_main_menu_gird_list_item_left_text);
                    FontUtils.applyDefaultFont(parent.getContext(), viewHolderLeft.label);
                    convertView.setTag(viewHolderLeft);
                    break;
                case typeRight:
                    viewHolderRight = new GridViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_menu_grid_list_item_right, parent, false);
                    convertView.getLayoutParams().height = cellHeight + paddingPx;

                    viewHolderRight.icon = (ImageView) convertView.findViewById(R.id.view_main_menu_gird_list_item_right_img);
                    viewHolderRight.icon.getLayoutParams().height = cellHeight;
                    viewHolderRight.label = (TextView) convertView.findViewById(R.id.view_main_menu_gird_list_item_right_text);
                    FontUtils.applyDefaultFont(parent.getContext(), viewHolderRight.label);
                    convertView.setTag(viewHolderRight);
                    break;
            }
        } else {
            // Both layouts store a GridViewHolder as their tag; only the variable that receives it
            // differs by type.
            switch (type) {
                case typeLeft:
                    viewHolderLeft = (GridViewHolder) convertView.getTag();
                    break;
                case typeRight:
                    viewHolderRight = (GridViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case typeLeft:
                viewHolderLeft.label.setText(AppUtils.getSectionTitle(parent.getContext(),menuItems.get(position).title, numVouchers,numPointCards));
                // A detail that matches the web URL pattern is loaded as a remote image; any other
                // detail gets a bundled icon chosen from the entry's title.
                if(Patterns.WEB_URL.matcher(menuItems.get(position).detail).matches()){
                    ImageUtils.loadImageWithPlaceholderError(parent.getContext(),menuItems.get(position).detail,viewHolderLeft.icon,R.mipmap.img_menu_placeholder,R.mipmap.img_menu_placeholder);
                } else {
                    viewHolderLeft.icon.setImageResource(AppUtils.getMenuIcon(menuItems.get(position).title));
                }
                break;
            case typeRight:
                viewHolderRight.label.setText(AppUtils.getSectionTitle(parent.getContext(),menuItems.get(position).title, numVouchers, numPointCards));
                if(Patterns.WEB_URL.matcher(menuItems.get(position).detail).matches()){
                    ImageUtils.loadImageWithPlaceholderError(parent.getContext(),menuItems.get(position).detail,viewHolderRight.icon,R.mipmap.img_menu_placeholder,R.mipmap.img_menu_placeholder);
                } else {
                    viewHolderRight.icon.setImageResource(AppUtils.getMenuIcon(menuItems.get(position).title));
                }
                break;
        }
        // The animation is loaded and started on every call, so cells also animate when they
        // scroll back into view or rebind after reload.
        Animation animation = AnimationUtils.loadAnimation(parent.getContext(), R.anim.list_item_anim);
        animation.setDuration(300);
        convertView.startAnimation(animation);
        return convertView;
    }

    static class GridViewHolder {
        ImageView icon;
        TextView label;
    }

    /**
     * BaseAdapter requires getItemViewType to return a value from 0 to getViewTypeCount() - 1,
     * which typeLeft and typeRight satisfy.
     */
    final int typeCount = 2;
    final int typeLeft = 0;
    final int typeRight = 1;

    /**
     * Written in getView each time a cell is inflated and read only there.
     */
    private int halfWidth = 0;
    private int cellHeight = 0;
    private int paddingPx = 0;
}
