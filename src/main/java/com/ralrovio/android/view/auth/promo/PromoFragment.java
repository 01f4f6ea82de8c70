/*
 * Shows a horizontally paging carousel of promo cards with a row of dot tabs, and lets the user
 * move on to account creation. newInstance stores the PromoType in the arguments, and
 * createPresenter hands those arguments to PromoPresenter. The presenter then calls back through
 * the IPromoView methods, such as prepareRecycler, scrollToPosition and the openCreate methods.
 * Touching the list cancels the presenter's timer and releasing it starts the timer again.
 * Scrolling keeps the selected dot in line with the fully visible card.
 */
package com.ralrovio.android.view.auth.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.ralrovio.android.R;
import com.ralrovio.android.presenter.auth.promo.PromoPresenter;
import com.ralrovio.android.view.auth.demo.SignUpForDemoFragment;
import com.ralrovio.android.view.auth.professional.ProfNameFragment;
import com.ralrovio.android.view.auth.promo.adapter.PromoAdapter;
import com.ralrovio.android.view.auth.promo.adapter.PromoType;
import com.ralrovio.android.view.base.BaseSupFragment;
import com.google.android.material.tabs.TabLayout;

public class PromoFragment extends BaseSupFragment<PromoPresenter> implements IPromoView {
    public static final String TAG = "PromoFragment";

    private RecyclerView recyclerView;
    private TabLayout tabLayout;
    private LinearLayoutManager layoutManager;
    private PromoAdapter adapter;

    public static PromoFragment newInstance(PromoType promoType) {
        PromoFragment fragment = new PromoFragment();

        Bundle bundle = new Bundle();
        // The enum is stored by name under "promo_type". The presenter receives this bundle
        // through getArguments in createPresenter.
        bundle.putString("promo_type", promoType.name());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_promo, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        // PagerSnapHelper settles on one card per fling, so the list behaves like a single-page
        // pager.
        SnapHelper snapHelper = new PagerSnapHelper();
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The presenter's timer is cancelled while a finger is down and started again on
                // ACTION_UP. Returning false lets RecyclerView handle the gesture normally.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    presenter.cancelTimer();
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    presenter.startTimer();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While a swipe is in progress no card may be fully visible, and the position is
                // then NO_POSITION (-1). getTabAt returns null for out-of-range indexes, which is
                // why the null check is needed.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null)
                    tab.select();

            }
        });


        // This is assigned after the scroll listener is added. That works because the listener
        // only reads tabLayout when a scroll happens, which is after onViewCreated.
        tabLayout = view.findViewById(R.id.tl_dots);

        Button createAccountBtn = view.findViewById(R.id.create_account_btn);
        createAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.createAccount();
            }
        });

        ImageButton backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

    }


    @Override
    public void openCreateDemoFragment() {
        // Replaces the current screen and adds it to the back stack, so back returns to the promo
        // carousel.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, SignUpForDemoFragment.newInstance(), "SignUpForDemoFragment")
                .addToBackStack("SolutionsDescFragment")
                .commit();
    }


    @Override
    public void openCreateProfFragment() {
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ProfNameFragment.newInstance(), "ProfNameFragment")
                .addToBackStack("ProfNameFragment")
                .commit();
    }

    @Override
    public void prepareRecycler(PromoType promoType, int freeTransactionCount) {
        // A new adapter is built on each call, so calling again resets the pages and the count.
        adapter = new PromoAdapter(promoType, freeTransactionCount);
        recyclerView.setAdapter(adapter);

        // Adds one dot per adapter item and selects only the first. For example, the professional
        // list gives five dots with dot 0 selected.
        tabLayout.removeAllTabs();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            tabLayout.addTab(tabLayout.newTab(), i == 0);
        }
    }


    @Override
    public void scrollToPosition(int position) {
        // The dot is selected straight away rather than waiting for onScrolled to report the
        // smooth scroll.
        recyclerView.smoothScrollToPosition(position);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null)
            tab.select();
    }

    /**
     * Requires prepareRecycler to have run first, since it creates the adapter this method uses.
     */
    public void setFreeTransCount(int count) {
        adapter.setTransactionsCount(count);
    }


    @Override
    protected PromoPresenter createPresenter() {
        // Passes the application context and the arguments bundle that carries "promo_type".
        return new PromoPresenter(getActivity().getApplicationContext(), getArguments());
    }
}
