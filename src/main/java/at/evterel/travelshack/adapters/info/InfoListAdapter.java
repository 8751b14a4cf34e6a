/*
 * Shows a list of InfoItem entries as rows that each hold an icon and a title. Each row is
 * inflated once, and its two child views are kept in a holder stored as the row's tag, so recycled
 * rows skip the view lookups. The constructor stores the list it is given by reference, and every
 * call reads whatever that list holds at that moment.
 */
package at.evterel.travelshack.adapters.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model2.InfoItem;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    private List<InfoItem> items = null;
    private Context context;

    public InfoListAdapter( Context context, List<InfoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id follows the position and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoViewHolder viewHolder;
        // Only a fresh row is inflated and given the default font; a recycled row already carries
        // its holder as its tag.
        if (convertView == null) {
            viewHolder = new InfoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_info_list_item, parent, false);

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.view_info_listview_item_icon);
            viewHolder.text = (TextView) convertView.findViewById(R.id.view_info_listview_item_text);
            FontUtils.applyDefaultFont(context, viewHolder.text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InfoViewHolder) convertView.getTag();
        }

        // Icon and title are set on every call because a recycled row still shows its previous
        // item.
        viewHolder.icon.setImageResource(items.get(position).icon);
        viewHolder.text.setText(items.get(position).title);
        return convertView;
    }

    private static class InfoViewHolder {
        ImageView icon;
        TextView text;
    }
}
