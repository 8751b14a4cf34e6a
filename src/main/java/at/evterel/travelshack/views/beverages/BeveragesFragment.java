package at.evterel.travelshack.views.beverages;

import android.util.Patterns;

import de.greenrobot.event.EventBus;

import at.evterel.travelshack.events.CategoryListPayload;
import at.evterel.travelshack.events.FilePayload;
import at.evterel.travelshack.events.BeveragesPayload;
import at.evterel.travelshack.utils.ErrorMessages;
import at.evterel.travelshack.utils.LoadingDialog;
import at.evterel.travelshack.utils.ToastHelper;
import at.evterel.travelshack.utils.api.DataManager;
import at.evterel.travelshack.views.EmptyFragment;
import at.evterel.travelshack.views.beverages.beveragelist.BeverageListFragment;
import at.evterel.travelshack.views.beverages.beveragepdf.PdfPageController;

/**
 * Shows either a PDF (single beverage category whose pdfUrl is a web URL) or a beverage list, loading
 * beverage categories and beverages on demand.
 */
public class BeveragesFragment extends EmptyFragment
{
	private LoadingDialog loader = null;
	
	private BeverageListFragment listFragment = null;
	private PdfPageController pdfFragment = null;
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Registers for bus events only once; onPause unregisters, so events arriving while paused
		// are missed and onResume re-checks the data.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		if (loader == null)
		{
			loader = new LoadingDialog(getActivity());
		}
		
		// load beverage categories if necessary (if there are 0)
		if (DataManager.getInstance().getBeverageCategories() != null && DataManager.getInstance().getBeverageCategories().size() != 0)
		{
			// Exactly one category whose pdfUrl matches a web URL means the PDF view; two categories, or
			// one with a non-URL pdfUrl, go to the list path.
			if (DataManager.getInstance().getBeverageCategories().size() == 1 && Patterns.WEB_URL.matcher(DataManager.getInstance().getBeverageCategories().get(0).pdfUrl).matches())
			{
				// if we have only one beverage category and it has a PDF URL as pdfUrl then display PDF
				if (pdfFragment == null)
				{
					pdfFragment = new PdfPageController();
				}
				pdfFragment.attach(getActivity(), this, rootView);
			}
			else
			{
				// we have more items (or one item with beverage list) - display it - if we have employees list - display beverages
				if (DataManager.getInstance().getBeverages() != null && DataManager.getInstance().getBeverages().size() != 0)
				{
					showBeverageList();
				}
				else
				{
					// The loader stays up until a BeveragesPayload arrives and dismisses it.
					loader.show();
					DataManager.getInstance().loadBeverages();
				}
			}
		}
		else
		{
			// With no beverage categories yet, they are loaded first; their CategoryListPayload then
			// triggers the beverage load.
			loader.show();
			DataManager.getInstance().loadBeverageCategories();
		}
	}
	
	private void showBeverageList()
	{
		if (DataManager.getInstance().getBeverageCategories() != null)
		{
			// The PDF controller is released before the list attaches so both never share
			// rootView.
			if (pdfFragment != null)
			{
				pdfFragment.release();
				pdfFragment = null;
			}
			if (listFragment == null)
			{
				listFragment = new BeverageListFragment();
			}
			listFragment.attachView(getActivity(), this, rootView);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if (EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().unregister(this);
		}
	}
	
	@Override
	public void onDestroy()
	{
		if (listFragment != null)
		{
			listFragment.release();
			listFragment = null;
		}
		if (pdfFragment != null)
		{
			pdfFragment.release();
			pdfFragment = null;
		}
		if (loader != null)
		{
			loader.release();
			loader = null;
		}
		super.onDestroy();
	}
	
	//------------------------------------------------------------------//
	// EVENTS															//
	//------------------------------------------------------------------//
	// VOTING RECEIVED
	public void onEventMainThread(CategoryListPayload message)
	{
		if (message != null)
		{
			// Tag "0" means success; any other tag is mapped to an error message.
			if (message.tag.equals("0"))
			{
				if (DataManager.getInstance().getBeverageCategories() != null)
				{
					// if we have only one beverage category and it has a PDF URL as pdfUrl then display PDF
					if (DataManager.getInstance().getBeverageCategories().size() == 1 && Patterns.WEB_URL.matcher(DataManager.getInstance().getBeverageCategories().get(0).pdfUrl).matches())
					{
						if (loader != null)
						{
							loader.dismiss();
						}
						if (listFragment != null)
						{
							listFragment.release();
							listFragment = null;
						}
						if (pdfFragment == null)
						{
							pdfFragment = new PdfPageController();
						}
						pdfFragment.attach(getActivity(), this, rootView);
					}
					else
					{
						// we have more items (or one item with beverage list) - query current beverages list and display when received
						DataManager.getInstance().loadBeverages();
					}
				}
			}
			else
			{
				// error - display message
				if (loader != null)
				{
					loader.dismiss();
				}
				String error = ErrorMessages.getErrorMessage(getContext(), message.tag);
				ToastHelper.showMessageWithIcon(getContext(), error, 2);
			}
		}
	}
	
	// BEVERAGES LOADED - DISPLAY THEM
	public void onEventMainThread(BeveragesPayload message)
	{
		// Dismissed before the tag check so the loader closes on error too.
		if (loader != null)
		{
			loader.dismiss();
		}
		if (message != null)
		{
			if (message.tag.equals("0"))
			{
				// display beverages
				showBeverageList();
			}
			else
			{
				// error - display message
				String error = ErrorMessages.getErrorMessage(getContext(), message.tag);
				ToastHelper.showMessageWithIcon(getContext(), error, 2);
			}
		}
	}
	
	// PDF BOOKING URL
	public void onEventMainThread(FilePayload message)
	{
		if (message != null)
		{
			if (message.tag.equals("0"))
			{
				// display pdf
				if(pdfFragment != null)
				{
					pdfFragment.showPdf(message.file);
				}
			}
			else
			{
				// error - display message; a failed download leaves no file behind, so the next
				// open loads it again, and the PDF view, handed no file, closes its loader
				message.file.delete();
				if(pdfFragment != null)
				{
					pdfFragment.showPdf(message.file);
				}
				String error = ErrorMessages.getErrorMessage(getContext(), message.tag);
				ToastHelper.showMessageWithIcon(getContext(), error, 2);
			}
		}
	}
}
