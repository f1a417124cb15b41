// Part of the stand-in printer: Robolectric's Bluetooth socket connected to the stand-in printer of its device;
// connect fails when no stand-in printer is registered for the address.
package standin.printer;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(BluetoothSocket.class)
public class ShadowPrinterBluetoothSocket {

    StandInPrinter mPrinter;
    private StandInPrinter.Link mLink;

    @Implementation
    protected void connect() throws IOException {
        if (mPrinter == null) {
            throw new IOException("no printer at this address");
        }
        mLink = mPrinter.accept(false);
    }

    @Implementation
    protected boolean isConnected() {
        return mLink != null && mLink.isOpen();
    }

    @Implementation
    protected InputStream getInputStream() {
        return mLink == null ? null : mLink.hostIn;
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return mLink == null ? null : mLink.hostOut;
    }

    @Implementation
    protected void close() {
        if (mLink != null) {
            mLink.close();
        }
    }
}
