/*
 * Lets the user pick a demo solution from a dropdown anchored under a tappable field, and shows
 * the chosen name in that field. A tap on the field hides the keyboard and asks the presenter for
 * the popup. The presenter replies through showDemoSolutionPopup with the list, and a picked row
 * goes back to the presenter as an index. Subclasses fix the concrete presenter type. The popup
 * window is the only state kept between calls, and it is dismissed when the view is destroyed.
 */
package com.ralrovio.android.view.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.model.utils.MetricsUtils;
import com.ralrovio.android.presenter.auth.OperationCountryPresenter;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;
import com.ralrovio.android.view.base.BaseSupFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class OperationCountryFragment<P extends OperationCountryPresenter> extends BaseSupFragment<P>
        implements IOperationCountryView {

    private TextView valueView;
    private FrameLayout groupView;
    /**
     * Holds the dropdown that is currently shown; each showDemoSolutionPopup call replaces it, and
     * onDestroyView sets it back to null.
     */
    private ListPopupWindow popupWindow;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        valueView = v.findViewById(R.id.operation_country_value);

        groupView = v.findViewById(R.id.operation_country_group);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                presenter.showDemoSolutionPopup();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the popup from outliving its anchor view, and clearing the field
        // lets later null checks skip the stale window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setDemoSolution(String solutionName) {
        // Only writes the given text into the value field; nothing else is stored.
        valueView.setText(solutionName);
    }

    @Override
    public void showDemoSolutionPopup(List<DemoSolution> list) {
        // Names are copied in list order, so a row position in the popup equals the position of
        // that solution in the presenter's list.
        List<String> solutions = new ArrayList<>();
        for (DemoSolution s : list) {
            solutions.add(s.getSolutionName());
        }

        // An earlier popup is closed first, so repeated taps never leave two windows open.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new ListPopupWindow(getActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, solutions);
        popupWindow.setAdapter(adapter);
        // Width follows the anchor's current width, while height is fixed at 170 dp whatever the
        // item count, so long lists scroll inside it.
        popupWindow.setWidth(groupView.getWidth());
        popupWindow.setHeight((int) MetricsUtils.convertDpToPixel(170));
        // Non-modal, so the popup does not take input focus away from the rest of the screen.
        popupWindow.setModal(false);
        popupWindow.setAnchorView(groupView);
        popupWindow.setVerticalOffset((int) MetricsUtils.convertDpToPixel(2));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Passes the row position, which by the copy order above is also the index into
                // the presenter's list.
                presenter.setSelectedCountry(index);
                // The field may already be null after onDestroyView, so it is checked before
                // dismissing.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.show();
    }
}
