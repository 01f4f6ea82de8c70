/*
 * Drives a mileage screen where the user picks a car type and car, and confirms the odometer
 * before moving to the next step. The constructor reads the launch extras and the chosen user to
 * seed the car type, number, name and odometer. It also resolves a display type name when pool
 * cars are enabled. refreshCarView then picks one of four view setups. Setters change this state
 * and mark the screen dirty, and a one-shot confirmationPending flag makes the next updateView
 * show the odometer dialog. onNextClick packs the state into an Intent and either returns it for
 * editing or starts the next screen.
 */
package com.ralrovio.android.presenter.main.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.ralrovio.android.model.network.responses.data.User
import com.ralrovio.android.model.network.responses.data.mileage.MileageCountry
import com.ralrovio.android.presenter.BasePresenter
import com.ralrovio.android.view.main.map.IPoolCarView
import com.ralrovio.android.view.main.map.MapsActivity
import com.ralrovio.android.view.main.map.MileageManuallyActivity
import com.ralrovio.android.view.search.BaseOptionsFragment

class PoolCarPresenter(applicationContext: Context?, extras: Bundle?) : BasePresenter<IPoolCarView, PoolCarState>(applicationContext) {
    private var mileageType: String? = null
    private var carType: String? = null
    private var user: User
    private var carName: String? = null
    private var carNumber: String? = null
    private var odometer = 0.0
    private var typeName: String? = null
    /**
     * Set by setCompanyCar and cleared by updateView right before the dialog is shown, so each
     * selection produces one dialog.
     */
    private var confirmationPending = false

    private val poolCarsEnabled: Boolean
    private var editPoolCar = false
    /**
     * When true, exit asks for confirmation instead of finishing.
     */
    private var dirty = false

    init {
        if (extras != null) {
            mileageType = extras.getString("mileage_type",
                    "mileage_type_manual")
            editPoolCar = extras.getBoolean("extra_edit_pool_car")
            // Any extras at all mark the screen dirty, even before the user changes anything.
            dirty = true
        }

        val employeeId = extras?.getString("extra_trans_employee_id", null)
        // A missing or empty employee id falls back to the current user; otherwise that employee's
        // record is loaded.
        user = if (TextUtils.isEmpty(employeeId)) dataManager.user else dataManager.getUser(employeeId)
        poolCarsEnabled = user.enablePoolCars == 1
        // The user's vehicleDefault is used both when extras are null and when the key is absent.
        carType = extras?.getString("extra_car_type") ?: user.vehicleDefault
        carName = extras?.getString("extra_car_name")
        carNumber = extras?.getString("extra_car_number")
        // Bundle.getDouble yields 0.0 for a missing key, and the elvis covers null extras, so
        // odometer is never null.
        odometer = extras?.getDouble("dim_odometer") ?: 0.0

        if (poolCarsEnabled) {
            // Runs after carType is assigned, because the mileage type lookup matches against it.
            loadMileageType()
        }

        // Unless editing, preset the car number, odometer and car name from the defaults.
        if (!editPoolCar) {
            if (TextUtils.equals(carType, "PoolCar")) {
                if (!TextUtils.isEmpty(user.dim99Default)) {
                    // Looks up the user's default pool car, then replaces number, odometer
                    // and name with the stored dimension value.
                    val dimensionValue = dataManager.getDimensionValueWithKey(user.dim99Default, user.dimValuePath)
                    carNumber = dimensionValue.dimensionValueId
                    odometer = dimensionValue.odometer
                    carName = dimensionValue.name
                } else {
                    carNumber = null
                    odometer = 0.0
                    carName = null
                }
            } else if (TextUtils.equals(carType, "CompanyCar")) {
                // For a company car, the last used car number wins over the registration default;
                // carName keeps whatever came from the extras.
                val lastUsedCarNo = dataManager.lastUsedCarNo
                carNumber = if (TextUtils.isEmpty(lastUsedCarNo))
                    user.regNoDefault else lastUsedCarNo
                odometer = dataManager.odometerValue
            }
        }
    }

    private fun loadMileageType() {
        // A country is chosen by matching the user's non-empty countryDefault, otherwise the first
        // country is used. Within it, the type matching carType is taken, otherwise the first
        // type. For example, an empty countryDefault matches nothing, so the first country is
        // used. If no country or type list exists, typeName stays unchanged.
        val typesOfMileage = user.typesOfMileage ?: return
        val mileageCountries = typesOfMileage.mileageCountries
        var country: MileageCountry? = null
        if (mileageCountries != null) {
            country = mileageCountries.firstOrNull {
                user.countryDefault?.isNotEmpty() == true && user.countryDefault == it.country
            }

            if (country == null && mileageCountries.isNotEmpty()) {
                country = mileageCountries[0]
            }
        }

        if (country != null) {
            val mileageTypes = country.mileageTypes
            if (mileageTypes != null) {
                var type = mileageTypes.firstOrNull { carType == it.type }

                if (type == null && mileageTypes.size > 0) {
                    type = mileageTypes[0]
                }

                typeName = type?.typeName
            }
        }
    }

    private fun refreshCarView() {
        // With pool cars disabled, the car type is ignored and only the odometer is shown.
        if (!poolCarsEnabled) {
            showDisabledView()
            return
        }

        view()?.setTypeName(typeName)
        // Any other value, including null, gets the private car layout.
        when (carType) {
            "PoolCar" -> showPoolCarView()
            "CompanyCar" -> showCompanyCarView()
            else -> view()?.setupPrivateCarView()
        }
    }

    private fun showCompanyCarView() {
        // A null mileageType, as when no extras were given, counts as not automatic.
        val isAutomatic = "mileage_type_auto" == mileageType
        val formattedNumber = getFormattedNumber(odometer, decimalPlaces, true)
        view()?.setupCompanyCarView(isAutomatic, carNumber, formattedNumber, user.distanceUnit)
    }

    private fun showDisabledView() {
        val formattedNumber = getFormattedNumber(odometer, decimalPlaces, true)
        view()?.setupDisabledView(formattedNumber, user.distanceUnit)
    }

    private fun showOdometerView() {
        val formattedNumber = getFormattedNumber(odometer, decimalPlaces, true)
        // The first argument is true only when a car number is set.
        view()?.setOdometer(!TextUtils.isEmpty(carNumber), formattedNumber, user.distanceUnit)
    }

    private fun showPoolCarView() {
        val isAutomatic = "mileage_type_auto" == mileageType
        view()?.setupPoolCarView(isAutomatic, carName, carNumber, !TextUtils.isEmpty(carNumber))
        showOdometerView()
    }

    fun exit() {
        if (dirty) {
            view()?.showExitConfirmationDialog()
        } else {
            view()?.finish()
        }
    }

    fun getShowConfirmationDialog(): Boolean {
        return confirmationPending
    }

    fun setShowConfirmationDialog(confirm: Boolean) {
        confirmationPending = confirm
    }

    fun onNextClick() {
        // Only an automatic mileage type with a private car goes to the map; for example,
        // automatic plus CompanyCar still opens manual entry.
        val intent: Intent = if (TextUtils.equals(mileageType, "mileage_type_auto") && TextUtils.equals("PrivateCar", carType)) {
            Intent(applicationContext, MapsActivity::class.java)
        } else {
            Intent(applicationContext, MileageManuallyActivity::class.java)
        }

        intent.putExtra("extra_car_type", carType)
        intent.putExtra("extra_car_name", carName)
        intent.putExtra("extra_car_number", carNumber)
        intent.putExtra("dim_odometer", odometer)
        // The odometer is saved only when isUserSelected is false and a car number exists.
        if (!dataManager.isUserSelected && !TextUtils.isEmpty(carNumber)) {
            dataManager.updateCarOdometer(carNumber, odometer, user.employeeId)
        }
        // While editing, the intent is handed back through updateCar and this screen stays open.
        if (editPoolCar) {
            view()?.updateCar(intent)
        } else {
            view()?.startActivity(intent)
            view()?.finish()
        }
    }

    fun openCarTypeScreen() {
        // The same request code is put in the bundle and passed to the view.
        val bundle = BaseOptionsFragment.getBaseArguments(25, carType, user.employeeId)
        view()?.openCarTypeScreen(bundle, 25)
    }

    fun openCarsScreen() {
        val bundle = BaseOptionsFragment.getBaseArguments(8, carNumber, user.employeeId)
        view()?.openCarsScreen(bundle, 8)
    }

    fun openCompanyCar() {
        val dimValue = user.poolCarsDim
        val bundle = BaseOptionsFragment.getBaseArguments(6, carNumber, user.employeeId)
        bundle.putString("dependValue", null)
        // Makes the options list use the user's pool car dimension.
        bundle.putLong("dimPosition", dimValue.toLong())
        view()?.openCompanyCarScreen(bundle, 6)
    }

    fun setCarType(carType: String?, carTypeName: String?) {
        this.carType = carType
        typeName = carTypeName
        // Changing type resets car details. CompanyCar takes the registration default and the
        // stored odometer; any other type clears the number and sets the odometer to 0.0. The name
        // is always cleared.
        this.carNumber = if (TextUtils.equals(carType, "CompanyCar"))
            user.regNoDefault else null
        this.odometer = if (TextUtils.equals(carType, "CompanyCar"))
            dataManager.odometerValue else 0.0
        this.carName = null
        refreshCarView()
        dirty = true
    }

    fun setCompanyCar(selectedItemValue: String?, selectedItemName: String?,
                      odometer: Double) {
        // An empty value, or reselecting the current car, changes nothing, so the odometer is not
        // overwritten and no dialog is queued.
        if (!TextUtils.isEmpty(selectedItemValue) && !TextUtils.equals(carNumber, selectedItemValue)) {
            carNumber = selectedItemValue
            carName = selectedItemName
            this.odometer = odometer

            // Force load of view.
            val isAutomatic = "mileage_type_auto" == mileageType
            view()?.setupPoolCarView(isAutomatic, carName, carNumber, !TextUtils.isEmpty(carNumber))
            showOdometerView()
            // The dialog is deferred to the next updateView rather than shown here.
            confirmationPending = true
            dirty = true
        }
    }

    fun setOdometer(odometer: Double) {
        this.odometer = odometer
        dirty = true
    }

    fun showConfirmationDialog() {
        val sb = getFormattedNumber(odometer, decimalPlaces, true) +
                " " + user.distanceUnit
        // A private car with pool cars enabled skips the dialog and goes straight on.
        if (!poolCarsEnabled || TextUtils.equals("PoolCar", carType) ||
                TextUtils.equals("CompanyCar", carType)) {
            view()?.showConfirmationDialog(sb)
        } else {
            onNextClick()
        }
    }

    fun updateRegNo(regNo: String?) {
        carNumber = regNo
        dirty = true
    }

    override fun viewChanged() {
        super.viewChanged()
        view()?.setupOdometerEt(user.enableDecimals == 1)

        // Because && binds tighter than ||, this reads: not editing and (pool cars disabled or
        // (CompanyCar with a non-empty number)).
        if (!editPoolCar && (!poolCarsEnabled || TextUtils.equals("CompanyCar", carType)
                        && !TextUtils.isEmpty(carNumber))) {
            // The text is the formatted odometer, a space, then the user's distance unit.
            val sb = getFormattedNumber(odometer, decimalPlaces, true) +
                    " " + user.distanceUnit
            view()?.showConfirmationDialog(sb)
        }
    }

    override fun createViewState(): PoolCarState {
        return PoolCarState()
    }

    override fun updateView(state: PoolCarState) {
        super.updateView(state)
        refreshCarView()
        if (confirmationPending) {
            // Cleared before showing, so a later updateView does not repeat the dialog.
            confirmationPending = false
            val sb = getFormattedNumber(odometer, decimalPlaces, true) +
                    " " + user.distanceUnit
            view()?.showConfirmationDialog(sb)
        }
    }

    /**
     * Every formatted odometer in this presenter uses 0 decimal places.
     */
    private val decimalPlaces: Int
        get() = 0

    companion object {
        /**
         * Builds the options bundle with the request code, the selected value, and the employee id
         * stored under "extra_filepath_key".
         */
        fun getBaseArguments(requestCode: Int, selectedValue: String?, employeeId: String?): Bundle {
            val bundle = Bundle()
            bundle.putInt("requestCode", requestCode)
            bundle.putString("selected_item_value", selectedValue)
            bundle.putString("extra_filepath_key", employeeId)
            return bundle
        }
    }
}
