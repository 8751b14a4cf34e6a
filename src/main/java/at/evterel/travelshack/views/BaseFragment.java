/*
 * Fragment base that inflates the layout given by getLayoutResId and keeps it in rootView for
 * subclasses. It also makes the host container visible when the view is created.
 */
package at.evterel.travelshack.views;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{


    protected abstract int getLayoutResId();

    protected View rootView = null;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {

        int layoutId = getLayoutResId();

                rootView =  inflater.inflate(layoutId, container,false);



        container.setVisibility(View.VISIBLE);

         return rootView;
 }
}
