package at.evterel.travelshack.views.meals;

import android.util.Patterns;

import at.evterel.travelshack.events.CategoriesPayload;
import at.evterel.travelshack.events.FilePayload;
import at.evterel.travelshack.events.ItemsPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;
import at.evterel.travelshack.views.meals.mealslist.MealCategoryList;
import at.evterel.travelshack.views.meals.pdf.PdfFragment;

/**
 * Switches between two views of the same data: a single category whose status is a web URL is
 * shown as a PDF, anything else as a category or meal list.
 */
public class MealsPage extends EmptyFragment {

    private MealCategoryList mealCategoryList = null;
    private PdfFragment pdfFragment = null;
    private LoadingDialog loader = null;

    private void showMealList() {
        // Does nothing while categories are not loaded, so an item event that arrives first leaves
        // the screen unchanged.
        if(DataManager.getInstance().getMealCategories() != null){

            // The PDF view and the list share rootView, so the PDF side is released before the
            // list attaches.
            if(pdfFragment != null){
                pdfFragment.release();
                pdfFragment = null;
            }

            if(mealCategoryList == null){
                mealCategoryList = new MealCategoryList();
            }

            mealCategoryList.attachView(l(), this, rootView);
        }
    }


    @Override
    public void e() {
        super.e();

        // Registers only once; a second registration for the same subscriber would deliver each
        // event twice.
        if(!a.a.a.c.a().b(this)){
            a.a.a.c.a().a(this);
        }

        loader = new LoadingDialog(l());

        boolean isPdfMode = false;

        // Same PDF test as the category handler: exactly one category and its status matches a web
        // URL.
        if(DataManager.getInstance().getMealCategories() != null && DataManager.getInstance().getMealCategories().size() != 0){
            // có cat
            if(DataManager.getInstance().getMealCategories().size() == 1 && Patterns.WEB_URL.matcher(DataManager.getInstance().getMealCategories().get(0).status).matches()){
                isPdfMode = true;
                // pdf
                if (pdfFragment == null) {
                    pdfFragment = new PdfFragment();
                }
                pdfFragment.show2(l(), this, rootView);
            }

            if (!isPdfMode) {
                // ko pdf
                if (DataManager.getInstance().getMealItems() != null && DataManager.getInstance().getMealItems().size() != 0) {
                    // meals loaded > show list
                    showMealList();
                } else {
                    // The loader stays up until the ItemsPayload handler dismisses it.
                    loader.show();
                    DataManager.getInstance().loadMeals2();
                }
            }

        } else {
            // no cat > load cat
            loader.show();
            // The CategoriesPayload handler then chooses between PDF mode and loading the meal
            // items.
            DataManager.getInstance().loadMealCategories();
        }

    }

    @Override
    public void f() {
        super.f();

        // Unregisters on the matching lifecycle call so events stop reaching a detached page.
        if(a.a.a.c.a().b(this)){
            a.a.a.c.a().c(this);
        }

    }

    // meal categories
    public void onEventMainThread(CategoriesPayload event){
        if(event != null){
            // A tag of "0" means success; any other tag is looked up as an error message.
            if(event.tag.equals("0")){
                // success
                if(DataManager.getInstance().getMealCategories() != null){
                    if(DataManager.getInstance().getMealCategories().size() == 1 && Patterns.WEB_URL.matcher(DataManager.getInstance().getMealCategories().get(0).status).matches()){
                        // pdf
                        if(loader != null){
                            loader.dismiss();
                        }

                        // The list is released before the PDF view takes over rootView.
                        if(mealCategoryList != null){
                            mealCategoryList.release();
                            mealCategoryList = null;
                        }

                        if (pdfFragment == null) {
                            pdfFragment = new PdfFragment();
                        }
                        pdfFragment.show2(l(), this, rootView);
                    }  else {
                        // The loader stays visible through this second load; the ItemsPayload
                        // handler dismisses it.
                        DataManager.getInstance().loadMeals2();
                    }
                }
            } else {
                String message = ErrorMessages.getErrorMessage(k(), event.tag);
                ToastHelper.showMessageWithIcon(k(), message, 2);
            }
        }
    }


    public void onEventMainThread(ItemsPayload event){
        // Dismissed before the tag check, so it also closes on failure and on a null event.
        if(loader != null){
            loader.dismiss();
        }
        if(event != null){
            if(event.tag.equals("0")){
                // success
                showMealList();
            } else {
                String message = ErrorMessages.getErrorMessage(k(), event.tag);
                ToastHelper.showMessageWithIcon(k(), message, 2);
            }
        }
    }

    public void onEventMainThread(FilePayload event){
        if(event != null){
            if(event.tag.equals("0")){
                // success
                if(pdfFragment != null){
                    pdfFragment.displayPdf(event.file);
                }
            } else {
                String message = ErrorMessages.getErrorMessage(k(), event.tag);
                ToastHelper.showMessageWithIcon(k(), message, 2);
            }
        }
    }
}
