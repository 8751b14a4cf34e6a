/*
 * Shared base for the menu list controllers: it holds the context, ListView, listener and selected
 * key. Its constructor calls the subclass's setupAdapter, so the adapter is bound before the
 * subclass constructor body runs.
 */
package at.evterel.travelshack.views.menu;

import android.content.Context;
import android.widget.ListView;

public abstract class MenuListController {

    protected Context context;
    /**
     * Still null while setupAdapter runs; the click handlers read it at tap time, so setListener
     * can be called afterwards.
     */
    protected MenuSelectionListener listener;
    protected ListView listView;
    protected String selectedKey = "";

    public abstract void setupAdapter();

    public abstract void refresh();

    public MenuListController(Context ctx, ListView list) {

        context = ctx;
        listView = list;
        setupAdapter();
    }

    public void setListener(MenuSelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedKey(String key) {
        selectedKey = key;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void release(){
        context = null;
        listener = null;
        listView = null;
    }

    public interface MenuSelectionListener {

        public void onMenuSelected(String id);
    }


}
