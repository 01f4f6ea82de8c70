/*
 * Defines what a car-selection screen must offer its presenter. This covers navigation and opening
 * sub-screens for the car type, the car list or a company car. It also covers filling the form for
 * pool, company, private or disabled cases, and the odometer and confirmation dialogs.
 */
package com.ralrovio.android.view.main.map

import android.content.Intent
import android.os.Bundle

import com.ralrovio.android.view.IView

interface IPoolCarView : IView {

  fun finish()
  fun startActivity(intent : Intent)

  fun hideNextButton()
  fun showNextButton()

  /**
   * Each opener takes a request code so that the result can be matched when it comes back.
   */
  fun openCarTypeScreen(args : Bundle, requestCode : Int)
  fun openCarsScreen(args : Bundle, requestCode : Int)
  fun openCompanyCarScreen(args : Bundle, requestCode : Int)

  fun setupPoolCarView(showTrackNotification: Boolean, carName : String?,
                                                             regNo: String?,
                                                             showNext : Boolean)
  fun setupCompanyCarView(showTrackNotification: Boolean, regNo: String?,
                                         odometer: String, distanceUnit: String)

  fun setupPrivateCarView()

  fun setupDisabledView(odometer: String, distanceUnit: String?)

  fun setTypeName(carTypeName: String?)
  fun showTrackNotification(show : Boolean)
  fun setOdometer(visible: Boolean, formattedOdometer: String?, distanceUnit: String?)
  fun showConfirmationDialog(odometer: String)

  fun updateCar(intent : Intent)

  fun setupOdometerEt(enableDecimal : Boolean)
  fun showExitConfirmationDialog()
}
