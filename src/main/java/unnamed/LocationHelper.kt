/*
 * Keeps repeating Baidu location updates running and holds the latest fix in location for other
 * code to read. startLocation returns early unless coarse or fine location is granted, stops any
 * earlier client, then starts a new LocationClient for high-accuracy, GPS-enabled, repeating
 * updates with address and altitude in bd09ll coordinates. LocationCallback overwrites location on
 * each update and logs its city.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

object LocationHelper {

    var location: BDLocation? = null
    private var client: LocationClient? = null

    fun startLocation(context: Context) {
        // Returns only when both permissions are denied; either one granted is enough to go on.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
            && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED) return
        // A new call replaces the client of the previous one.
        client?.stop()
        val mLocationClient = LocationClient(context)
        client = mLocationClient
        mLocationClient.registerLocationListener(LocationCallback)
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.coorType = "bd09ll"
        option.isOpenGps = true
        option.isNeedAddress = true
        option.setIsNeedLocationDescribe(false) // 设置是否需要地址描述
        option.setIsNeedLocationPoiList(false) // 设置是否需要周边POI信息
        option.setIgnoreKillProcess(false)
        option.isNeedAddress = true // 设置是否需要地址信息
        option.isLocationNotify = true
        option.setEnableSimulateGps(false)
        option.setIsNeedAltitude(true) // 设置是否需要海拔高度
        // Repeating mode, so updates keep coming until a later startLocation stops this client.
        option.setOnceLocation(false) // 设置是否单次定位
        mLocationClient.locOption = option
        mLocationClient.start()
        mLocationClient.requestLocation()
    }

    private object LocationCallback : BDLocationListener {
        override fun onReceiveLocation(location: BDLocation) {
            LocationHelper.location = location
            Logger.log("city:${LocationHelper.location?.city}")
        }
    }
}
