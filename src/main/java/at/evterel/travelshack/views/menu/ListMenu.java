/*
 * List-style counterpart of the grid menu: it binds a MainMenuResideAdapter to the ListView and
 * maps a tap to the menu config entry at that position. It stores that entry's title as the
 * selected key and passes the title to the listener, and refresh reloads the adapter it keeps.
 */
package at.evterel.travelshack.views.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.evterel.travelshack.adapters.menu.MainMenuResideAdapter;
import at.evterel.travelshack.model2.MenuEntry;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.utils.api.DataManager;

public class ListMenu extends MenuListController {

    /**
     * Assigned in setupAdapter while the base constructor runs; because it has no initializer, it
     * keeps that value afterwards, which refresh relies on.
     */
    private MainMenuResideAdapter adapter;

    public ListMenu(Context ctx, ListView list) {
        super(ctx, list);
    }

    @Override
    public void setupAdapter() {
        adapter = new MainMenuResideAdapter();
        listView.setAdapter(adapter);

        adapter.reload();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                MenuConfig menus = DataManager.getInstance().getMenu();

                if (menus != null && menus.getMenu().size() > pos) {

                    MenuEntry menu = menus.getMenu().get(pos);
                    selectedKey = menu.title;

                    if (listener != null) {
                        listener.onMenuSelected(menu.title);
                    }
                }
            }
        });
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.reload();
        }
    }
}
