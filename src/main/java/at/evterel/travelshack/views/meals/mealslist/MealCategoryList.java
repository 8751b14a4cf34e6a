/*
 * Fills one recycler list from DataManager's cached meal categories and meals. When there is more
 * than one category it shows a category list, and when there is exactly one it shows every cached
 * meal. Both cached lists must be non-null when loadData runs, and nothing is shown unless both
 * are non-empty. Tapping a category starts MealsActivity or PdfActivity and passes the tapped
 * index as the "position" extra. Pull-to-refresh only asks DataManager to reload the categories.
 */
package at.evterel.travelshack.views.meals.mealslist;

import android.content.Intent;
import android.view.View;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.CategoryListAdapter;
import at.evterel.travelshack.adapters.meals.MealsAdapter;
import at.evterel.travelshack.model2.Meal;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.utils.listener.ItemClickListener;
import at.evterel.travelshack.views.RecyclerFragment;
import at.evterel.travelshack.views.meals.pdf.PdfActivity;

import java.util.ArrayList;

public class MealCategoryList extends RecyclerFragment {

    // adapter
    private CategoryListAdapter categoryAdapter = null;

    /**
     * Last list handed to the category adapter; showCategories reads it again from DataManager on
     * every call.
     */
    private ArrayList<Category> categories = null;

    private MealsAdapter mealAdapter = null;
    private ArrayList<Meal> meals = null;

    private boolean categoryMode = false;


    /**
     * The adapter and its click listener are installed only when the adapter does not exist yet or
     * the recycler has lost its adapter. After that, the items are refreshed on every call, and
     * the returned count decides whether the empty text shows.
     */
    private int showCategories() {
        if (categoryAdapter == null || recyclerView.getAdapter() == null) {

            // set adapter
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryListAdapter();
            }

            recyclerView.setAdapter(categoryAdapter);

            categoryAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps are dropped while DeviceUtils.isThrottled() returns true.
                    if (!DeviceUtils.isThrottled()) {
                        // nhan 2 lan
                        Intent intent;
                        // An empty pdfUrl opens the meal list; any other pdfUrl is treated as a
                        // PDF URL.
                        if (DataManager.getInstance().getMealCategories().get(position).pdfUrl.equals("")) {
                            intent = new Intent(activity.getApplicationContext(),
                                    MealsActivity.class);
                        } else {
                            intent = new Intent(activity.getApplicationContext(),
                                    PdfActivity.class);
                        }
                        // The position indexes DataManager's category list, and both target
                        // activities look the same category up again with getIntExtra("position",
                        // 0). The list must therefore keep its order between the tap and the
                        // launch.
                        intent.putExtra("position", position);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }

        categories = DataManager.getInstance().getMealCategories();
        categoryAdapter.setItemsAndMode(categories, 2);

        return categoryAdapter.getItemCount();
    }

    /**
     * Uses the same lazy adapter install as showCategories, but lists all cached meals without
     * filtering by category.
     */
    private int showMeals() {
        if (mealAdapter == null || recyclerView.getAdapter() == null) {

            // set adapter
            if (mealAdapter == null) {
                mealAdapter = new MealsAdapter();
            }

            recyclerView.setAdapter(mealAdapter);
        }

        meals = DataManager.getInstance().getMeals();
        mealAdapter.setMeals(meals);

        return mealAdapter.getItemCount();
    }

    @Override
    protected void onRefresh() {
        // Meals are not reloaded here; only the category list is.
        DataManager.getInstance().loadMealCategories();
    }

    @Override
    protected String getTitleText() {
        return activity.getString(R.string.str_no_meals);
    }

    @Override
    protected void loadData() {
        int itemCount = 0;

        // If either count is zero, itemCount stays 0 and the empty text appears. For example, 3
        // categories and 10 meals give the category list, 1 category and 10 meals give all 10
        // meals, and 2 categories with 0 meals give the empty text.
        if(DataManager.getInstance().getMealCategories().size() > 0 && DataManager.getInstance().getMeals().size() > 0){
            if (DataManager.getInstance().getMealCategories().size() > 1) {
                categoryMode = true;
                itemCount = showCategories();
            } else {
                categoryMode = false;
                itemCount = showMeals();
            }
        }

        if (itemCount == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // The dialog and the refresh spinner are cleared whatever the count, so the loading state
        // ends even when nothing is shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

}
