/*
 * Builds and keeps the dimension rows for the first trip step and writes each choice back into the
 * shared registration. A subclass must assign registrationPerDiem before calling initWithAccount
 * or initWithoutAccount, because both fill rows from the keys stored there. Later edits go through
 * updateEditableDimension or updateDimension. These update the registration and the matching row
 * together. updateDimension also resets dependent rows with higher ids and pushes all rows to the
 * bound view. The dialog helpers turn missing fields and errors into one message.
 */
package com.ralrovio.android.presenter.perdiem;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.ralrovio.android.R;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.DimSplitLine;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.utils.DimensionUtils;
import com.ralrovio.android.presenter.BaseState;
import com.ralrovio.android.presenter.time.DimensionConfig;
import com.ralrovio.android.view.perdiem.fragments.IPerDiemBaseFirstView;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the first trip step (main data, or the Swedish variant): the shared
 * registration, its dimension rows and the missing-fields dialog.
 */
public abstract class BaseFirstPresenter<V extends IPerDiemBaseFirstView, S extends BaseState>
        extends BaseAllowancePresenter<V, S> {

    private static final String TAG = "BaseFirstPresenter";

    /**
     * Feeds the flag passed to setupDimensions, together with the registration status and the
     * user's force-dimension setting.
     */
    protected boolean enclosure;
    protected RegistrationPerDiem registrationPerDiem;
    /**
     * Row configs keyed by dimension id from 1 to 9, rebuilt by the init methods and read by every
     * update.
     */
    protected LongSparseArray<DimensionConfig> mVisibleDimConfSparseArray = new LongSparseArray<>();

    public BaseFirstPresenter(Context context, String employeeId) {
        super(context, employeeId);
    }

    public RegistrationPerDiem getPerDiem() {
        return registrationPerDiem;
    }

    /**
     * The account gives the style of dimensions 1 to 9; styles 0 and 1 are not shown.
     */
    protected void initWithAccount() {
        // Clearing first keeps rows from an earlier call from surviving when a dimension's style
        // has changed.
        mVisibleDimConfSparseArray.clear();
        for (long id = 1; id <= 9; id++) {
            Dimension dimension = dataManager.loadDimensionWithId(id, getFilePath());
            int style = account.getDimentionStyle(id);
            if (dimension == null || style == 0 || style == 1) continue;
            putConfig(id, dimension, style, "Dim" + id);
        }
    }

    /**
     * Every visible dimension is shown, editable (3) or read-only (5) as the dimension says.
     */
    protected void initWithoutAccount() {
        mVisibleDimConfSparseArray.clear();
        List<Dimension> dimensions = dataManager.loadVisibleDimensions(getFilePath());
        for (Dimension dimension : dimensions) {
            putConfig(dimension.getDimensionId(), dimension, dimension.getEditable() == 1 ? 3 : 5,
                    "Dim" + dimension.getDimensionId());
        }
    }

    /**
     * The split goes to this row only when the registration's split names this dimension. For
     * example, id 4 matches a split whose dim is "Dim4".
     */
    private void putConfig(long id, Dimension dimension, int style, String splitName) {
        DimSplit dimSplit = registrationPerDiem.getDimSplit();
        DimensionConfig config;
        if (dimSplit != null && splitName.equals(dimSplit.getDim())) {
            config = DimensionUtils.createDimConfigV2(dimension, style, user.getEmployeeId(), dimSplit);
        } else {
            config = DimensionUtils.createDimConfigV2(dimension, style, user.getEmployeeId());
        }
        String key = registrationPerDiem.getDimensionKeyById(id);
        // The stored key is shown even when no value record exists for it; a value is looked up
        // only for a non-empty key.
        config.setStringValue(key);
        if (!TextUtils.isEmpty(key)) {
            DimensionValue value = loadDimensionValueWithKey(key);
            if (value != null) {
                config.setDimensionValue(value);
            }
        }
        mVisibleDimConfSparseArray.put(id, config);
    }

    public String getDependValue(long dimensionId) {
        return registrationPerDiem.getDimensionKeyById(dimensionId);
    }

    /**
     * Free-text dimensions store their typed value as the key.
     */
    public void updateEditableDimension(long dimensionId, String value) {
        // The key is stored even when no row is shown for this id.
        registrationPerDiem.setDimensionKeyById(dimensionId, value);
        DimensionConfig config = mVisibleDimConfSparseArray.get(dimensionId);
        if (config != null) {
            config.setStringValue(value);
        }
    }

    /**
     * A picked value (or a split, stored under the split marker) goes to the registration and its
     * row; dimensions that depend on it are cleared when the value no longer fits.
     */
    public void updateDimension(long dimensionId, String value, String name, String dimSplitString) {
        DimSplit dimSplit = null;
        if (!TextUtils.isEmpty(dimSplitString)) {
            try {
                // If parsing fails, the exception is logged and dimSplit stays null, so the call
                // goes on as a plain value.
                dimSplit = serializer.read(DimSplit.class, dimSplitString);
                if (dimSplit != null) {
                    for (DimSplitLine line : dimSplit.getSplit()) {
                        DimensionValue dimValue = loadDimensionValueWithKey(line.getSplitDimValue());
                        // A split line whose key has no value record shows the raw key as its
                        // name.
                        line.setSplitDimName(dimValue != null ? dimValue.getName() : line.getSplitDimValue());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "updateDimension: " + e.toString(), e);
            }
        }
        // This runs on every call, so picking a plain value drops any earlier split.
        registrationPerDiem.setDimSplit(dimSplit);
        DimensionValue dimensionValue = null;
        if (dimSplit != null) {
            // Under a split, the marker takes the place of a real key and no value record is
            // attached to the row.
            registrationPerDiem.setDimensionKeyById(dimensionId, "@splitThisDimension");
        } else if (!TextUtils.isEmpty(value)) {
            dimensionValue = loadDimensionValueWithKey(value);
            registrationPerDiem.setDimensionKeyById(dimensionId, value);
        } else {
            registrationPerDiem.setDimensionKeyById(dimensionId, null);
        }
        DimensionConfig dimensionConfig = mVisibleDimConfSparseArray.get(dimensionId);
        if (dimensionConfig != null) {
            dimensionConfig.setDimensionValue(dimensionValue);
            dimensionConfig.setDimSplit(dimSplit);
            dimensionConfig.setStringValue(value);
        }
        // Only ids above the changed one are checked, in ascending order, so resets cascade. For
        // example, changing dim 2 can clear dim 5, which depends on 2, to an empty key. A later
        // dim 7 that depends on 5 then finds no parent and is cleared too.
        for (long i = dimensionId + 1; i <= 9; i++) {
            DimensionConfig config = mVisibleDimConfSparseArray.get(i);
            if (config == null || config.getDependantOf() == 0) continue;
            DimensionValue current = config.getDimensionValue();
            String parentKey = registrationPerDiem.getDimensionKeyById(config.getDependantOf());
            DimensionValue parent = TextUtils.isEmpty(parentKey) ? null : loadDimensionValueWithKey(parentKey);
            // A dependent row is also reset when it has no value or its parent has no key.
            if (current == null || parent == null
                    || !TextUtils.equals(current.getDependantOf(), parent.getDimensionValueId())) {
                config.setDimensionValue(null);
                config.setDimSplit(null);
                config.setStringValue("");
                registrationPerDiem.setDimensionKeyById(config.getDimensionId(), "");
            }
        }
        if (isViewBinded()) {
            // The second argument is true when the trip is not an enclosure, is already
            // transferred, or the user's force-dimension flag is not 1.
            view().setupDimensions(mVisibleDimConfSparseArray, !enclosure
                    || registrationPerDiem.getStatus() == Status.TRANSFERRED || user.getEnableForceDim() != 1);
        }
    }

    /**
     * The header is followed by one "- " line per missing field.
     */
    protected void showRequiredFieldsEmptyDialog(List<String> emptyFields) {
        // With an empty error list, only the missing-field lines appear.
        showRequiredFieldsEmptyDialog(emptyFields, new ArrayList<String>());
    }

    /**
     * As above, then one "- " line per error that is already a full sentence.
     */
    protected void showRequiredFieldsEmptyDialog(List<String> emptyFields, List<String> errors) {
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(getString(R.string.we_found_some_issues));
        for (String field : emptyFields) {
            messageBuilder.append("\n- ");
            // Each field name is wrapped in the missing-field text, so fields A and B give the
            // header followed by two "- " lines.
            messageBuilder.append(getString(R.string.missing_mandatory_field, field));
        }
        for (String error : errors) {
            messageBuilder.append("\n- ");
            messageBuilder.append(error);
        }
        // The message is built anyway but dropped when no view is bound.
        if (isViewBinded()) {
            view().showErrorDialog(null, messageBuilder.toString());
        }
    }
}
