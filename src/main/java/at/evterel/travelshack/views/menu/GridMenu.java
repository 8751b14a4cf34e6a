/*
 * Drives the grid-style main menu: it fills the given ListView with a MainMenuGridAdapter and, on
 * a tap, looks up the entry at that position in DataManager's menu config, stores its title as the
 * selected key and passes that title to the listener. refresh has no body, so the grid's adapter
 * is reloaded only once, during setup.
 */
package at.evterel.travelshack.views.menu;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.adapters.menu.MainMenuGridAdapter;
import at.evterel.travelshack.model2.MenuEntry;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.utils.api.DataManager;

public class GridMenu extends MenuListController {

    public GridMenu(Context ctx, ListView list) {
        super(ctx, list);
    }

    @Override
    public void setupAdapter() {
        MainMenuGridAdapter adapter = new MainMenuGridAdapter();
        listView.setAdapter(adapter);

        adapter.reload();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                LogUtils.error("position:"+pos);

                MenuConfig menus = DataManager.getInstance().getMenu();

                LogUtils.error("menus.menus().size():"+(menus != null ? menus.getMenu().size() : 0));

                // Positions at or past the entry count are ignored, so with 4 entries a tap at
                // position 4 does nothing; a null config also does nothing.
                if (menus != null && menus.getMenu().size() > pos) {

                    MenuEntry menu = menus.getMenu().get(pos);
                    selectedKey = menu.title;

                    if (listener != null) {
                        listener.onMenuSelected(menu.title);
                    }else{
                        LogUtils.error("onMenuItemClickListener == null!!");
                    }

                }
            }
        });
    }

    @Override
    public void refresh() {
    }
}
