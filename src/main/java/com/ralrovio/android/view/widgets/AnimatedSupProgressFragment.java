/*
 * Mirrors AnimatedProgressFragment, but extends BaseSupProgressFragment and uses a different TAG.
 * It inflates the same layout and follows the same flow. newInstance stores the message under
 * "progress_message", onViewCreated reads it and sets up the logo, progress view and message view,
 * and onResume and onPause start and stop the view's drawing thread.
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
import com.ralrovio.android.view.progress.BaseSupProgressFragment;

public class AnimatedSupProgressFragment extends BaseSupProgressFragment {

    public static final String TAG = "SupAnimatedProgress";
    private TextView messageView;

    private AnimatedProgressView progressView;

    public AnimatedSupProgressFragment() {
    }

    public static AnimatedSupProgressFragment newInstance() {
        // Passing an empty string makes onViewCreated hide the message view.
        return newInstance("");
    }

    public static AnimatedSupProgressFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("progress_message", message);

        AnimatedSupProgressFragment fragment = new AnimatedSupProgressFragment();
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
        // This call waits for the animation thread to finish before returning.
        progressView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new drawing thread starts here. progressView was already set in onViewCreated, which
        // runs first.
        progressView.resume();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle args = getArguments();
        // There is no null check on the arguments, so creation must go through newInstance. A null
        // or empty message hides the message view.
        String message = args.getString("progress_message");

        ImageView imageView = v.findViewById(R.id.logo_iv);
        if (TextUtils.equals("com.example.nem.android", "com.example.consolidated.android")) {
            imageView.setImageResource(R.drawable.ic_ralrovio_primary_logo);
        } else {
            imageView.setImageResource(R.drawable.ic_logo_progress);
        }

        progressView = v.findViewById(R.id.animated_pv);
        // Keeps the translucent animation surface above the window instead of behind the
        // fragment's layout.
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
