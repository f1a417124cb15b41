// Part of the stand-in printer: Robolectric's Bluetooth device with an RFCOMM socket per call that the
// stand-in printer registered for the device's address serves (Robolectric's own shadow hands out one shared socket).
package standin.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowPrinterBluetoothDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice mDevice;

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowPrinterBluetoothSocket shadow = Shadow.extract(socket);
        shadow.mPrinter = StandInPrinter.at(mDevice.getAddress());
        return socket;
    }
}
