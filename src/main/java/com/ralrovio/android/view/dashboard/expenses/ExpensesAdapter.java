package com.ralrovio.android.view.dashboard.expenses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrovio.android.R;
import com.ralrovio.android.view.dashboard.expenses.items.ExpensesPage;
import com.ralrovio.android.view.dashboard.expenses.items.ExpensesPageParams;
import com.ralrovio.android.view.dashboard.expenses.items.ProgressPageParams;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager Adapter for ExpensesWidget.
 */
public class ExpensesAdapter extends PagerAdapter {

    /**
     * String tag of ExpensesAdapter.
     */
    public static final String TAG = "ExpensesAdapter";

    /**
     * Instance of {@link ExpensesAdapter.OnBarClickListener} to inform clicker from adapter.
     */
    public interface OnBarClickListener {
        /**
         * Executed when cash bar is clicked.
         */
        void onCashClick();

        /**
         * Executed when card bar is clicked.
         */
        void onCardClick();
    }

    /**
     * Current items to be shown.
     */
    private List<ExpensesPage> items = new ArrayList<>();

    /**
     * Flag to check if progress is attached.
     */
    private boolean progressAdded = false;

    /**
     * {@link LayoutInflater} to create {@link View} for each page.
     */
    private LayoutInflater inflater;

    /**
     * Instance of {@link ExpensesAdapter.OnBarClickListener} to inform clicker from adapter.
     */
    private OnBarClickListener barClickListener;

    /**
     * Check if cash bar should be drawn.
     */
    private final boolean showCash;

    /**
     * Check if card bar should be drawn.
     */
    private final boolean showCard;

    /**
     * Creates {@link ExpensesAdapter} instance.
     * @param context {@link ExpensesAdapter} context
     * @param barClickListener  Instance of {@link ExpensesAdapter.OnBarClickListener}
     * @param showCash boolean to check if cash bar should be drawn
     * @param showCard boolean to check if card bar should be drawn
     */
    ExpensesAdapter(Context context, OnBarClickListener barClickListener, boolean showCash, boolean showCard) {
        inflater = LayoutInflater.from(context);
        this.barClickListener = barClickListener;
        this.showCash = showCash;
        this.showCard = showCard;
    }

    /**
     * Checks object at position.
     * @param view checked view
     * @param object checked object
     * @return true if view corresponds to object
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the CardView returned by instantiateItem, so identity is the match.
        return view == object;
    }

    /**
     * Returns size of items.
     * @return {@link List} size
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns view item position in adapter.
     * @param object checked object
     * @return position of item in items list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // The tag holds the page item set in bindPage. An item no longer in the list gives
        // POSITION_NONE, so notifyDataSetChanged makes the pager destroy and rebuild that page.
        // contains uses the items' equals.
        ExpensesPage item = (ExpensesPage) ((View) object).getTag();
        if (items.contains(item)) {
            return super.getItemPosition(object);
        } else {
            return POSITION_NONE;
        }
    }

    /**
     * Creates {@link CardView} of page by inflating {@link com.ralrovio.android.R.layout#fragment_expenses_page} layout.
     * @param container page container
     * @param position adapter position to be created
     * @return Created {@link CardView}
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ExpensesPage item = items.get(position);
        // Pages are inflated fresh each time; destroyItem only detaches them.
        CardView view = (CardView) inflater.inflate(R.layout.fragment_expenses_page, container, false);
        bindPage(view, item);
        container.addView(view);
        return view;
    }

    /**
     * Destroys view for position.
     * @param container view's parent container
     * @param position adapter position
     * @param object destroyed object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Binds item to view. If item is ExpensesPageParams,
     * shows bars for cash and card. Otherwise adds progress bar.
     * @param view root view of single page
     * @param item item to be attached.
     */
    private void bindPage(View view, ExpensesPage item) {
        // Must be set before anything else reads the view; getItemPosition depends on this tag.
        view.setTag(item);
        LinearLayout progressContent = view.findViewById(R.id.progress_content);
        LinearLayout pageContent     = view.findViewById(R.id.page_content);

        if (item instanceof ExpensesPageParams) {
            progressContent.setVisibility(View.GONE);
            pageContent.setVisibility(View.VISIBLE);
            ExpensesPageParams paramsItem = (ExpensesPageParams) item;
            TextView expensesMonth = view.findViewById(R.id.expenses_month);
            expensesMonth.setText(paramsItem.getMonth());
            LinearLayout cardLayout = view.findViewById(R.id.card_layout);
            cardLayout.setVisibility(showCard ? View.VISIBLE : View.GONE);
            if (showCard) {
                LinearLayout cardEmpty = view.findViewById(R.id.card_empty_part);
                RelativeLayout cardFilled = view.findViewById(R.id.card_filed_part);
                LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) cardFilled.getLayoutParams();
                // Filled and empty parts share the bar through weights: a card weight of 0.3 gives
                // 0.3 and 0.7, so the filled part takes 30% of the bar. A weight outside 0..1
                // makes the empty weight negative.
                cardParams.weight = (float) paramsItem.getCardWeight();
                cardFilled.setLayoutParams(cardParams);
                LinearLayout.LayoutParams cardEmptyParams = (LinearLayout.LayoutParams) cardEmpty.getLayoutParams();
                cardEmptyParams.weight = (1 - cardParams.weight);
                cardEmpty.setLayoutParams(cardEmptyParams);
                TextView cardSum = view.findViewById(R.id.card_sum_value);
                cardSum.setText(paramsItem.getCardValue());
                // Bound only when the bar is shown; a hidden bar has no click listener set here.
                cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        barClickListener.onCardClick();
                    }
                });
            }

            LinearLayout cashLayout = view.findViewById(R.id.cash_layout);
            cashLayout.setVisibility(showCash ? View.VISIBLE : View.GONE);
            if (showCash) {
                TextView cashSum = view.findViewById(R.id.cash_sum_value);
                cashSum.setText(paramsItem.getCashValue());
                LinearLayout cashEmpty = view.findViewById(R.id.cash_empty_part);
                RelativeLayout cashFilled = view.findViewById(R.id.cash_filed_part);
                LinearLayout.LayoutParams cashParams = (LinearLayout.LayoutParams) cashFilled.getLayoutParams();
                cashParams.weight = (float) paramsItem.getCashWeight();
                cashFilled.setLayoutParams(cashParams);
                LinearLayout.LayoutParams cashEmptyParams = (LinearLayout.LayoutParams) cashEmpty.getLayoutParams();
                // Same split as the card bar: filled gets the cash weight, empty the rest of 1.
                cashEmptyParams.weight = (1 - cashParams.weight);
                cashEmpty.setLayoutParams(cashEmptyParams);
                cashLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        barClickListener.onCashClick();
                    }
                });
            }
        } else {
            progressContent.setVisibility(View.VISIBLE);
            pageContent.setVisibility(View.GONE);
        }
    }

    /**
     * Sets adapter items to view. Replaces existing.
     * @param items to existing items.
     */
    public void setItems(List<ExpensesPage> items) {
        progressAdded = false;
        // An empty list makes idx -1 and get throws; callers pass only non-empty lists. A trailing
        // progress page is removed from the caller's own list, not a copy.
        final int idx = items.size() - 1;
        ExpensesPage last = items.get(idx);
        // Remove progress from items
        if (last instanceof ProgressPageParams) {
            items.remove(last);
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends items to existing items.
     * @param items to be added
     */
    void appendItems(List<ExpensesPage> items) {
        // Remove progress from items
        progressAdded = false;
        // Requires at least one current item or get throws. The trailing progress page is dropped
        // first so it never ends up between months.
        ExpensesPage lastItem = this.items.get(this.items.size() - 1);
        if (lastItem instanceof ProgressPageParams) {
            this.items.remove(lastItem);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds item to items list.
     * @param item to be shown
     */
    void addProgress(ProgressPageParams item) {
        // The flag keeps at most one progress page in the list until setItems, appendItems or
        // removeProgress clears it.
        if (!progressAdded) {
            progressAdded = true;
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes progress item from items.
     */
    void removeProgress() {
        progressAdded = false;
        int idx = items.size() - 1;
        // An empty list (idx -1) is left as is; a trailing progress page is removed even when it is
        // the only item. The data set is reported changed either way.
        if (idx >= 0) {
            ExpensesPage item = items.get(idx);
            if (item instanceof ProgressPageParams) {
                items.remove(item);
            }
        }
        notifyDataSetChanged();
    }


}
