package at.evterel.travelshack.views.beverages.beveragelist;

import android.content.Intent;
import android.view.View;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.CategoryListAdapter;
import at.evterel.travelshack.adapters.beverages.BeveragesListAdapter;
import at.evterel.travelshack.model2.Beverage;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.utils.listener.ItemClickListener;
import at.evterel.travelshack.views.RecyclerFragment;
import at.evterel.travelshack.views.beverages.beveragepdf.BeveragePdfActivity;

import java.util.ArrayList;

/**
 * Shows a category list when there are several beverage categories, otherwise the beverages of the single
 * one.
 */
public class BeverageListFragment extends RecyclerFragment
{
	private CategoryListAdapter categoryAdapter = null;
	private ArrayList<Category> categories = null;
	
	private BeveragesListAdapter beverageAdapter = null;
	private ArrayList<Beverage> beverages = null;
	
	private boolean multipleCategories = false;
	
	@Override
	protected String getTitleText()
	{
		return activity.getString(R.string.str_no_beverage);
	}
	
	@Override
	protected void loadData()
	{
		// if we have multiple categories to vote on - then show list with categories - otherwise show list of beverages
		int size = 0;
		// Both lists must be non-empty; otherwise size stays 0 and the empty text shows.
		if(DataManager.getInstance().getBeverageCategories().size() > 0 && DataManager.getInstance().getBeverages().size() > 0)
		{
			if (DataManager.getInstance().getBeverageCategories().size() > 1)
			{
				multipleCategories = true;
				size = loadCategories();
			}
			else
			{
				multipleCategories = false;
				size = loadBeverages();
			}
		}
		
		if (size == 0)
		{
			emptyText.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyText.setVisibility(View.GONE);
		}
		
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		
		// end refreshing if it was called
		if (refreshLayout != null && refreshLayout.isRefreshing())
		{
			refreshLayout.setRefreshing(false);
		}
	}
	
	private int loadCategories()
	{
		// The listener is attached only on first setup, so it reads the beverage categories at click time
		// rather than the list captured here.
		if (categoryAdapter == null || recyclerView.getAdapter() == null)
		{
			if (categoryAdapter == null)
			{
				categoryAdapter = new CategoryListAdapter();
			}
			recyclerView.setAdapter(categoryAdapter);
			categoryAdapter.setItemClickListener(new ItemClickListener()
			{
				@Override
				public void onItemClick(View view, int position)
				{
					if (!DeviceUtils.isThrottled())
					{
						Intent i = null;
						// An empty pdfUrl means a beverage list; any other pdfUrl is taken as a PDF
						// URL.
						if(DataManager.getInstance().getBeverageCategories().get(position).pdfUrl.equals(""))
						{
							// no PDF - show list of beverages
							i = new Intent(activity.getApplicationContext(), BeveragesActivity.class);
						}
						else
						{
							// we have a PDF URL - show PDF
							i = new Intent(activity.getApplicationContext(), BeveragePdfActivity.class);
						}
						i.putExtra("position", position);
						activity.startActivity(i);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});
		}
		categories = DataManager.getInstance().getBeverageCategories();
		// Mode 3 is passed through to the adapter as is.
		categoryAdapter.setItemsAndMode(categories, 3);
		return categoryAdapter.getItemCount();
	}
	
	private int loadBeverages()
	{
		if (beverageAdapter == null || recyclerView.getAdapter() == null)
		{
			if (beverageAdapter == null)
			{
				beverageAdapter = new BeveragesListAdapter();
			}
			recyclerView.setAdapter(beverageAdapter);
		}
		beverages = DataManager.getInstance().getBeverages();
		beverageAdapter.setBeverages(beverages);
		return beverageAdapter.getItemCount();
	}
	
	@Override
	protected void onRefresh()
	{
		// Refresh reloads the beverage categories; the spinner is cleared in loadData once data is shown again.
		DataManager.getInstance().loadBeverageCategories();
	}
}
