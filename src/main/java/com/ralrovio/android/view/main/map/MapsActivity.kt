/*
 * Screen that records a trip on a Google map, with one button that starts or ends it. A
 * MapsPresenter built from the intent extras holds the route state and location logic. The
 * activity draws the markers, polylines and camera moves it is handed, and shows the permission,
 * disclosure and GPS dialogs. The map arrives asynchronously, so every map call is null-safe and
 * does nothing until a map is set. Ending a trip stops the route, passes its id to
 * MileageManuallyActivity and closes this screen.
 */
package com.ralrovio.android.view.main.map

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ralrovio.android.R
import com.ralrovio.android.model.utils.PermissionUtils
import com.ralrovio.android.presenter.main.map.MapsPresenter
import com.ralrovio.android.view.base.BaseActivity
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

class MapsActivity : BaseActivity<MapsPresenter>(), IMapView {

  /**
   * Stays null until onMapReady sets it; isMapReady exposes whether it has been set.
   */
  private var map: GoogleMap? = null

  private lateinit var startBtn : Button

  override fun getViewTag() = TAG

  override fun createPresenter() = MapsPresenter(applicationContext, intent.extras)

  private fun showMileageUnavailableDialog() {
    val alertDialog = AlertDialog.Builder(this)
    alertDialog.setMessage(R.string.automatic_mileage_unavailable)
        .setPositiveButton(R.string.ok, DismissClickListener).create()
    alertDialog.show()
  }

  override fun addMarkerOnMap(markerOptions: MarkerOptions) {
    map?.addMarker(markerOptions)
  }

  /**
   * The dialog cannot be cancelled, so the user must choose: Yes opens the system location
   * settings, and Cancel cancels the dialog.
   */
  override fun buildAlertMessageNoGps() = androidx.appcompat.app.AlertDialog.Builder(this)
      .setMessage(R.string.gps_disabled)
      .setCancelable(false)
      .setPositiveButton(R.string.yes) { _, _ -> startActivity(Intent(
          Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
      .setNegativeButton(R.string.cancel, CancelClickListener).create().show()

  override fun drawPathOnMap(options: PolylineOptions) {
    map?.addPolyline(options)
  }

  override fun isMapReady(): Boolean = map != null

  @SuppressLint("MissingPermission")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_maps)

    val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
    // The presenter, not this activity, receives the map-ready callback.
    mapFragment.getMapAsync(presenter)

    // The status bar colour only shows once translucency is cleared and system bar backgrounds are
    // drawn, which needs Lollipop or later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.statusBarColor = ContextCompat.getColor(this@MapsActivity, android.R.color.white)
      }
    }

    findViewById<ImageView>(R.id.img_back).apply {
      setOnClickListener { finish() }
    }

    startBtn = findViewById(R.id.start_btn)
    startBtn.setOnClickListener {
      // Starting a trip: kiosk mode, read from a private preferences file, refuses automatic
      // mileage with a dialog. Otherwise the old path is cleared and the presenter checks
      // permissions.
      if (!presenter.isRouteStarted) {
        if (getSharedPreferences("hidden_settings_shared_preferences",
                Context.MODE_PRIVATE).getBoolean("preferences_kiosk_mode", false)) {
          showMileageUnavailableDialog()
        } else {
          map?.clear()
          presenter.checkPermissions()
        }
      } else {
        // Ending a trip: the button label and the location layer are reset before the route stops.
        startBtn.setText(R.string.start_trip)
        map?.isMyLocationEnabled = false

        // The trip id is read before stopRoute runs, so it is taken while the trip is still
        // active.
        val activeTripId = presenter.activeTripId
        presenter.stopRoute()

        // The ended trip opens for editing on the manual mileage screen, and this screen finishes
        // so Back does not return to it.
        val intent = Intent(applicationContext, MileageManuallyActivity::class.java)
        intent.putExtra("editable", true)
        intent.putExtra("extra_untransferred_id", activeTripId)
        startActivity(intent)

        finish()
      }
    }
  }

  @SuppressLint("MissingPermission")
  override fun onMapReady(googleMap: GoogleMap) {
    map = googleMap
    // The location layer and the current-location lookup run only if fine location is already
    // granted; without it the map shows with neither.
    if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
      map?.isMyLocationEnabled = true
      presenter.getCurrentLocation()
    }
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
      presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)

  override fun onResumeFragments() {
    super.onResumeFragments()
    presenter.onResumeFragments()
  }

  override fun onStart() {
    super.onStart()
    // Location is checked again each time the screen becomes visible, not only when it is created.
    presenter.checkLocation()
  }

  override fun requestLocationPermissions(permRequestCode: Int) =
      ActivityCompat.requestPermissions(this, PermissionUtils.getLocationPermissions(),
          permRequestCode)

  @SuppressLint("MissingPermission")
  override fun routeStarted() {
    startBtn.setText(R.string.end_trip)
    map?.isMyLocationEnabled = true
    map?.clear()
  }

  @SuppressLint("MissingPermission")
  override fun setMyLocationEnabled() {
    map?.isMyLocationEnabled = true
  }

  /**
   * Change asks again with the change request code; No thanks dismisses the dialog and closes this
   * screen.
   */
  override fun showDeniedChangeDialog() = PermissionUtils.showLocationPermissionInfoDialog(
      this, R.string.location_permission_denied_message, R.string.change_permission,
      DialogInterface.OnClickListener { dialog, _ ->
        requestLocationPermissions(PERMISSION_CHANGE_REQUEST_CODE)
        dialog.dismiss()
      }, R.string.no_thanks, DialogInterface.OnClickListener { dialog, _ ->
    dialog.dismiss()
    finish()
  })

  /**
   * Open settings points at this app's details page. If no activity can show that page, it falls
   * back to the general app settings list.
   */
  override fun showDeniedDialog() = PermissionUtils.showLocationPermissionInfoDialog(this,
      R.string.location_permission_denied_message, R.string.open_settings,
      DialogInterface.OnClickListener { dialog, _ ->
        var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
          data = Uri.fromParts("package", packageName, null)
        }
        if (intent.resolveActivity(packageManager) == null) {
          intent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
        }
        startActivity(intent)
        dialog.dismiss()
      }, R.string.no_thanks, DialogInterface.OnClickListener { dialog, _ ->
    dialog.dismiss()
    finish()
  })

  /**
   * Its one listener asks for permission with the initial request code.
   */
  override fun showDisclosureDialog() = PermissionUtils.showLocationDisclosureDialog(this,
      R.drawable.ic_mileage_auto,
      R.string.track_your_mileage,
      R.string.track_location_disclosure,
      DialogInterface.OnClickListener { dialog, _ ->
        requestLocationPermissions(PERMISSION_INITIAL_REQUEST_CODE)
        dialog.dismiss()
      }
  )

  override fun showOnlyWhileUsingDialog() = androidx.appcompat.app.AlertDialog.Builder(this).apply {
    val view = LayoutInflater.from(this@MapsActivity).inflate(R.layout.dialog_location_while_using,
        null)
    setView(view)
    setNegativeButton(R.string.cancel, LocationDialogDismissListener)
    setPositiveButton(R.string.open_settings) { dialog, _ ->
      var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
      }
      if (intent.resolveActivity(packageManager) == null) {
        intent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
      }
      startActivity(intent)
      dialog.dismiss()
    }
    // OK accepts the while-in-use permission and lets the presenter check again and start the
    // route.
    setNegativeButton(R.string.ok) { dialog, _ ->
      presenter.checkAndStartRoute()
      dialog.dismiss()
    }
  }.create().show()

  override fun showRationaleDialog() = PermissionUtils.showLocationPermissionInfoDialog(this,
      R.string.permission_rationale_location_message, R.string.change_permission,
      DialogInterface.OnClickListener { dialog, _ ->
        requestLocationPermissions(PERMISSION_CHANGE_REQUEST_CODE)
        dialog.dismiss()
      }, R.string.no_thanks,
      DialogInterface.OnClickListener { dialog, _ ->
        dialog.dismiss()
        finish()
      })

  override fun updateMapCamera(cameraUpdate: CameraUpdate) {
    map?.animateCamera(cameraUpdate)
  }

  companion object {
    const val TAG = "MapsActivity"
    /**
     * Separate codes let the result handler tell the first request from one made after a refusal.
     */
    const val PERMISSION_INITIAL_REQUEST_CODE = 1001
    const val PERMISSION_CHANGE_REQUEST_CODE = 1002
  }
}
