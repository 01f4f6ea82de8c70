/*
 * Shows a dimmed overlay with a spinning progress bar while OCR runs, lets the user cancel it, and
 * reports to the host activity when the result display is over. Attaching casts the activity to
 * OCRProgressFragmentListener and, on tablets, locks screen orientation until detach restores
 * sensor control. onViewCreated wires the skip button, which broadcasts ACTION_CANCEL_OCR locally
 * and sets skipRequested, and starts the endless rotation. The host later calls
 * showSuccessAnimation: without a skip it stops the spinner and plays the success view's
 * check-mark animation, whose end forwards checkMarkAnimationFinished; after a skip it calls
 * checkMarkAnimationFinished at once.
 */
package com.ralrovio.android.view.widgets;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.image.ImageProcessingService;

public class OCRProgressFragment extends Fragment implements CheckMarkSuccessView.SuccessListener {

    static public final String TAG = "OCRProgressFragment";

    /* OBJECTS */
    private OCRProgressFragmentListener listener;

    private ProgressBar progressBar;
    private CheckMarkSuccessView successView;
    private TextView skipButton;
    private RotateAnimation rotateAnimation;


    /**
     * Set once the skip button is tapped and never cleared; it makes showSuccessAnimation bypass
     * the check-mark animation.
     */
    private boolean skipRequested = false;

    public interface OCRProgressFragmentListener {
        void checkMarkAnimationFinished();
    }


    /**
     * The arguments bundle is empty and the fragment reads no arguments.
     */
    public static OCRProgressFragment newInstance() {

        Bundle args = new Bundle();

        OCRProgressFragment fragment = new OCRProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the success view when its check-mark animation ends, and forwarded only if a host
     * listener was stored on attach.
     */
    @Override
    public void onAnimationSuccessFinished() {
        if (listener != null) {
            listener.checkMarkAnimationFinished();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // The host activity must implement OCRProgressFragmentListener, otherwise attaching fails
        // with ClassCastException.
        try {
            this.listener = (OCRProgressFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DashboardSettingsListener");
        }

        // lock screen orientation
        try {
            // Only tablets lock orientation. SCREEN_ORIENTATION_LOCKED needs API 18, so older
            // versions fall back to NOSENSOR, which stops the sensor from rotating the screen. Any
            // failure here is only logged, so attaching still succeeds.
            if (getResources().getBoolean(R.bool.isTablet)) {
                if (Build.VERSION.SDK_INT >= 18) {
                    //noinspection ResourceType
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onAttach: " + e, e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress_ocr, container, false);
    }

    @Override
    public void onDetach() {
        // Returns tablets to sensor-driven orientation, undoing the lock taken on attach.
        if (getResources().getBoolean(R.bool.isTablet)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Alpha 117 out of 255 makes the black background about 46% opaque, dimming the content
        // below.
        view.setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), R.color.black), 117));

        successView = view.findViewById(R.id.success_progress_view);
        successView.setAnimationListener(this);


        skipButton = view.findViewById(R.id.skip_ocr_btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel OCR
                Intent cancel = new Intent(ImageProcessingService.ACTION_CANCEL_OCR);
                // ACTION_CANCEL_OCR goes out as an in-process local broadcast, and this fragment
                // does not wait for any reply before marking the skip.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(cancel);

                skipRequested = true;
            }
        });

        progressBar = view.findViewById(R.id.test_progress_view);

        // Rotates the bar a full 360 degrees about its own centre (pivot 0.5, 0.5 relative to
        // itself) every 4000 ms and repeats until showSuccessAnimation cancels it.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        progressBar.startAnimation(rotateAnimation);

    }

    /**
     * Must run after onViewCreated, because skipButton, progressBar and rotateAnimation are used
     * without null checks. Filling the bar to 100 of 100 shows it complete before the check mark
     * draws.
     */
    public void showSuccessAnimation() {
        if (!skipRequested) {
            skipButton.setVisibility(View.GONE);
            progressBar.setMax(100);
            progressBar.setProgress(100);
            rotateAnimation.cancel();

            if (successView != null) {
                successView.startLineAnim();
            }
        } else {
            if (listener != null) {
                listener.checkMarkAnimationFinished();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            try {
                this.listener = (OCRProgressFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement DashboardSettingsListener");
            }
        }

        // lock screen orientation
        try {
            if (getResources().getBoolean(R.bool.isTablet)) {
                if (Build.VERSION.SDK_INT >= 18) {
                    //noinspection ResourceType
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onAttach: " + e, e);
        }

    }
}
