/*
 * Base fragment for camera screens: it wires the take-picture and gallery buttons to the
 * presenter, sets up the action bar, and asks for camera and storage runtime permissions once the
 * view exists. Activity results and permission results go to the presenter first. The presenter
 * then calls back through the view methods here to open the gallery, show a preview, hand images
 * to the host, or show toasts and dialogs. The host activity must implement
 * CameraFragmentListener, because onAttach casts it and openTransferView passes the picked image
 * URIs to it. The gallery button shows a thumbnail only on API 23+ when storage permission is
 * already granted.
 */
package com.ralrovio.android.view.camera.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.legacy.app.FragmentCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.PermissionUtils;
import com.ralrovio.android.presenter.camera.base.BaseCameraPresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.camera.preview.ImagePreviewFragment;

import java.util.ArrayList;

public abstract class BaseCameraFragment<P extends BaseCameraPresenter>
        extends BaseFragment<P>
        implements IBaseCameraView, FragmentCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "BaseCameraFragment";

    /**
     * Request codes keep the permission flows apart: camera alone, storage alone (the gallery
     * tap), and the combined request made when the view is created.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1002;

    public static final int REQUEST_STORAGE_PERMISSION = 1003;
    public static final int REQUEST_PERMISSIONS = 1004;

    /**
     * Request code for the gallery picker; the result comes back through onActivityResult, where
     * the presenter gets it first.
     */
    public static final int SELECT_PHOTO_REQUEST_CODE = 1;

    /**
     * Set from the host activity in onAttach; openTransferView calls it without a null check, so
     * it must run after attach.
     */
    private CameraFragmentListener cameraFragmentListener;
    protected ImageButton takePictureBtn;
    protected ImageButton loadPictureBtn;

    /**
     * Builds a list of only the permissions not yet granted and asks for them in one request. For
     * example, with storage granted and camera denied the list is [CAMERA]; with both granted the
     * list is empty and nothing is requested. Below API 23 nothing runs, since permissions are
     * granted at install there. The answer arrives in onRequestPermissionsResult.
     */
    private void requestCameraAndStoragePermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            if (!permissions.isEmpty()) {
                PermissionUtils.requestPermission(
                        this, REQUEST_PERMISSIONS, permissions,
                        false);
            }
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestStoragePermission() {
        // Storage-only request, made when the gallery button is tapped without storage access.
        PermissionUtils.requestStoragePermission(this, REQUEST_STORAGE_PERMISSION, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter returns true when it has handled the result; only unhandled results fall
        // through to the superclass.
        if(!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Either onAttach overload leaves cameraFragmentListener set, and a host that does not
        // implement CameraFragmentListener makes attaching fail with a ClassCastException.
        super.onAttach(context);
        try {
            cameraFragmentListener = (CameraFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OpenTransferClickListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // Deprecated Activity overload, kept so older platform paths also set the listener.
        super.onAttach(activity);
        try {
            cameraFragmentListener = (CameraFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OpenTransferClickListener");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Every request code goes to the presenter unfiltered, so the presenter must tell apart
        // REQUEST_PERMISSIONS, REQUEST_STORAGE_PERMISSION and REQUEST_CAMERA_PERMISSION.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        takePictureBtn = view.findViewById(R.id.take_picture_btn);
        takePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.takePicture();
            }
        });

        // The cast assumes the host is an AppCompatActivity; the action bar may still be null.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
            actionBar.setBackgroundDrawable(new ColorDrawable(0xCC1C4055));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        loadPictureBtn = view.findViewById(R.id.load_picture_btn);

        // Gallery thumbnail: on API 23+ with storage granted, the presenter builds a bitmap, and
        // it is shown untinted. A null bitmap, missing permission or an older API all fall back to
        // the placeholder icon tinted widgetBlue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Bitmap bitmap = presenter.generateBitmapForGallery();
                if (bitmap != null) {
                    loadPictureBtn.setImageBitmap(bitmap);
                    // Clears the tint so the photo keeps its own colours instead of being washed
                    // with the icon tint.
                    ImageViewCompat.setImageTintList(loadPictureBtn, null);
                } else {
                    loadPictureBtn.setImageResource(R.drawable.ic_photo_40);
                    final int color = ContextCompat.getColor(getActivity(), R.color.widgetBlue);
                    ImageViewCompat.setImageTintList(loadPictureBtn, ColorStateList.valueOf(color));
                }
            } else {
                loadPictureBtn.setImageResource(R.drawable.ic_photo_40);
                final int color = ContextCompat.getColor(getActivity(), R.color.widgetBlue);
                ImageViewCompat.setImageTintList(loadPictureBtn, ColorStateList.valueOf(color));
            }
        } else {
            loadPictureBtn.setImageResource(R.drawable.ic_photo_40);
            final int color = ContextCompat.getColor(getActivity(), R.color.widgetBlue);
            ImageViewCompat.setImageTintList(loadPictureBtn, ColorStateList.valueOf(color));
        }


        loadPictureBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Without storage access the tap only requests it and returns, so this tap does
                // not open the gallery.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestStoragePermission();
                        return;
                    }
                }

                openGallery();
            }
        });

        // Runs last, after both buttons and the action bar are set up.
        requestCameraAndStoragePermissions();
    }


    @Override
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
        } else {
            intent.setAction(Intent.ACTION_PICK);
        }

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PHOTO_REQUEST_CODE );
    }

    @Override
    public void openImagePreviewFragment(String path, String originPath, double confidenceLevel) {
        // Replaces whatever is in fragment_container with the preview and adds it to the back
        // stack, so Back returns to the camera.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, ImagePreviewFragment.newInstance(path, originPath, confidenceLevel), "ImagePreviewFragment")
                .addToBackStack("ImagePreviewFragment")
                .commit();

    }

    @Override
    public void openTransferView(ArrayList<Uri> images) {
        // Hands the URIs to the host activity, which then decides how to move on to the transfer
        // screen.
        cameraFragmentListener.openTransferClick(images);
    }

    @SuppressWarnings("deprecation")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void requestCameraPermission() {
        PermissionUtils.requestCameraPermission(this, REQUEST_CAMERA_PERMISSION, false);
    }

    /**
     * A null bitmap is ignored and the current button image stays.
     */
    @Override
    public void setGalleryImage(Bitmap bitmap) {
        if (bitmap != null) {
            loadPictureBtn.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showMissingPermissionError(String text) {
        PermissionUtils.PermissionErrorDialog.newInstance(text)
                .show(getFragmentManager(), "PermissionErrorDialog");
    }

    @Override
    public void showToast(final String text) {
        // May be called from a background thread, so the toast is posted to the UI thread; it does
        // nothing once the fragment is detached.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Host contract, checked in onAttach, for passing the selected image URIs onward.
     */
    public interface CameraFragmentListener {
        void openTransferClick(ArrayList<Uri> imageSetToAccessUris);
    }
}
