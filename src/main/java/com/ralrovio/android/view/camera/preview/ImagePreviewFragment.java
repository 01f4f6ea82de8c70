package com.ralrovio.android.view.camera.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.camera.preview.ImagePreviewPresenter;
import com.ralrovio.android.view.base.BaseFragment;
import com.ralrovio.android.view.widgets.CropperView;

import java.util.ArrayList;

/**
 *  Presents camera images (scanned document) to user.
 *  Fragment also adds view for cropping data from image.
 */
public class ImagePreviewFragment extends BaseFragment<ImagePreviewPresenter> implements IImagePreview {

    /**
     * String tag for Fragment.
     */
    public static final String TAG = "ImagePreviewFragment";

    /**
     * Existing image path (file path of camera image.)
     * Param Type: {@link String}
     */
    public static final String IMAGE_PATH = "image_path";

    /**
     * Expense date.
     * Param Type: {@link String}
     */
    public static final String IMAGE_DATE = "image_date";

    /**
     *  Angle of camera's image.
     *  Param Type: Double
     */
    public static final String IMAGE_ANGLE = "image_angle";

    /**
     * Angle of images exif data.
     */
    public static final String IMAGE_EXIF_ANGLE = "image_exif_angle";

    /**
     * If opens from add image screen.
     * Param Type: boolean
     */
    public static final String ADD_IMAGE = "add_image";

    /**
     * Initial scale ratio.
     */
    public static final String SCALE_RATIO = "scale_ratio";

    /**
     * Receipt contour.
     */
    public static final String RECEIPT_CONTOUR = "receipt_contour";

    /**
     * Skips ocr operation and goes farther
     */
    public static final String SKIP_OCR = "skip_ocr";


    /**
     * The callback interface that is implemented by the container activity.
     */
    public interface OpenTransferClickListener {
        /**
         * Opens next transaction creation screen with parameters.
         * @param params parameters to be used on next screen
         */
        void openTransferClick(Bundle params);

        /**
         * Shows OCR progress cover
         */
        void showOCRProgressFragment();

        /**
         * Hides OCR progress cover
         */
        void hideOCRProgressFragment();

        /**
         * Returns true, if OCR is passed and parameters are calculated.
         * @return {@link boolean}
         */
        boolean skipOCR();
    }

    /**
     * Callback instance to pass results to the container activity.
     */
    private OpenTransferClickListener transferListener;

    /**
     * Draws the image and lets the user move the receipt contour; its current contour is read when
     * save is pressed.
     */
    private CropperView cropper;

    private RelativeLayout bottomBar;

    public ImagePreviewFragment() {
        // Required empty public constructor
    }

    /**
     * Called by the host once OCR ends; the presenter decides what follows.
     */
    public void ocrFinished() {
        presenter.ocrFinished();
    }

    /**
     * Hides OCR progress cover
     */
    @Override
    public void hideOCRProgressFragment() {
        transferListener.hideOCRProgressFragment();
    }

    /**
     * Initializes view with image to be cropped.
     * @param image image to be used on crop
     * @param contour initial contour of receipt
     */
    @Override
    public void initView(final Bitmap image, final ArrayList<Point> contour) {
        // Posting queues the call on the UI thread, so the cropper is attached and laid out before
        // it receives the bitmap and contour, and the presenter may call this from any thread.
        cropper.post(new Runnable() {
            @Override
            public void run() {
                cropper.initView(image, contour);
            }
        });
    }

    /**
     * Opens next transaction creation screen with parameters.
     * @param params parameters to be used on next screen
     */
    @Override
    public void openTransferActivity(Bundle params) {
        transferListener.openTransferClick(params);
    }

    /**
     * Replaces current image with the given rotated image.
     * @param image rotated image
     */
    @Override
    public void rotateImage(Bitmap image) {
        cropper.rotateImage(image);
    }

    /**
     * Shows OCR progress cover
     */
    @Override
    public void showOCRProgressFragment() {
        transferListener.showOCRProgressFragment();
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not reflow under
        // the cover. Nothing in this class makes the bar visible again.
        bottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates new Instance of ImagePreviewFragment.
     * @param existingImagePath path of existingImage
     */
    public static ImagePreviewFragment newInstance(String existingImagePath, String imageDate, double imageAngle) {
        // Only path, date and angle are set here. ADD_IMAGE is written later in onViewCreated; the
        // other keys are not set by this factory.
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_PATH, existingImagePath);
        args.putString(IMAGE_DATE, imageDate);
        args.putDouble(IMAGE_ANGLE, imageAngle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Attaches {@link Fragment#getActivity} to parent view and/or context. Must implement {@link OpenTransferClickListener}.
     * @param context A context of attached Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // On newer platforms both onAttach overloads run and store the same host. Failing here
            // with a clear message beats a cast error later on the first callback.
            transferListener = (OpenTransferClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() +
                    " must implement OpenTransferClickListener");
        }
    }

    /**
     * Creates {@link View} of {@link ImagePreviewFragment}.
     * @param inflater Source of children layout
     * @param container Root of attached layout
     * @param savedInstanceState {@link Bundle} for when Fragment is re-inited
     * @return Existing or newly created view
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    /**
     * Initializes view
     * @param view parent view
     * @param savedInstanceState saved previous state for reinitialize
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be an AppCompatActivity or this cast throws. The action bar is hidden to
        // free space for the preview.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }

        cropper = view.findViewById(R.id.image_preview);

        // Arguments must come from newInstance; without them this is null and the next line
        // throws. The flag is written into the fragment's own arguments, so it is refreshed each
        // time the view is recreated.
        Bundle params = getArguments();
        // Relies on onAttach having set transferListener, and must come before setViewParams so
        // the presenter sees ADD_IMAGE.
        params.putBoolean(ADD_IMAGE, transferListener.skipOCR());
        presenter.setViewParams(params);

        bottomBar = view.findViewById(R.id.preview_bottom_bar);


        TextView cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate returns false when there is nothing to pop; the host is
                // then closed instead. getActivity() is null once detached.
                if (!getFragmentManager().popBackStackImmediate()) {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        });

        ImageButton cropBtn = view.findViewById(R.id.crop_btn);
        cropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only changes the contour shown in the cropper; the presenter sees it when save
                // is pressed.
                cropper.expandContour();
            }
        });

        ImageButton rotateBtn = view.findViewById(R.id.rotate_btn);
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.rotate();
            }
        });

        TextView saveBtn = view.findViewById(R.id.save_image_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contour is read at click time, so it includes the user's drags and any
                // expand from the crop button.
                ArrayList<Point> contour = cropper.getCurrentContour();
                presenter.save(contour);
            }
        });
    }

    /**
     * Creates {@link ImagePreviewPresenter}.
     * @return created Presenter for screen
     */
    @Override
    protected ImagePreviewPresenter createPresenter() {
        // Application context, so the presenter does not keep a reference to the activity.
        return new ImagePreviewPresenter(getActivity().getApplicationContext());
    }

    /**
     * Attaches activity and registers {@link OpenTransferClickListener}.
     * @param activity parent activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            transferListener = (OpenTransferClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OpenTransferClickListener");
        }
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }
}
