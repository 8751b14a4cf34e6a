/*
 * Shows the meals of one category, picked by the "position" extra as an index into DataManager's
 * category list. onCreate resolves that category and sets the title from it. It then builds the
 * recycler view before loadMeals, because loadMeals needs both the view and the category. Meals
 * are selected by comparing each cached meal's category string with the category's id. Each match
 * is rebuilt as a new Meal that receives the category's title, so the cached Meal objects are left
 * unchanged.
 */
package at.evterel.travelshack.views.meals.mealslist;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;

import at.evterel.atlibrary.utils.ScreenUtils;
import at.evterel.atlibrary.view.decoration.SpacingItemDecoration;
import at.evterel.travelshack.R;
import at.evterel.travelshack.adapters.meals.MealsAdapter;
import at.evterel.travelshack.model2.Meal;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.BaseActivity;

import java.util.ArrayList;

public class MealsActivity extends BaseActivity {

    // UI
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;

    // ADAPTER
    private MealsAdapter mealsAdapter = null;

    // DATA
    private ArrayList<Meal> meals = null;
    /**
     * Index read from the intent; it is 0 when the extra is missing, which selects the first
     * category.
     */
    private int position = 0;
    /**
     * Set in onCreate before loadMeals; getMealsForCategory reads its id and title.
     */
    private Category category = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// SETUP
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.view_meals_recycler_view);
    }

    private void setupRecyclerView() {
        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The spacing is 10dp converted to pixels for the screen density, and the cast truncates.
        // For example, at density 2.625 the result is 26.25, which becomes 26px.
        recyclerView.addItemDecoration(new SpacingItemDecoration(
                (int) ScreenUtils.dpToPx(getApplicationContext(), 10.0F)
        ));

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// DATA
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void loadMeals() {
        meals = getMealsForCategory();
        Log.e("getItems().size", ""+getMealsForCategory().size());

        // The adapter is created once and only reattached if the recycler has none, so later calls
        // just replace the meal list.
        if (mealsAdapter == null || recyclerView.getAdapter() == null) {
            if (mealsAdapter == null) {
                mealsAdapter = new MealsAdapter();
            }
            recyclerView.setAdapter(mealsAdapter);
        }

        mealsAdapter.setMeals(meals);
    }

    private ArrayList<Meal> getMealsForCategory() {
        ArrayList<Meal> result = new ArrayList<>();

        // getMeals must be non-null here; there is no guard.
        int total = DataManager.getInstance().getMeals().size();

        for (int i = 0; i < total; i++) {
            Meal meal = DataManager.getInstance().getMeals().get(i);

            String mealCategory = meal.category;
            Log.e("category", mealCategory);

            // The comparison is exact string equality. With category id "5" and meals whose
            // categories are "5", "7" and "5", the result holds two new meals.
            if (category.id.equals(mealCategory)) {
                // The fourth argument is the category's title, not the meal's own category field;
                // the other fields are copied over from the cached meal.
                Meal newMeal = new Meal(meal.id, meal.title, meal.imageUrl,
                        category.title, meal.price, meal.description);
                result.add(newMeal);
            }
        }

        return result;

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// LIFECYCLE
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected int getLayoutResId() {
        return R.layout.view_meals;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.str_entertainment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("onCreate", "onCreate");

        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position", 0);
            // The position must be within the current category list, or get throws.
            category = DataManager.getInstance().getMealCategories().get(position);

            navigationBar.setTitle(category.title);

            findViews();
            setupRecyclerView();
            loadMeals();

            Log.e("intent != null", "intent != null");
        }

    }
}
