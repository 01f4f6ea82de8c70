/*
 * Hosts a dimmed progress overlay around a SuccessProgressView and relays the end of its success
 * animation to the host activity, which must implement ProgressFragmentListener.
 * showSuccessAnimation may arrive before or after the view exists. finishRequested records the
 * request, and onViewCreated replays finishAnimation if the request came first.
 */
package com.ralrovio.android.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.ralrovio.android.R;
import com.ralrovio.android.view.progress.BaseProgressFragment;
import com.ralrovio.android.view.progress.IProgressView;

public class ProgressFragment extends BaseProgressFragment implements IProgressView, SuccessProgressView.AnimationSuccessListener {

    static public final String TAG = "ProgressFragment";

    /* OBJECTS */
    private ProgressFragmentListener listener;

    private SuccessProgressView successProgressView;

    /**
     * Remembers a finish request made before the view was created, so the request is not lost.
     */
    private boolean finishRequested = false;

    public interface ProgressFragmentListener {
        void successAnimationFinished();
    }

    public static ProgressFragment newInstance() {

        Bundle args = new Bundle();

        ProgressFragment fragment = new ProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /* ANDROID METHODS */

    @Override
    public void onAnimationSuccessFinished() {
        // Relies on onAttach having stored the host activity as listener.
        listener.successAnimationFinished();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.listener = (ProgressFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DashboardSettingsListener");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Alpha 117 of 255 gives a black background roughly 46% opaque.
        view.setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), R.color.black), 117));

        successProgressView = view.findViewById(R.id.success_progress_view);
        successProgressView.setAnimationListener(this);

        // Replays a showSuccessAnimation call that arrived before the view existed.
        if (finishRequested)
            successProgressView.finishAnimation();

    }

    public void showSuccessAnimation() {
        finishRequested = true;
        if (successProgressView != null) {
            successProgressView.finishAnimation();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casts only Activity contexts. Attaching fails with ClassCastException if the activity
        // does not implement ProgressFragmentListener.
        if(context instanceof Activity) {
            try {
                this.listener = (ProgressFragmentListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement DashboardSettingsListener");
            }
        }

    }
}
