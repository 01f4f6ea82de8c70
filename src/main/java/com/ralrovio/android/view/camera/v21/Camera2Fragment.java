package com.ralrovio.android.view.camera.v21;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.PermissionUtils;
import com.ralrovio.android.presenter.camera.v21.Camera2Presenter;
import com.ralrovio.android.view.camera.base.BaseCameraFragment;

/**
 * Creates fragment view for Android Lollipop (Api 21 and above) devices.
 *
 *  This version uses Camera2 api.
 */
@RequiresApi(21)
public class Camera2Fragment extends BaseCameraFragment<Camera2Presenter> implements ICamera2View {

    /**
     * String tag for Frgamnet.
     */
    public static final String TAG = "Camera2Fragment";

    /**
     * TextureView to show camera preview.
     */
    private TextureView textureView;

    /**
     * Creates new instance of Camera2Fragment.
     * @return new Instance of {@link Camera2Fragment}
     */
    public static Camera2Fragment newInstance() {
        return new Camera2Fragment();
    }

    /**
     * ICamera2View implementation.
     * Returns current TextureView
     * return instance of {@link TextureView}
     */
    @Override
    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Creates view for Fragment.
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     * @return View for Fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera2_preview, container, false);
    }

    /**
     * textureView is null until this method runs, so getTextureView returns null before the view
     * exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textureView = view.findViewById(R.id.preview_texture_view);
    }

    /**
     * Show camera access permission error dialog.
     * @param message message for dialog
     */
    @Override
    public void showErrorDialog(String message) {
        // The child fragment manager ties the dialog to this fragment; the tag identifies it in
        // that manager.
        PermissionUtils.PermissionErrorDialog.newInstance(message)
                .show(getChildFragmentManager(), "PermissionErrorDialog");
    }

    @Override
    protected Camera2Presenter createPresenter() {
        // Application context, so the presenter does not keep a reference to the activity.
        return new Camera2Presenter(getActivity().getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
