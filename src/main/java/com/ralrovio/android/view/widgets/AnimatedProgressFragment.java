/*
 * Shows an animated progress view with an optional message. newInstance stores the message in the
 * arguments under "progress_message". onViewCreated reads it, sets the logo image, finds the
 * AnimatedProgressView, and hides the message view when the text is empty. onResume and onPause
 * start and stop the view's drawing thread. progressView is only assigned in onViewCreated, which
 * runs before those callbacks.
 */
package com.ralrovio.android.view.widgets;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrovio.android.R;
import com.ralrovio.android.view.progress.BaseProgressFragment;

public class AnimatedProgressFragment extends BaseProgressFragment {

    public static final String TAG = "AnimatedProgress";
    private TextView messageView;

    private AnimatedProgressView progressView;

    public AnimatedProgressFragment() {
    }

    public static AnimatedProgressFragment newInstance() {
        // An empty message makes onViewCreated hide the message view.
        return newInstance("");
    }

    public static AnimatedProgressFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("progress_message", message);

        AnimatedProgressFragment fragment = new AnimatedProgressFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_animated_progress, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This call waits for the drawing thread to exit, so the surface is not drawn on after the
        // fragment pauses.
        progressView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new drawing thread, so it relies on onPause having stopped the
        // previous one.
        progressView.resume();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle args = getArguments();
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance. A null or empty message hides the view below.
        String message = args.getString("progress_message");

        ImageView imageView = v.findViewById(R.id.logo_iv);
        if (TextUtils.equals("com.example.nem.android", "com.example.consolidated.android")) {
            imageView.setImageResource(R.drawable.ic_ralrovio_primary_logo);
        } else {
            imageView.setImageResource(R.drawable.ic_logo_progress);
        }

        progressView = v.findViewById(R.id.animated_pv);
        // Placing the surface above the window keeps the translucent frames from being hidden
        // behind the fragment's layout.
        progressView.setZOrderOnTop(true);

        messageView = (TextView) v.findViewById(R.id.register_message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }
}
