/*
 * Binds one selectable option row: its name text, the select icon and its tint, the favorite star,
 * the divider, the background and elevation, and an editable split amount. The adapter detaches
 * the text watcher first and then binds the state. For split rows it then sets the maximum, writes
 * the text, installs the focus listener and attaches the watcher last, so text written during
 * binding never reaches the watcher. The watcher and setMaxValue share maxValue. Any typed amount
 * above that value is replaced with the capped value.
 */
package com.ralrovio.android.view.search.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;

class OptionHolder extends RecyclerView.ViewHolder {
    private ImageView selectIcon;
    private TextView valueText;
    private EditText splitEdit;
    private ImageView favoriteIcon;
    private View divider;

    /**
     * This is the cap read by amountWatcher, and it is 0 until setMaxValue runs. With a cap of 0,
     * typing 5 turns the text into 0.00.
     */
    private double maxValue;

    OptionHolder(@NonNull View itemView) {
        super(itemView);
        this.selectIcon = itemView.findViewById(R.id.multi_select_iv);
        this.valueText = itemView.findViewById(R.id.option_value_tv);
        this.splitEdit = itemView.findViewById(R.id.split_value_tv);
        // Selecting all the text on focus means typing replaces the shown amount instead of
        // appending to it.
        this.splitEdit.setSelectAllOnFocus(true);
        this.splitEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Clearing focus also fires the focus listener installed by enableSplitInput,
                // which is how Done commits the amount. Returning false leaves the default editor
                // action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager)itemView.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        this.favoriteIcon = itemView.findViewById(R.id.favorite_iv);
        this.divider = itemView.findViewById(R.id.divider);
    }

    /**
     * The same watcher object is added on every call. The adapter calls detachWatcher at the start
     * of each bind, so a recycled row never holds it twice.
     */
    public void attachWatcher() {
        splitEdit.addTextChangedListener(amountWatcher);
    }

    /**
     * The new listener replaces the previous one, so a recycled row reports to the listener for
     * its current position.
     */
    void enableSplitInput(OptionsAdapter.RecyclerFocusChangeListener focusChangeListener) {
        splitEdit.setEnabled(true);
        splitEdit.setOnFocusChangeListener(focusChangeListener);
    }

    void hideSplitInput() {
        splitEdit.setVisibility(View.GONE);
    }

    /**
     * Commas become dots before parsing, so 12,5 reads as 12.5. Text that fails to parse,
     * including an empty field, counts as 0 and is logged. If the value exceeds maxValue, the text
     * becomes the integer part of maxValue followed by .00. With a cap of 100, typing 150 gives
     * 100.00. With a cap of 99.5, it gives 99.00.
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            double value;
            String originalText = s.toString();

            try {
                value = Double.valueOf(originalText.replace(",", "."));
            } catch (NumberFormatException e) {
                value = 0;
                Log.e("OptionHolder", "createCapture: " + e.toString(), e);
            }

            // clear and append start a nested afterTextChanged call. When maxValue is zero or
            // more, the replacement parses to at most maxValue, so the nested call changes
            // nothing.
            if (value > maxValue) {
                s.clear();
                s.append(String.valueOf((long) maxValue)).append(".00");
            }
        }
    };

    public void detachWatcher() {
        splitEdit.removeTextChangedListener(amountWatcher);
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * This shows the favorite icon whenever multipleSelection is true. The adapter calls
     * bindFavorite afterwards, and that call sets the final visibility. A selected row gets the
     * navigationBarTint color and any other row gets widgetGray.
     */
    void bindSelectState(boolean multipleSelection, boolean isSelected) {
        favoriteIcon.setVisibility(multipleSelection ? View.VISIBLE: View.GONE);
        selectIcon.setImageResource(isSelected ? R.drawable.ic_option_selected_24dp
                : R.drawable.ic_option_not_selected_24dp);
        int selectTint = ContextCompat.getColor(itemView.getContext(),
                isSelected ? R.color.navigationBarTint : R.color.widgetGray);
        ImageViewCompat.setImageTintList(selectIcon, ColorStateList.valueOf(selectTint));
    }

    /**
     * When the first argument is true, the star is hidden and nothing else changes. Otherwise it
     * is hidden on selected rows and shown on the rest. It uses the active drawable and tint when
     * isUserFavorite is set, and the listener is replaced on each bind.
     */
    void bindFavorite(boolean isFavoriteInvisible, boolean isSelected,
                      boolean isUserFavorite, View.OnClickListener listener) {
        if (isFavoriteInvisible) {
            favoriteIcon.setVisibility(View.GONE);
        } else {
            favoriteIcon.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            favoriteIcon.setEnabled(true);
            favoriteIcon.setClickable(true);
            favoriteIcon.setImageResource(isUserFavorite ? R.drawable.ic_favorite_active_24dp :
                    R.drawable.ic_favorite_24dp);
            int favoriteTint = ContextCompat.getColor(itemView.getContext(),
                    isUserFavorite? R.color.timeFavoriteVacation : R.color.navBarIconTintGray);
            ImageViewCompat.setImageTintList(favoriteIcon, ColorStateList.valueOf(favoriteTint));
            favoriteIcon.setOnClickListener(listener);
        }
    }

    /**
     * A true third argument removes the select icon. This call always makes the divider and split
     * input visible again, so callers hide them afterwards as needed. A selected row is white and
     * raised by 4dp, while any other row uses mainBackground with no elevation.
     */
    void bindItem(String name, boolean isSelected, boolean multipleSelection) {
        divider.setVisibility(View.VISIBLE);
        selectIcon.setVisibility(multipleSelection ? View.GONE : View.VISIBLE);
        splitEdit.setVisibility(View.VISIBLE);
        valueText.setText(name);
        Context context = this.itemView.getContext();
        int background = isSelected ? Color.WHITE : ContextCompat.getColor(context, R.color.mainBackground);
        this.itemView.setBackgroundColor(background);
        float elevation = isSelected ? MetricsUtils.convertDpToPixel(4) : 0;
        ViewCompat.setElevation(itemView, elevation);
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so the row height stays the same
     * whether or not the divider is drawn.
     */
    void setDividerVisible(boolean isVisible) {
        divider.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The input is made visible again because an earlier bind of this recycled row may have hidden
     * it. setText notifies any attached watcher, which is why the adapter attaches the watcher
     * after this call.
     */
    void setSplitText(String select) {
        splitEdit.setVisibility(View.VISIBLE);
        splitEdit.setText(select);
    }

    /**
     * This stores the adapter position given at bind time, so a click on a subclass maps back to
     * that row.
     */
    public abstract static class OnFavoriteClickListener implements View.OnClickListener {

        protected int position;

        public OnFavoriteClickListener(int position) {
            this.position = position;
        }
    }
}
