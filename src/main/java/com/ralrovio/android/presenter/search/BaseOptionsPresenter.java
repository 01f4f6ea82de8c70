/*
 * Base presenter for option pickers that show searchable lists with favorites and single or multi
 * selection. Subclasses supply the items through loadItems. When the view changes, viewChanged
 * loads the items, restores the previous choice from the bundle and pushes a sorted list. Taps,
 * search text and favorite toggles change the shared lists allItems, visibleItems, selectedItems
 * and favoriteItems. Each change rebuilds the display list by merging the visible items with the
 * favorites. Results go back to the view as Bundles keyed "selected_item_value" and
 * "selected_item_name", and a saved split can arrive as XML under "split_items_value".
 */
package com.ralrovio.android.presenter.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.search.ISearchFragment;
import com.ralrovio.android.view.search.adapters.OptionItem;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * Subclasses must implement loadItems. They can override isMultiSelectList and canSelectNone to
 * change how taps and saves behave.
 */
public abstract class BaseOptionsPresenter extends BasePresenter<ISearchFragment, SearchState> {

    public static final String TAG = "BaseOptionsPresenter";

    /**
     * Full list returned by loadItems; onQueryTextChange filters from this list, never from
     * visibleItems.
     */
    private List<OptionItem> allItems = new ArrayList<>();

    protected Bundle args;

    /**
     * Subset of allItems that matches the current search, plus dividers; the non-favorite divider
     * may be added to it directly.
     */
    private List<OptionItem> visibleItems = new ArrayList<>();

    /**
     * Multi-select picks in the order they were tapped; that order decides the order of the
     * ";"-joined result in onSaveClicked.
     */
    private List<OptionItem> selectedItems = new ArrayList<>();

    private final Serializer serializer;

    /**
     * Target total for split percentages, passed to the view in updateAdapter.
     */
    private double splitLimit = 100;

    protected User user;

    /**
     * Separate OptionItem objects for favorites, merged with visibleItems in buildDisplayList, so
     * a favorited entry can appear twice in the displayed list.
     */
    private ArrayList<OptionItem> favoriteItems = new ArrayList<>();

    /**
     * Sum of split percentages; updateSplitSum sets it from selectedItems, and restoring a saved
     * split in viewChanged adds to it.
     */
    private double splitTotal;


    /**
     * An empty or missing file path selects dataManager's default user; otherwise the user is
     * looked up by that path.
     */
    public BaseOptionsPresenter(Context context, Bundle bundle) {
        super(context);
        args = bundle;
        String filePath = bundle.getString("extra_filepath_key");
        if (TextUtils.isEmpty(filePath)) {
            user = dataManager.getUser();
        } else {
            user = dataManager.getUser(filePath);
        }
        // Simple XML Persister with AnnotationStrategy, used to read and write DimSplit XML
        // carried under "split_items_value".
        AnnotationStrategy strategy = new AnnotationStrategy();
        serializer = new Persister(strategy);
    }

    /**
     * Builds a new list for display on each call, so sorting never reorders visibleItems or
     * favoriteItems themselves.
     */
    private List<OptionItem> buildDisplayList() {
        List<OptionItem> optionItems = new ArrayList<>();
        optionItems.addAll(visibleItems);
        optionItems.addAll(favoriteItems);
        Collections.sort(optionItems, new Comparator<OptionItem>() {
            @Override
            public int compare(OptionItem o1, OptionItem o2) {
                // Lower priority values come first, and names break ties alphabetically. For
                // example, (2,"B"), (1,"Z") and (2,"A") sort to Z, A, B.
                int diff = o1.getPriority() - o2.getPriority();
                return diff == 0 ? o1.getName().compareTo(o2.getName()) : diff;
            }
        });
        // Each item's position is rewritten to match its index after sorting, so the positions
        // follow the list the adapter receives.
        for (int i = 0; i < optionItems.size(); i++) {
            OptionItem item = optionItems.get(i);
            item.setPosition(i);
        }

        return optionItems;
    }

    /**
     * When true, tapping the already-selected item in single-select mode clears the choice; see
     * singleItemSelected.
     */
    protected boolean canSelectNone() {
        return true;
    }

    /**
     * Users with enableFilteredDim equal to 1 use their employee id; every other value falls back
     * to the home EMS value.
     */
    protected String getDimFilePath() {
        if (user.getEnableFilteredDim() == 1) {
            return user.getEmployeeId();
        }
        return user.getHomeEms();
    }

    /**
     * Dividers use an empty key, which makes toggleItemSelection ignore taps on them; type 3 marks
     * the favorite divider.
     */
    protected OptionItem getFavoriteDivider() {
        OptionItem divider = new OptionItem();
        divider.setKey("");
        divider.setName("");
        divider.setSelected(false);
        divider.setType(3);
        divider.setUserFavorite(false);
        return divider;
    }

    /**
     * Type 1 marks the non-favorite divider, which updateNonFavoriteDivider adds and removes.
     */
    protected OptionItem getNonFavoriteDivider() {
        OptionItem divider = new OptionItem();
        divider.setKey("");
        divider.setName("");
        divider.setSelected(false);
        divider.setType(1);
        divider.setUserFavorite(false);
        return divider;
    }

    /**
     * Case-insensitive substring test; for example, query "les" matches "Sales".
     */
    private boolean matchesQuery(OptionItem item, String query) {
        String itemName = item.getName().toLowerCase();
        return itemName.contains(query.toLowerCase());
    }

    private void toggleItemSelection(OptionItem item) {
        // Rows with an empty key, such as dividers, cannot be selected.
        if (TextUtils.isEmpty(item.getKey())) {
            return;
        }
        boolean selected = !item.isSelected();
        item.setSelected(selected);

        if (selected) {
            //Select item
            if (!selectedItems.contains(item)) {
                // The contains check keeps a pick from being listed twice if it is already
                // present.
                selectedItems.add(item);
            }
        } else {
            //Deselect item
            selectedItems.remove(item);
        }
        sortAndUpdatedItems();
    }

    /**
     * Keeps at most one type-1 divider in visibleItems. It is added only while some visible item
     * is a favorite and not selected, and every type-1 entry is removed otherwise.
     */
    private void updateNonFavoriteDivider() {
        boolean dividerRequired = false;
        for (OptionItem f : visibleItems) {
            if (!f.isSelected() && f.isUserFavorite()) {
                dividerRequired = true;
                break;
            }
        }
        if (dividerRequired) {
            boolean exists = false;
            for (OptionItem f : visibleItems) {
                if (f.getType() == 1) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                visibleItems.add(getNonFavoriteDivider());
            }
        } else {
            Iterator<OptionItem> iterator = visibleItems.iterator();
            while (iterator.hasNext()) {
                OptionItem item = iterator.next();
                if (item.getType() == 1) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Multi-select only toggles the item and refreshes the list. Single select builds the result
     * at once and sends it to the view to save.
     */
    public void itemSelected(OptionItem optionItem) {
        if (isMultiSelectList()) {
            toggleItemSelection(optionItem);
        } else {
            Bundle resultBundle = singleItemSelected(optionItem);
            if (isViewBinded()) {
                view().saveValues(resultBundle);
            }
        }
    }

    /**
     * Rebuilds visibleItems from allItems each time, so removing characters from the query
     * restores rows that were filtered out.
     */
    public void onQueryTextChange(String newText) {
        visibleItems.clear();
        if (TextUtils.isEmpty(newText)) {
            visibleItems.addAll(allItems);
        } else {
            for (OptionItem item : allItems) {
                // Only regular items are filtered; dividers always stay
                if (item.getType() == 2) {
                    if (matchesQuery(item, newText)) {
                        visibleItems.add(item);
                    }
                } else {
                    visibleItems.add(item);
                }
            }
        }

        // Filtering can remove or restore the favorites that the divider depends on, so it is
        // rechecked before the list is rebuilt.
        updateNonFavoriteDivider();

        List<OptionItem> optionItems = buildDisplayList();
        if (isViewBinded()) {
            // Search results go through setInitialItems, while other changes use
            // updateAdapterItems.
            view().setInitialItems(optionItems);
        }
    }

    public void onSaveClicked() {
        // In single select, values were already saved when the item was tapped, so saving only
        // closes the screen.
        if (!isMultiSelectList()) {
            view().closeActivity();
        } else {
            Bundle resultBundle = new Bundle();
            if (isMultiSelectList()) {
                // Convert to the multi-select format of delimited strings.
                StringBuilder selectedItemValue = new StringBuilder();
                StringBuilder selectedItemName = new StringBuilder();
                // Names and keys are joined in tap order with ";". For example, picks (key A1,
                // name North) and (key B2, name South) give name "North;South" and value "A1;B2",
                // the format viewChanged splits back into a set.
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (i > 0) {
                        selectedItemValue.append(";");
                        selectedItemName.append(";");
                    }
                    OptionItem item = selectedItems.get(i);
                    selectedItemValue.append(item.getName());
                    selectedItemName.append(item.getKey());
                }
                resultBundle.putString("selected_item_name", selectedItemValue.toString());
                resultBundle.putString("selected_item_value", selectedItemName.toString());
            } else {
                if (Double.compare(splitTotal, splitLimit) > 0) {
                    if (isViewBinded()) {
                        view().showErrorBar(getString(R.string.split_exceeds_100));
                    }
                    return;
                }
                if (Double.compare(splitTotal, splitLimit) < 0) {
                    if (isViewBinded()) {
                        view().showErrorBar(getString(R.string.split_is_not_correct));
                    }
                    return;
                }

                long dimPosition = args.getLong("dimPosition", -1);
                resultBundle.putLong("dimPosition", dimPosition);
                DimSplit dimSplit = new DimSplit();
                dimSplit.setDim("Dim" + dimPosition);
                dimSplit.setSplitCount(selectedItems.size());
                List<DimSplitLine> dimSplitLines = new ArrayList<>();
                for (OptionItem item : selectedItems) {
                    double splitPercent = item.getSplitproc();
                    if (splitPercent != 0) {
                        if (TextUtils.isEmpty(item.getKey())) {
                            if (isViewBinded()) {
                                view().showErrorBar(getString(R.string.split_is_not_correct));
                            }
                            return;
                        }
                        DimSplitLine dimSplitLine = new DimSplitLine();
                        dimSplitLine.setSplitDimName(item.getName());
                        dimSplitLine.setSplitDimValue(item.getKey());
                        dimSplitLine.setSplitProc(splitPercent);
                        dimSplitLines.add(dimSplitLine);
                    }
                }
                if (dimSplitLines.size() == 1) {
                    // A single line is not a split -- save it as a plain selection.
                    DimSplitLine dimSplitLine = dimSplitLines.get(0);
                    resultBundle.putString("selected_item_value", dimSplitLine.getSplitDimValue());
                    resultBundle.putString("selected_item_name", dimSplitLine.getSplitDimName());
                    if (isViewBinded()) {
                        view().saveValues(resultBundle);
                    }
                    return;
                }
                dimSplit.setSplit(dimSplitLines);
                // Add split.
                try {
                    StringWriter writer = new StringWriter();
                    serializer.write(dimSplit, writer);
                    resultBundle.putString("split_items_value", writer.toString());
                } catch (Exception e) {
                    Log.e(TAG, "convertToDatabaseValue: " + e.toString(), e);
                }
            }
            if (isViewBinded()) {
                view().saveValues(resultBundle);
            }
        }
    }

    /**
     * Tapping the current choice when canSelectNone allows it yields an empty value and the
     * localized "none" label. Otherwise the tapped item's key and name are returned.
     */
    protected Bundle singleItemSelected(OptionItem optionItem) {
        Bundle resultBundle = new Bundle();
        if (optionItem.isSelected() && canSelectNone()) {
            resultBundle.putString("selected_item_value", "");
            resultBundle.putString("selected_item_name", getString(R.string.none));
        } else {
            resultBundle.putString("selected_item_value", optionItem.getKey());
            resultBundle.putString("selected_item_name", optionItem.getName());
        }
        return resultBundle;
    }

    /**
     * Sends the rebuilt list through updateAdapterItems, and only when a view is bound.
     */
    public void sortAndUpdatedItems() {
        List<OptionItem> optionItems = buildDisplayList();
        if (isViewBinded()) {
            view().updateAdapterItems(optionItems);
        }
    }

    /**
     * Defaults to single select; subclasses return true to enable toggling and ";"-joined results.
     */
    protected boolean isMultiSelectList() {
        return false;
    }

    /**
     * Called from viewChanged each time the view changes, and the result replaces allItems.
     */
    protected abstract List<OptionItem> loadItems();

    public void updateFavoriteItem(OptionItem optionItem) {
        // For a duplicate entry, every favorite with the same key is removed and the favorite flag
        // is cleared on all matching rows in allItems and visibleItems.
        if (optionItem.isDuplicate()) {
            Iterator<OptionItem> iterator = favoriteItems.iterator();
            while (iterator.hasNext()) {
                OptionItem favoriteItem = iterator.next();
                if (TextUtils.equals(favoriteItem.getKey(), optionItem.getKey())) {
                    iterator.remove();
                }
            }
            for (OptionItem item : allItems) {
                if (TextUtils.equals(item.getKey(), optionItem.getKey())) {
                    item.setUserFavorite(false);
                }
            }
            for (OptionItem item : visibleItems) {
                if (TextUtils.equals(item.getKey(), optionItem.getKey())) {
                    item.setUserFavorite(false);
                }
            }
        } else {
            // For a regular entry, the favorite flag is toggled. Turning it off clears it by key
            // everywhere, and turning it on adds a new favorite built from the tapped item.
            optionItem.setUserFavorite(!optionItem.isUserFavorite());
            if (!optionItem.isUserFavorite()) {
                Iterator<OptionItem> iterator = favoriteItems.iterator();
                while (iterator.hasNext()) {
                    OptionItem favoriteItem = iterator.next();
                    if (TextUtils.equals(favoriteItem.getKey(), optionItem.getKey())) {
                        iterator.remove();
                    }
                }
                for (OptionItem item : allItems) {
                    if (TextUtils.equals(item.getKey(), optionItem.getKey())) {
                        item.setUserFavorite(false);
                    }
                }
                for (OptionItem item : visibleItems) {
                    if (TextUtils.equals(item.getKey(), optionItem.getKey())) {
                        item.setUserFavorite(false);
                    }
                }
            } else {
                OptionItem item = new OptionItem(optionItem);
                favoriteItems.add(item);
            }
        }
        // Favorite changes can add or remove the need for the non-favorite divider, so it is
        // rechecked before re-sorting.
        updateNonFavoriteDivider();
        sortAndUpdatedItems();
    }

    /**
     * Recomputes the total from the current selections. For example, splits of 60 and 40 give 100,
     * which equals splitLimit.
     */
    public void updateSplitSum() {
        splitTotal = 0;
        for (OptionItem item : selectedItems) {
            splitTotal += item.getSplitproc();
        }
    }

    /**
     * The order matters: the view learns the selection mode first, then the items are loaded and
     * the divider set, the previous choice is restored, and the adapter is filled last.
     */
    @Override
    protected void viewChanged() {
        super.viewChanged();
        view().setMultiSelect(isMultiSelectList());
        allItems = loadItems();
        visibleItems.clear();
        visibleItems.addAll(allItems);
        updateNonFavoriteDivider();
        // Restoring the choice has three cases, tried in this order: a saved split as XML, a
        // ";"-joined multi-select value, and finally a single value.
        if (args.containsKey("split_items_value")) {
            String splitValue = args.getString("split_items_value");
            try {
                DimSplit dim = serializer.read(DimSplit.class, splitValue);
                if (dim != null) {
                    for (OptionItem item : visibleItems) {
                        List<DimSplitLine> splitLines = dim.getSplit();
                        if (splitLines != null) {
                            for (DimSplitLine line : splitLines) {
                                if (TextUtils.equals(item.getKey(), line.getSplitDimValue())) {
                                    item.setSelected(true);
                                    Double splitPercent = line.getSplitProc();
                                    double splitPercentValue;
                                    // A split line with no percentage counts as 0 percent.
                                    if (splitPercent != null) {
                                        splitPercentValue = splitPercent;
                                    } else {
                                        splitPercentValue = 0.0;
                                    }
                                    splitTotal += splitPercentValue;
                                    item.setSplitproc(splitPercentValue);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "viewChanged: " + e.toString(), e);
            }
        } else if (args.containsKey("selected_item_value") && isMultiSelectList()) {
            String selectedItemValue = args.getString("selected_item_value", null);
            final Set<String> selected = new HashSet<>();
            if (!TextUtils.isEmpty(selectedItemValue)) {
                // For example, "A1;B2" becomes the set {A1, B2}, and each visible item with one of
                // those keys is marked selected and added to selectedItems.
                selected.addAll(Arrays.asList(selectedItemValue.split(";")));
            }
            if (!selected.isEmpty()) {
                for (OptionItem item : visibleItems) {
                    if (selected.contains(item.getKey())) {
                        item.setSelected(true);
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    }
                }
            }
        } else if (args.containsKey("selected_item_value")) {
            // In this branch every item whose key matches the saved value is marked selected with
            // a 100 percent share.
            String selectedItemValue = args.getString("selected_item_value");
            boolean matchFound = false;
            for (OptionItem item : visibleItems) {
                if (TextUtils.equals(item.getKey(), selectedItemValue)) {
                    item.setSelected(true);
                    item.setSplitproc(100.0);
                    matchFound = true;
                }
            }
            // A non-empty saved value missing from the loaded list is added as a regular item
            // whose name is its key, so the previous choice still shows as selected.
            if (!matchFound && !TextUtils.isEmpty(selectedItemValue)) {
                OptionItem missingItem = new OptionItem();
                missingItem.setKey(selectedItemValue);
                missingItem.setName(selectedItemValue);
                missingItem.setSelected(true);
                missingItem.setSplitproc(100.0);
                missingItem.setType(2);
                allItems.add(missingItem);
                visibleItems.add(missingItem);
            }
        }
        // The adapter is filled with SplitType.NONE and the split limit of 100.
        List<OptionItem> optionItems = buildDisplayList();
        view().updateAdapter(optionItems, SplitType.NONE, splitLimit);
    }

    @Override
    protected SearchState createViewState() {
        return new SearchState();
    }

    @Override
    protected void updateView(SearchState state) {
        super.updateView(state);
    }
}
