package at.evterel.travelshack.views.meals;

import android.util.Patterns;

import de.greenrobot.event.EventBus;

import at.evterel.travelshack.events.CategoriesPayload;
import at.evterel.travelshack.events.FilePayload;
import at.evterel.travelshack.events.MealsPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;
import at.evterel.travelshack.views.meals.mealslist.MealCategoryList;
import at.evterel.travelshack.views.meals.pdf.PdfFragment;

/**
 * Switches between two views of the same data: a single category whose pdfUrl is a web URL is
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

            mealCategoryList.attachView(getActivity(), this, rootView);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Registers only once; a second registration for the same subscriber would deliver each
        // event twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        loader = new LoadingDialog(getActivity());

        boolean isPdfMode = false;

        // Same PDF test as the category handler: exactly one category and its pdfUrl matches a web
        // URL.
        if(DataManager.getInstance().getMealCategories() != null && DataManager.getInstance().getMealCategories().size() != 0){
            // có cat
            if(DataManager.getInstance().getMealCategories().size() == 1 && Patterns.WEB_URL.matcher(DataManager.getInstance().getMealCategories().get(0).pdfUrl).matches()){
                isPdfMode = true;
                // pdf
                if (pdfFragment == null) {
                    pdfFragment = new PdfFragment();
                }
                pdfFragment.attach(getActivity(), this, rootView);
            }

            if (!isPdfMode) {
                // ko pdf
                if (DataManager.getInstance().getMeals() != null && DataManager.getInstance().getMeals().size() != 0) {
                    // meals loaded > show list
                    showMealList();
                } else {
                    // The loader stays up until the MealsPayload handler dismisses it.
                    loader.show();
                    DataManager.getInstance().loadMeals();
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
    public void onPause() {
        super.onPause();

        // Unregisters on the matching lifecycle call so events stop reaching a detached page.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    // meal categories
    public void onEventMainThread(CategoriesPayload event){
        if(event != null){
            // A tag of "0" means success; any other tag is looked up as an error message.
            if(event.tag.equals("0")){
                // success
                if(DataManager.getInstance().getMealCategories() != null){
                    if(DataManager.getInstance().getMealCategories().size() == 1 && Patterns.WEB_URL.matcher(DataManager.getInstance().getMealCategories().get(0).pdfUrl).matches()){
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
                        pdfFragment.attach(getActivity(), this, rootView);
                    }  else {
                        // The loader stays visible through this second load; the MealsPayload
                        // handler dismisses it.
                        DataManager.getInstance().loadMeals();
                    }
                }
            } else {
                if(loader != null){
                    loader.dismiss();
                }
                String message = ErrorMessages.getErrorMessage(getContext(), event.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
            }
        }
    }


    public void onEventMainThread(MealsPayload event){
        // Dismissed before the tag check, so it also closes on failure and on a null event.
        if(loader != null){
            loader.dismiss();
        }
        if(event != null){
            if(event.tag.equals("0")){
                // success
                showMealList();
            } else {
                String message = ErrorMessages.getErrorMessage(getContext(), event.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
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
                // A failed download leaves no file behind, so the next open loads it again; the
                // PDF view, handed no file, closes its loader.
                event.file.delete();
                if(pdfFragment != null){
                    pdfFragment.displayPdf(event.file);
                }
                String message = ErrorMessages.getErrorMessage(getContext(), event.tag);
                ToastHelper.showMessageWithIcon(getContext(), message, 2);
            }
        }
    }
}
