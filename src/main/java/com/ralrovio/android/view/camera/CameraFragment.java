/*
 * Shows the live camera preview: onCreateView inflates a layout holding a SurfaceView, and
 * onViewCreated keeps that view and its SurfaceHolder so getHolder and getSurfaceView can hand
 * them out. Both getters return null until onViewCreated has run.
 */
package com.ralrovio.android.view.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.camera.CameraPresenter;
import com.ralrovio.android.view.camera.base.BaseCameraFragment;

public class CameraFragment extends BaseCameraFragment<CameraPresenter> implements ICameraFragmentView {

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public SurfaceHolder getHolder() {
        return surfaceHolder;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        surfaceView = view.findViewById(R.id.preview_sv);
        surfaceHolder = surfaceView.getHolder();
    }

    @Override
    protected CameraPresenter createPresenter() {
        // getActivity must be non-null here, so this needs the fragment to be attached when the
        // presenter is created.
        return new CameraPresenter(getActivity().getApplicationContext());
    }

    @Override
    protected String getViewTag() {
        // Returns this class's own TAG constant, "CameraFragment", declared further down.
        return TAG;
    }

    public static final String TAG = "CameraFragment";


}
