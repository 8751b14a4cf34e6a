/*
 * Abstract fragment base that supplies the empty view layout.
 */
package at.evterel.travelshack.views;

import at.evterel.travelshack.R;

public abstract class EmptyFragment extends BaseFragment {


    @Override
    protected int getLayoutResId() {
        return R.layout.view_empty;
    }

}
