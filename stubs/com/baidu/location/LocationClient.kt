// Stand-in for the Baidu location SDK (not served): LocationClient, LocationClientOption, BDLocation and
// BDLocationListener with the members the app calls. Fixes come from Android's LocationManager (GPS and/or
// network provider as the option asks), the city from Android's Geocoder when an address is asked for.
package com.baidu.location

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

class BDLocation(val city: String?)

interface BDLocationListener {
    fun onReceiveLocation(location: BDLocation)
}

class LocationClientOption {
    enum class LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    var locationMode = LocationMode.Hight_Accuracy
    var coorType = "gcj02"
    var isOpenGps = false
    var isNeedAddress = false
    var isLocationNotify = false
    internal var once = true

    fun setOnceLocation(once: Boolean) {
        this.once = once
    }

    // Extras this stand-in does not report (description, POIs, altitude); accepted and ignored.
    fun setIsNeedLocationDescribe(need: Boolean) {}
    fun setIsNeedLocationPoiList(need: Boolean) {}
    fun setIsNeedAltitude(need: Boolean) {}
    fun setIgnoreKillProcess(ignore: Boolean) {}
    fun setEnableSimulateGps(enable: Boolean) {}
}

class LocationClient(context: Context) {
    private val context = context.applicationContext
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = ArrayList<BDLocationListener>()
    private val updates = LocationListener { report(it) }
    private var started = false
    var locOption = LocationClientOption()

    fun registerLocationListener(listener: BDLocationListener) {
        listeners.add(listener)
    }

    private fun providers(): List<String> {
        val gps = locOption.isOpenGps && locOption.locationMode != LocationClientOption.LocationMode.Battery_Saving
        val network = locOption.locationMode != LocationClientOption.LocationMode.Device_Sensors
        return listOfNotNull(LocationManager.GPS_PROVIDER.takeIf { gps }, LocationManager.NETWORK_PROVIDER.takeIf { network })
            .filter { manager.isProviderEnabled(it) }
    }

    @Suppress("MissingPermission")
    fun start() {
        if (started) return
        started = true
        providers().forEach { manager.requestLocationUpdates(it, 1000L, 0f, updates, Looper.getMainLooper()) }
    }

    fun stop() {
        started = false
        manager.removeUpdates(updates)
    }

    /** Reports the newest fix the providers already have, if any. */
    @Suppress("MissingPermission")
    fun requestLocation() {
        if (!started) return
        providers().mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { report(it) }
    }

    private fun report(location: Location) {
        val city = if (!locOption.isNeedAddress || !Geocoder.isPresent()) null else try {
            @Suppress("DEPRECATION")
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()?.locality
        } catch (e: Exception) {
            null
        }
        if (locOption.once) stop()
        listeners.forEach { it.onReceiveLocation(BDLocation(city)) }
    }
}
