/*
 * Lists the beverages of one category, chosen by the index passed in the "position" extra.
 * onCreate looks the category up in the shared DataManager list and uses its title for the
 * navigation bar. It then finds and configures the recycler view before filling it; loadBeverages
 * needs that order because it sets the adapter on that view. The rows come from filtering the
 * shared beverages by the category id.
 */
package at.evterel.travelshack.views.beverages.beveragelist;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.decoration.SpacingItemDecoration;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.beverages.BeveragesListAdapter;
import at.evterel.travelshack.model2.Beverage;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the beverages of one beverage category, picked by the "position" extra.
 */
public class BeveragesActivity extends BaseActivity
{
	private RecyclerView recyclerView = null;
	private LinearLayoutManager layoutManager = null;
	private BeveragesListAdapter adapter = null;
	private ArrayList<Beverage> beverages = null;
	
	private int position = 0;
	private Category category = null;
	
	@Override
	protected int getLayoutResId() { return R.layout.view_meals; }
	
	@Override
	protected String getTitleText()
	{
		return getString(R.string.str_beverages);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		// Without an intent, no category, title or list is set up.
		if (i != null)
		{
			position = i.getIntExtra("position", 0);
			// Position defaults to 0; this assumes beverage categories are loaded and the index is in
			// range, otherwise it throws.
			category = DataManager.getInstance().getBeverageCategories().get(position);
			navigationBar.setTitle(category.title);
			
			setupToolbar();
			configureRecyclerView();
			loadBeverages();
		}
	}
	
	private void setupToolbar()
	{
		// UI
		recyclerView = (RecyclerView)findViewById(R.id.view_meals_recycler_view);
	}
	
	// recycler view
	private void configureRecyclerView()
	{
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// Rows are spaced 10 dp apart in a vertical, smooth-scrolling linear layout.
		recyclerView.addItemDecoration(new SpacingItemDecoration((int)ScreenUtils.dpToPx(getApplicationContext(), 10)));
		
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
	}
	
	private void loadBeverages()
	{
		beverages = filterBeverages();
		// The adapter is built once and reattached only when the recycler view has none. A repeat
		// call therefore just hands the adapter the newly filtered list.
		if (adapter == null || recyclerView.getAdapter() == null)
		{
			if (adapter == null)
			{
				adapter = new BeveragesListAdapter();
			}
			recyclerView.setAdapter(adapter);
		}
		adapter.setBeverages(beverages);
	}
	
	// beverages of the selected category, labelled with the category name
	private ArrayList<Beverage> filterBeverages()
	{
		ArrayList<Beverage> newBeverages = new ArrayList<>();
		for (int i = 0, n = DataManager.getInstance().getBeverages().size(); i < n; i++)
		{
			Beverage b = DataManager.getInstance().getBeverages().get(i);
			// Beverages are matched by category id. For example, five shared beverages with two
			// carrying this category's id give a two-item list. Each match becomes a new Beverage,
			// so the shared list's objects are not changed here.
			if (category.id.equals(b.categoryId))
			{
				Beverage bb = new Beverage(b.id, b.title, b.image, category.title, b.price, b.description);
				newBeverages.add(bb);
			}
		}
		return newBeverages;
	}
}
