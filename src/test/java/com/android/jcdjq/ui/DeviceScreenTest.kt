/*
 * Walks DeviceActivity through a Bluetooth search using Robolectric's shadow adapter, sending each
 * system broadcast by hand. Phone and D1 are left out of the list, while D11-0007 is listed.
 * Tapping the unpaired printer bonds it, then connects to a StandInPrinter, and the backend's
 * strategy for it reaches PrintRfidCache. setUp makes the ConnectionManager singleton anew, turns
 * Bluetooth on, and grants location permissions with GPS enabled before any screen opens. tearDown
 * drops any connection.
 */
package com.android.jcdjq.ui

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.location.LocationManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.android.jcdjq.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.backend.StandInBackend
import standin.printer.StandInPrinter
import unnamed.ConnectionManager
import unnamed.PrintRfidCache
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DeviceScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = BluetoothAdapter.getDefaultAdapter()

    @Before
    fun setUp() {
        StandInBackend.start()
        // Robolectric gives each test a new Application; the connection, a process-wide singleton,
        // is made again for this one so that its receiver hears this test's broadcasts
        ConnectionManager::class.java.getDeclaredField("manager").apply { isAccessible = true }.set(null, null)
        ConnectionManager.getInstance(app)
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun tearDown() = ConnectionManager.getInstance().disconnect()

    /** What Android broadcasts while it searches. */
    private fun system(action: String, device: BluetoothDevice? = null) {
        // The intent is broadcast on the application context and the looper idled, so registered
        // receivers have handled it before this returns.
        app.sendBroadcast(Intent(action).apply { device?.let { putExtra(BluetoothDevice.EXTRA_DEVICE, it) } })
        ShadowLooper.idleMainLooper()
    }

    /**
     * Names the shadow device and reports it found, returning it so the test can bond it later.
     */
    private fun found(name: String, address: String) =
        adapter.getRemoteDevice(address).also { shadowOf(it).setName(name); system(BluetoothDevice.ACTION_FOUND, it) }

    @Test
    fun searchListsPrintersOnlyThenBondsConnectsWithTheServersStrategyAndDisconnects() {
        val screen = Robolectric.buildActivity(DeviceActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.lvDevices)
        // the search starts on opening; a search that finds no printer says so
        assertTrue(adapter.isDiscovering)
        // The shadow adapter sends no broadcasts of its own, so each step is announced by hand.
        system(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.progressBar).visibility)
        found("Phone", "00:11:22:33:55:01")
        found("D1", "00:11:22:33:55:02")
        adapter.cancelDiscovery()
        system(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        // Advancing 200 ms of looper time lets timed main-thread work that follows the finish run
        // before the checks.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        // Neither Phone nor D1 was listed.
        assertEquals(0, list.adapter.count)
        assertEquals("No printer found", lastToast())

        screen.findViewById<View>(R.id.llSearch).performClick()
        val unbonded = found("D11-0007", "00:11:22:33:44:07")
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("D11-0007", row.findViewById<TextView>(R.id.txt_name).text.toString())
        // The device has no bond yet, so its row reads "Not paired".
        assertEquals("Not paired", row.findViewById<TextView>(R.id.txt_state).text.toString())

        // tapping the unbonded printer bonds it; once Android reports the bond it is connected
        shadowOf(unbonded).setCreatedBond(true)
        // Tapping the row calls createBond, which the shadow reports as created.
        list.performItemClick(row, 0, 0)
        // The printer is attached before the bond broadcast, so the connection that follows can
        // reach it.
        StandInPrinter.attach("D11-0007", "00:11:22:33:44:07", 512)
        // The device in the broadcast is taken from the bonded set, so the screen sees it as
        // bonded.
        system(BluetoothDevice.ACTION_BOND_STATE_CHANGED, adapter.bondedDevices.first { it.address == unbonded.address })
        // The screen closes once the printer is connected.
        waitFor { screen.isFinishing }
        assertTrue(ConnectionManager.getInstance().isConnected())
        assertEquals("Printer connected", lastToast())
        // The strategy for this printer, [1, 2], arrives in the cache after connecting.
        waitFor { PrintRfidCache.getPrintStrategy("D11-0007").print_strategy.map { it.id } == listOf(1, 2) }

        val again = Robolectric.buildActivity(DeviceActivity::class.java).setup().get()
        // A newly opened screen shows the current connection, and its disconnect button ends it at
        // once.
        assertEquals("Connected:", again.findViewById<TextView>(R.id.tvConnectDevice).text.toString())
        assertEquals("D11-0007", again.findViewById<TextView>(R.id.tvConnectDeviceName).text.toString())
        again.findViewById<View>(R.id.tvDisconnectDevice).performClick()
        assertFalse(ConnectionManager.getInstance().isConnected())
        assertEquals("Not connected", again.findViewById<TextView>(R.id.tvConnectDevice).text.toString())
    }
}
