/*
 * Shows one gallery image as a page of the details pager. newInstance stores the image path in the
 * arguments bundle, which survives when the state adapter recreates the fragment. onCreate copies
 * the path into imagePath, and onViewCreated loads it into the layout's image view through
 * ImageUtils, with a placeholder while loading.
 */
package at.evterel.travelshack.views.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.travelshack.R;

public class GalleryImageFragment extends Fragment {

    private View rootView = null;

    private String imagePath = "";

    /**
     * Use this rather than the constructor, because a recreated fragment gets its arguments bundle
     * back but loses any constructor-passed state.
     */
    public static GalleryImageFragment newInstance(String path) {

        Bundle args = new Bundle();
        args.putString("imgPath", path);

        GalleryImageFragment fragment = new GalleryImageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_gallery_details_view, container, false);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // getArguments is non-null only for fragments built through newInstance.
        imagePath = getArguments().getString("imgPath");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView view_gallery_details_view_image_view = (ImageView) rootView.findViewById(R.id.view_gallery_details_view_image_view);

        // Null, empty and single-space paths load nothing, leaving the layout's own image content.
        if (imagePath != null &&
                !imagePath.equals("") &&
                !imagePath.equals(" ")) {

            ImageUtils.loadImageWithCacheOption(getActivity().getApplicationContext(), imagePath, view_gallery_details_view_image_view, R.mipmap.img_placeholder, false);
        }

    }
}
