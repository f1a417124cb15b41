/*
 * Shows a Bluetooth device screen that lists nearby devices whose names start with one of a fixed
 * set of two-character prefixes, lets the user turn Bluetooth on or off, and connects to a tapped
 * device. A tap stops scanning and then either starts bonding an unbonded device or calls
 * connectDevice. connectDevice shows the loading dialog, and on a zero result it clears the RFID
 * cache, asks the presenter to load a print strategy by device name and closes the screen. Scan
 * and connection events arrive through bluetoothCallback, which is registered in initViews and
 * removed in onDestroy, and which updates the shared devicesList, the adapter, the progress bar
 * and the connection labels.
 */
package com.android.jcdjq.ui

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.android.jcdjq.R
import com.android.jcdjq.db.UsualActionModelUtil
import com.android.jcdjq.presenter.DevicePresenter
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity
import kotlinx.android.synthetic.main.activity_device.*
import unnamed.CustomDialog
import unnamed.BluetoothState
import unnamed.ConnectionManager
import unnamed.DeviceAdapter
import unnamed.AlertDialogHelper
import unnamed.DeviceView
import unnamed.IntentBuilder
import unnamed.LanguageUtil
import unnamed.LocationHelper
import unnamed.PermissionRequester
import unnamed.PrintRfidCache
import unnamed.PrinterUtil
import unnamed.ReflectUtil
import unnamed.ToastUtils
import unnamed.BluetoothListener
import unnamed.StringPredicate
import unnamed.LoadingDialogHelper

class DeviceActivity :
    BaseMvpQuickActivity<DeviceView, DevicePresenter>(),
    AdapterView.OnItemClickListener,
    DeviceView {

    /**
     * The filter set in initViews compares these against the first two characters of a name, and
     * the name must be longer than two characters. For example, "D1-A7" passes, "D1" fails on
     * length and "XD1" fails on prefix.
     */
    private var devicePrefixes = arrayOf("SM", "D1", "D6", "Dx","D4")
    private lateinit var deviceAdapter: DeviceAdapter
    /**
     * This is the same list object given to the adapter in onAfterCreate, so changes appear after
     * notifyDataSetChanged. onItemClick uses the clicked position as an index into it.
     */
    private var devicesList = ArrayList<BluetoothDevice>()

    /**
     * Created on first use, so the dismiss calls in onBackPressed or onDestroy will build the
     * dialog if it was never shown.
     */
    private val loadingDialog: LoadingDialogHelper by lazy {
        LoadingDialogHelper(this).apply {
            setMessage("app00084")
        }
    }

    /**
     * Read once from the ConnectionManager singleton when the activity is constructed.
     */
    private val bluetoothManager: BluetoothState = ConnectionManager.getInstance().bluetoothState

    /**
     * Checking the switch while Bluetooth is off launches the enable request and then resyncs the
     * switch with the real state, so a refused request flips it back. Unchecking disables
     * Bluetooth and re-reads the state after 500 ms, because the adapter does not switch off at
     * once.
     */
    private var checkedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (!bluetoothManager.isBluetoothEnabled()) {
                    IntentBuilder(this).apply {
                        setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    }.build().start { _ ->
                        swBlue.isChecked = bluetoothManager.isBluetoothEnabled()
                    }
                }
            } else {
                if (bluetoothManager.isBluetoothEnabled()) {
                    bluetoothManager.disableBluetooth()
                    Handler().postDelayed(
                        { swBlue.isChecked = bluetoothManager.isBluetoothEnabled() },
                        500
                    )
                }
            }
        }


    /**
     * When a rationale should be shown, only a toast appears and nothing else runs. When
     * permission is granted, scanning and location updates start. Otherwise showPermissionDialog
     * is shown, and its positive button calls this method again, so the request can repeat until
     * it is granted or cancelled.
     */
    private fun requestLocationPermission() {
        PermissionRequester.with(this).request(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ), { result ->
                if (result.isShouldShowRationale()) {
                    ToastUtils.show("app00230")
                    return@request
                }
                if (result.isGranted()) {
                    startScan()
                    LocationHelper.startLocation(application)
                } else {
                    showPermissionDialog()
                }
            }
        )
    }

    /**
     * Returns without changing anything unless a connection exists. Any exception is swallowed, so
     * a failure partway through can leave the labels partly reset and the queue not cleared.
     */
    @SuppressLint("SetTextI18n")
    private fun resetConnectionState() {
        try {
            if (!ConnectionManager.getInstance().isConnected())return
            tvConnectDevice.text = "app00088"
            tvConnectDeviceName.text = ""
            tvDisconnectDevice.visibility = View.GONE
            PrinterUtil.clearQueue()
        } catch (_: Exception) {
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return isGpsEnabled || isNetworkEnabled
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. The positive button opens
     * the system location settings.
     */
    private fun showLocationSettingsDialog(): CustomDialog? {
        return AlertDialogHelper(this)
            .Builder()
            .setCancelable(false)
            .setMessage("app00275")
            .setNegativeButton(DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            }, "app00015")
            .setPositiveButton(DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }, "app00276")
            .build().show()
    }

    /**
     * The positive button re-runs requestLocationPermission, and the negative button only closes
     * the dialog.
     */
    private fun showPermissionDialog(): CustomDialog? {
        return AlertDialogHelper(this)
            .Builder()
            .setCancelable(false)
            .setMessage("app00096")
            .setNegativeButton(DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            }, "app00015")
            .setPositiveButton(DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
                requestLocationPermission()
            }, "app00097")
            .build().show()
    }

    /**
     * The checks run in order (Bluetooth on, then a location permission, then a location
     * provider), and each failing check shows its own prompt and returns before any scan starts.
     */
    private fun startScan() {
        if (!bluetoothManager.isBluetoothEnabled()) {
            ToastUtils.show("app00089")
            return
        }

        // Only asks again when neither location permission has been granted
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_DENIED
        ) {
            requestLocationPermission()
            return
        }

        // Reached only once a location permission is held, so the settings dialog is never shown
        // before the permission prompt.
        if (!isLocationEnabled()) {
            showLocationSettingsDialog()
            return
        }

        // Old results are dropped before a new scan, so the list only holds devices reported by
        // this scan.
        devicesList.clear()
        deviceAdapter.notifyDataSetChanged()
        cvDevice.visibility = View.GONE
        cvDevice.visibility = View.VISIBLE

        // A running scan is stopped first, so that startScan always begins a fresh scan.
        if (bluetoothManager.isScanning()) {
            bluetoothManager.stopScan()
        }
        bluetoothManager.startScan()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        loadingDialog.dismiss()
    }


    /**
     * Removing the listener stops scan and connection events from reaching this activity's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        bluetoothManager.removeListener(bluetoothCallback)
        loadingDialog.dismiss()
    }

    override fun onItemClick(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Scanning stops before any bond or connect attempt, whichever branch runs.
        bluetoothManager.stopScan()
        val device = devicesList[position]
        // Unbonded devices are bonded first, and every other bond state goes straight to connecting.
        if (device.bondState == BluetoothDevice.BOND_NONE) {
            try {
                // The loading dialog stays up until a listener callback dismisses it. An exception
                // here is told as a failed bond and leaves no dialog shown.
                if (ReflectUtil.createBond(device.javaClass, device)) {
                    loadingDialog.show()
                } else {
                    loadingDialog.dismiss()
                    ToastUtils.show("app00090")
                }
            } catch (_: Exception) {
                ToastUtils.show("app00090")
            }
        } else {
            // Reached for the bonded and bonding states alike.
            connectDevice(device)
        }
    }


    /**
     * Sets up the presenter and title bar, installs the name filter and registers
     * bluetoothCallback, which onDestroy removes again.
     */
    override fun initViews() {
        initPresenter()
        setTitleBar {
            showBack = true
            title = "app00085"
            backIcon = R.drawable.ic_device_back
            backgroundColor = Color.parseColor("#051c45")
            titleColorRes = R.color.white
        }.setOnBackListener { onBackPressed() }
        bluetoothManager.setFilter(object : StringPredicate {
            override fun matches(input: String) = input.length > 2 && devicePrefixes.contains(input.substring(0, 2))
        })
        bluetoothManager.addListener(bluetoothCallback)
    }

    /**
     * The switch is set to the current Bluetooth state before its listener is attached, so this
     * first assignment does not trigger an enable or disable.
     */
    override fun onAfterCreate() {
        swBlue.isChecked = bluetoothManager.isBluetoothEnabled()
        swBlue.setOnCheckedChangeListener(checkedChangeListener)

        llSearch.setOnClickListener {
            UsualActionModelUtil.saveUsualAction("search_device")
            startScan()
        }

        tvDisconnectDevice.setOnClickListener { resetConnectionState() }

        deviceAdapter = DeviceAdapter(this)
        deviceAdapter.setDevices(devicesList)
        lvDevices.adapter = deviceAdapter
        lvDevices.onItemClickListener = this
        // The three connection views mirror the ConnectionManager state at creation, and the
        // callbacks keep them up to date afterwards.
        tvConnectDeviceName.text = if (ConnectionManager.getInstance().isConnected()) {ConnectionManager.getInstance().deviceName} else {""}
        tvConnectDevice.text = if (ConnectionManager.getInstance()
                .isConnected()
        ) {LanguageUtil.findLanguageString("app00087",this) + ":"} else {"app00088"}
        tvDisconnectDevice.visibility = if (ConnectionManager.getInstance()
                .isConnected()
        ) {View.VISIBLE} else {View.GONE}
        // A scan starts on its own only when Bluetooth is already on, and startScan still checks
        // permission and location first.
        if (bluetoothManager.isBluetoothEnabled()) {
            startScan()
        }
    }

    override fun configureFlags() {
        super.configureFlags()
        setDoubleBackToExit(false)
        setStatusBarTransparent(true)
    }

    override fun createPresenter() = DevicePresenter()

    override fun getLayoutId(): Int {
        return R.layout.activity_device
    }

    private val bluetoothCallback = object : BluetoothListener {
        override fun onAdapterReady() {
            super.onAdapterReady()
        }

        override fun onBluetoothEnabled() {
            super.onBluetoothEnabled()
            // Setting the switch calls checkedChangeListener, which does nothing here because
            // Bluetooth is already enabled.
            swBlue.isChecked = true
        }

        @SuppressLint("SetTextI18n")
        override fun onBluetoothDisabled() {
            super.onBluetoothDisabled()
            // The change listener fires here too and does nothing, because Bluetooth is already
            // off. The list and connection labels are cleared since no device can stay reachable.
            swBlue.isChecked = false
            devicesList.clear()
            deviceAdapter.notifyDataSetChanged()
            tvConnectDevice.text = "app00088"
            tvDisconnectDevice.visibility = View.GONE
            tvConnectDeviceName.text = ""
        }

        override fun onScanStarted() {
            super.onScanStarted()
            progressBar.visibility = View.VISIBLE
        }

        // The spinner hides only if no new scan is running. The 100 ms delay re-checks the state
        // before the toast, so it shows only when the list is empty, nothing is scanning, no
        // device is connected and Bluetooth is still on.
        override fun onScanEnded() {
            super.onScanEnded()
            if (!bluetoothManager.isScanning()) {
                progressBar.visibility = View.GONE
                Handler().postDelayed({
                    if (devicesList.isEmpty() && !bluetoothManager.isScanning() && !ConnectionManager.getInstance().isConnected() && bluetoothManager.isBluetoothEnabled()) {
                        ToastUtils.show("app00095")
                    }
                }, 100)
            }
        }

        override fun onDeviceFound(device: BluetoothDevice) {
            super.onDeviceFound(device)
            // The progress bar is hidden only while a scan is still running.
            if (bluetoothManager.isScanning()) {progressBar.visibility = View.GONE}
            loadingDialog.dismiss()
        }

        override fun onDeviceAdded(device: BluetoothDevice) {
            super.onDeviceAdded(device)
            progressBar.visibility = View.VISIBLE
            // The contains check uses equality, so a device reported twice appears once in the
            // list.
            if (!devicesList.contains(device)) devicesList.add(device)
            deviceAdapter.notifyDataSetChanged()
        }

        override fun onDeviceRemoved(device: BluetoothDevice) {
            super.onDeviceRemoved(device)
            if (bluetoothManager.isScanning()) {progressBar.visibility = View.GONE}
            loadingDialog.dismiss()

            devicesList.remove(device)
            connectDevice(device)
            deviceAdapter.notifyDataSetChanged()
        }

        override fun onDeviceLost(device: BluetoothDevice?) {
            super.onDeviceLost(device)
            // Handled like a disconnect, and the device may be null.
            onDeviceDisconnected(device)
        }

        override fun onStateEmpty() {
            super.onStateEmpty()
        }

        @SuppressLint("SetTextI18n")
        override fun onConnected(device: BluetoothDevice) {
            super.onConnected(device)
            tvConnectDevice.text = LanguageUtil.findLanguageString("app00087",this@DeviceActivity) + ":"
            tvDisconnectDevice.visibility = View.VISIBLE
            tvConnectDeviceName.text = device.name
            if (!this@DeviceActivity.isFinishing) {finish()}
        }

        @SuppressLint("SetTextI18n")
        override fun onDeviceDisconnected(device: BluetoothDevice?) {
            super.onDeviceDisconnected(device)
            tvConnectDevice.text = "app00088"
            tvConnectDeviceName.text = ""
            tvDisconnectDevice.visibility = View.GONE
        }

        override fun onDeviceBonded(device: BluetoothDevice) {
            super.onDeviceBonded(device)
        }
    }


    /**
     * Returns at once when the activity is finishing, so no dialog is shown on a closing screen.
     * In onResult, zero means success and any other value shows the failure toast, and the dialog
     * is dismissed in both cases.
     */
    private fun connectDevice(bluetooth: BluetoothDevice) {
        if (isFinishing) return

        loadingDialog.show()
        ConnectionManager.getInstance().connectBluetooth(bluetooth, object : ConnectionManager.ConnectCallback {
                override fun onResult(result: Int) {
                    loadingDialog.dismiss()
                    if (result == 0) {
                        PrintRfidCache.clearRfid()
                        // The device name is the key passed to the presenter, and the RFID cache
                        // is cleared just before it.
                        presenter.loadRfidPrintStrategy(bluetooth.name)
                        finish()
                        ToastUtils.show("app00091")
                    } else {
                        ToastUtils.show("app00092")
                    }
                }
            })
    }

}
