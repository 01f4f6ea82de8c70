/*
 * Supplies rows for a purpose suggestion list and highlights each occurrence of the current filter
 * text in every purpose title. update swaps in new purposes and a new filter, then refreshes the
 * list. getView reuses or inflates a row, builds the highlight spans, hides the divider on the
 * last row and tags the row with its Purpose.
 */
package com.ralrovio.android.view.main.map;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.mileage.Purpose;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PurposeAdapter extends ArrayAdapter<Purpose> {

    /**
     * Built with Pattern.quote, so the filter matches literally and case-sensitively; "a.b"
     * matches only the text "a.b".
     */
    private Pattern pattern;

    /**
     * The same list instance is given to ArrayAdapter, so the clear and addAll in update change
     * what the adapter shows.
     */
    private List<Purpose> purposes;
    private String filterText;

    PurposeAdapter(@NonNull Context context, List<Purpose> purposes, String filterText) {
        super(context, 0, purposes);

        this.filterText = filterText;
        // filterText must not be null here, because Pattern.quote needs a string.
        pattern = Pattern.compile(Pattern.quote(filterText));
        this.purposes = purposes;
    }

    void update(List<Purpose> purposes, String filterText) {

        this.filterText = filterText;
        pattern = Pattern.compile(Pattern.quote(filterText));
        this.purposes.clear();
        this.purposes.addAll(purposes);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        Purpose purpose = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_purpose_autocomplete, parent, false);
        }

        final TextView titleTextView = convertView.findViewById(R.id.purpose_tv);

        // Empty or null filter text shows the plain title; an empty pattern would otherwise match
        // at every position.
        if (!TextUtils.isEmpty(filterText)) {
            String title = purpose.getPurpose();
            Matcher matcher = pattern.matcher(title);

            // Highlight every occurrence of the filter text
            Spannable spannable = new SpannableString(title);
            // Each match gets its own span, for example filter "ar" on "Car park" highlights 1 to
            // 3 and 5 to 7.
            while (matcher.find()) {
                spannable.setSpan(
                        new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.widgetBlue)),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            titleTextView.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            titleTextView.setText(purpose.getPurpose());
        }


        View divider = convertView.findViewById(R.id.divider);
        // Only the last row hides its divider; with 3 purposes, position 2 has none.
        divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        // The Purpose is stored as the row's tag so the object can be read back from the view.
        convertView.setTag(purpose);

        return convertView;
    }
}
