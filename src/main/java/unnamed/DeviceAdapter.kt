/*
 * Supplies rows of Bluetooth devices to an AdapterView, each showing the device name and whether
 * it is bonded. setDevices only swaps the list reference. The adapter does not notify on its own,
 * so the caller must call notifyDataSetChanged to refresh the view.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.project.watermelon.kotlin.R

class DeviceAdapter(private val context: Context) :
    BaseAdapter() {

    private var devices: List<BluetoothDevice> = ArrayList()

    fun setDevices(bluetooths: List<BluetoothDevice>) {
        this.devices = bluetooths
    }

    override fun getCount(): Int {
        return devices.size
    }

    override fun getItem(i: Int): BluetoothDevice {
        return devices[i]
    }

    /**
     * Row ids are plain positions, so they change whenever the list order changes.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(
        i: Int,
        convertView: View?,
        viewGroup: ViewGroup
    ): View {
        val view: View
        val viewHolder: DeviceAdapter.ViewHolder
        // New rows store their holder in the view tag. Recycled rows read it back from there,
        // which avoids repeated findViewById calls.
        if (convertView == null) {
            view =
                LayoutInflater.from(context).inflate(R.layout.item_device_list, null)
            viewHolder =
                ViewHolder(
                    view
                )
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as DeviceAdapter.ViewHolder
        }
        val device = getItem(i)
        // A null or empty device name shows as empty text.
        viewHolder.nameView!!.text = if (TextUtils.isEmpty(device.name)) "" else device.name
        // Bonded devices show one fixed text, and every other bond state shows the second.
        viewHolder.stateView!!.setText(if (device.bondState == BluetoothDevice.BOND_BONDED) "app00072" else "app00073")
        return view
    }

    inner class ViewHolder(itemView: View) {
        internal val nameView: TextView?
        internal val stateView: TextView?

        init {
            nameView = itemView.findViewById(R.id.txt_name)
            stateView = itemView.findViewById(R.id.txt_state)
        }
    }
}
