/*
 * A dashboard card showing the user's pending actions in a collapsible, horizontally paged list,
 * with a receipts shortcut that has a count badge and a title that can switch between secretary
 * users. All views are looked up in onViewCreated, and the IMyActionsView methods (setUpMyActions,
 * setBackground, setupTitle, updateReceiptsCount, updateUsername) update them, so they must not
 * run before the view exists. Taps on pager entries come back through the adapter's
 * ActionClickListener and are passed to the host's MyActionFragmentListener. Header taps and
 * refresh go to the presenter made by createPresenter.
 */
package com.ralrovio.android.view.dashboard.myactions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.dashboard.myactions.MyActionsPresenter;
import com.ralrovio.android.presenter.myactions.MyActionListPresenter;
import com.ralrovio.android.view.base.BaseSupFragment;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.UntransferredActionEntry;
import com.ralrovio.android.view.myactions.MyActionListActivity;

import java.util.List;

public class MyActionsFragment extends BaseSupFragment<MyActionsPresenter> implements IMyActionsView, MyActionsAdapter.ActionClickListener {

    public static final String TAG = "MyActionsFragment";

    private TextView titleView;

    private LinearLayout receiptsGroup;

    private TextView receiptsView;

    private TextView receiptsCountView;

    private TextView countView;

    private ImageView expandButton;

    private ViewPager pager;

    private MyActionsAdapter adapter;

    private View.OnClickListener expandClickListener;

    /**
     * Host callback, taken from the attaching activity or set through setMyActionFragmentListener.
     * The click and touch handlers call it directly, so one of these must supply it before the
     * user interacts.
     */
    private MyActionFragmentListener listener;

    private RelativeLayout myActionButton;

    /**
     * The argument bundle is empty; nothing is passed in at creation time.
     */
    public static MyActionsFragment newInstance() {
        Bundle args = new Bundle();
        MyActionsFragment fragment = new MyActionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Legacy overload kept alongside onAttach(Context); if the host does not implement the
        // interface, the cast failure is only logged and listener keeps its previous value.
        super.onAttach(activity);
        try {
            listener = (MyActionFragmentListener) activity;
        } catch (ClassCastException e) {
            Log.e(TAG, "onAttach: " + e.toString(), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_actions, container, false);
    }

    @Override
    public void onTransactionClick(TransactionActionEntry transactionEntry) {
        //open detail transaction screen
        listener.openDetailTransaction(transactionEntry);
    }

    @Override
    public void onUntransferredClick(UntransferredActionEntry untransferredEntry) {
        listener.onUntransferredClick(untransferredEntry);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myActionButton = view.findViewById(R.id.my_action_btn);
        myActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMyActionList();
            }
        });
        titleView = view.findViewById(R.id.my_action_title_tv);
        receiptsGroup = view.findViewById(R.id.receipts_group);
        receiptsGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the RECEIPTS constant's name as a string under "view_mode", unlike
                // openMyActionList, which starts the same activity with no mode extra.
                Intent myActionsListIntent = new Intent(getActivity(), MyActionListActivity.class);
                myActionsListIntent.putExtra("view_mode", MyActionListPresenter.MyActionsType.RECEIPTS.name());
                startActivity(myActionsListIntent);
            }
        });
        receiptsView = view.findViewById(R.id.receipts);
        receiptsCountView = view.findViewById(R.id.receipts_count);
        final View parent = (View) receiptsGroup.getParent();
        // Posted to the parent so the hit rect is read after layout; read earlier, receiptsGroup
        // has no size yet. The rect is then widened by the pixel equivalent of 10dp on the bottom
        // and right, so taps just outside the group still reach it.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                receiptsGroup.getHitRect(r);
                r.bottom += (int) MetricsUtils.convertDpToPixel(10);
                r.right += (int) MetricsUtils.convertDpToPixel(10);
                parent.setTouchDelegate(new TouchDelegate(r, receiptsGroup));
            }
        });

        pager = view.findViewById(R.id.my_action_pager);
        adapter = new MyActionsAdapter(getActivity(), this);
        pager.setAdapter(adapter);
        // The same 16dp value sets the side padding and, divided by eight, the page margin; for
        // example, if it converts to 48px, the margin is 48 / 8 = 6px (integer division).
        int padding = (int) MetricsUtils.convertDpToPixel(16);
        pager.setPadding(padding, 0, padding, 0);
        pager.setPageMargin(padding / 8);
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the pager turns swipe-to-refresh off, so horizontal paging is not
                // taken as a pull. ACTION_UP or ACTION_CANCEL turns it back on when the gesture
                // ends.
                listener.enableSwipeToRefresh(false);
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    listener.enableSwipeToRefresh(true);
                }
                // Returning false leaves the event to the pager, so paging still works while the
                // handler only toggles swipe-to-refresh.
                return false;
            }
        });
        countView = view.findViewById(R.id.my_action_count);
        // The adapter holds no entries yet at this point; setUpMyActions overwrites this with the
        // real size.
        countView.setText(String.valueOf(adapter.getCount()));
        expandButton = view.findViewById(R.id.expand_button);
        // Kept in a field so setUpMyActions can detach it for an empty list and attach it again
        // later. Rotation 0 marks the collapsed state and -180 the expanded one.
        expandClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getVisibility() == View.VISIBLE) {
                    pager.setVisibility(View.GONE);
                    expandButton.animate().rotation(0).start();
                } else {
                    pager.setVisibility(View.VISIBLE);
                    expandButton.animate().rotation(-180).start();
                }
            }
        };
        expandButton.setOnClickListener(expandClickListener);
    }

    @Override
    public void openMyActionList() {
        Intent myActionsListIntent = new Intent(getActivity(), MyActionListActivity.class);
        startActivity(myActionsListIntent);
    }

    @Override
    public void refresh() {
        // Asks the presenter to reload the actions, passing true.
        presenter.initialLoadMyActions(true);
    }

    @Override
    public void setBackground(boolean hasApprovals) {
        // Always sets the expand arrow, even when setupTitle removed it for a single secretary, so
        // whichever of the two runs last decides whether the arrow shows. With approvals, the text
        // is dark gray and the background is the selected one; without them, the text is white.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_20dp, 0);
        int color = ContextCompat.getColor(getActivity(), hasApprovals ? R.color.textDarkGray : R.color.white);
        TextViewCompat.setCompoundDrawableTintList(titleView, ColorStateList.valueOf(color));
        titleView.setTextColor(hasApprovals ? ContextCompat.getColor(getActivity(), R.color.textDarkGray) : Color.WHITE);
        countView.setTextColor(hasApprovals ? ContextCompat.getColor(getActivity(), R.color.textDarkGray) : Color.WHITE);
        receiptsView.setTextColor(hasApprovals ? ContextCompat.getColor(getActivity(), R.color.textDarkGray) : Color.WHITE);
        //noinspection deprecation
        Drawable background = ContextCompat.getDrawable(getActivity(),
                hasApprovals ? R.drawable.my_actions_selected : R.drawable.my_actions);
        // View.setBackground exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            myActionButton.setBackground(background);
        } else {
            myActionButton.setBackgroundDrawable(background);
        }
        //noinspection deprecation
        Drawable background1 = ContextCompat.getDrawable(getActivity(),
                hasApprovals ? R.drawable.back_total_for_approval_count_red : R.drawable.back_total_for_approval_count_white);
        if (Build.VERSION.SDK_INT >= 16) {
            receiptsCountView.setBackground(background1);
        } else {
            receiptsCountView.setBackgroundDrawable(background1);
        }
        // The badge colours invert the header's: with approvals, a red badge with white text;
        // without, a white badge with red text.
        receiptsCountView.setTextColor(hasApprovals ? Color.WHITE : ContextCompat.getColor(getActivity(), R.color.widgetRed));
    }

    public void setMyActionFragmentListener(MyActionFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void setUpMyActions(List<MyActionEntry> entries, String redirectedUrl) {
        // For an empty list, the button is made INVISIBLE so it keeps its space. The pager is
        // collapsed and the rotation reset without animation. Removing the listener stops an empty
        // pager from being expanded.
        if (entries.size() > 0) {
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setOnClickListener(expandClickListener);
        } else {
            expandButton.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.GONE);
            expandButton.setRotation(0);
            expandButton.setOnClickListener(null);
        }
        adapter.setItems(entries);
        adapter.setRedirectedUrl(redirectedUrl);
        countView.setText(String.valueOf(entries.size()));
    }

    @Override
    public void setupTitle(boolean hasMultipleSecretaries, String username, boolean hasMyActions) {
        titleView.setText(username);
        // The arrow and the popup are offered only for multiple secretaries; the arrow tint
        // follows hasMyActions, dark gray when true and white otherwise.
        if (hasMultipleSecretaries) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_20dp, 0);
            int color = ContextCompat.getColor(getActivity(), hasMyActions ? R.color.textDarkGray : R.color.white);
            TextViewCompat.setCompoundDrawableTintList(titleView, ColorStateList.valueOf(color));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.showSecretaryUsersPopup();
                }
            });
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleView.setOnClickListener(null);
        }
    }

    @Override
    public void showSecretaryUsersPopup(List<String> secretaryUsers) {
        // Each item's id is its index in secretaryUsers, so selectSecretaryUser gets a position,
        // not a name; for ["a", "b"], tapping "b" passes 1. Returning false does not mark the
        // click as handled.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.MyPopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, titleView);
        for (int i = 0; i < secretaryUsers.size(); i++) {
            String user = secretaryUsers.get(i);
            popupMenu.getMenu().add(Menu.NONE, i, 0, user);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.selectSecretaryUser(item.getItemId());
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public void updateReceiptsCount(int count) {
        // A count of zero or less hides the whole group. The old badge text is not cleared, but it
        // cannot be seen while the group is GONE.
        if (count > 0) {
            receiptsGroup.setVisibility(View.VISIBLE);
            receiptsCountView.setText(String.valueOf(count));
        } else {
            receiptsGroup.setVisibility(View.GONE);
        }
    }

    public void updateUser() {
        // The presenter may not exist yet when the host calls this, so the call is skipped rather
        // than failing.
        if (presenter != null)
            presenter.updateUser();
    }

    @Override
    public void updateUsername(String name) {
        titleView.setText(name);
    }

    @Override
    protected MyActionsPresenter createPresenter() {
        // Uses the application context, so the presenter does not hold the activity.
        return new MyActionsPresenter(getActivity().getApplicationContext());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts only when attached to an activity; a cast failure is logged and the listener is
        // left as it was.
        if (context instanceof Activity) {
            try {
                listener = (MyActionFragmentListener) context;
            } catch (ClassCastException e) {
                Log.e(TAG, "onAttach: " + e.toString(), e);
            }
        }
    }

    @Override
    protected String getViewTag() {
        return TAG;
    }

    /**
     * Implemented by the host: the two click methods handle taps on pager entries, and
     * enableSwipeToRefresh is switched off during pager touches and on again when the gesture
     * ends.
     */
    public interface MyActionFragmentListener {
        void openDetailTransaction(TransactionActionEntry transactionEntry);

        void onUntransferredClick(UntransferredActionEntry untransferredEntry);

        void enableSwipeToRefresh(boolean enable);
    }
}
