/*
 * Settings screen that handles logout, account cancellation, links to other screens, the app
 * update check, print density and printer firmware upgrades. Density and firmware work needs a
 * connected printer; printer calls run on Dispatchers.IO and views are updated on Main. onStart
 * reads the printer's versions and density, handleFirmware stores the resulting FirmwareBean in
 * firmware, and the firmware row either uses that bean or queries again. An upgrade then goes from
 * UpdateDialog to a ten-second countdown dialog and then to startFirmwareUpdate, which shows a
 * non-cancelable loading dialog while the transfer runs on a background thread.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.android.jcdjq.R
import com.android.jcdjq.annotation.SingleClick
import com.android.jcdjq.bean.FirmwareBean
import com.android.jcdjq.db.UsualActionModelUtil
import com.android.jcdjq.presenter.SettingPresenter
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.pelvalor.languagelibrary.LanguageTextView
import com.obvavo.watermelon.base.ui.BaseMvpQuickActivity
import kotlinx.android.synthetic.main.ac_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AlertDialogHelper
import unnamed.AppEventManager
import unnamed.ConnectionManager
import unnamed.CustomDialogBuilder
import unnamed.CustomDialog
import unnamed.FirmwareCallback
import unnamed.LoadingDialogHelper
import unnamed.PrefsUtil
import unnamed.PrinterUtil
import unnamed.RxBus
import unnamed.ToastUtils
import unnamed.UnitUtil
import unnamed.UpdateDialog
import unnamed.UserManager
import unnamed.getVersionName

/**
 * The activity is its own FirmwareCallback, the view type given to the MVP base, and
 * createPresenter supplies the SettingPresenter.
 */
class SettingActivity : BaseMvpQuickActivity<FirmwareCallback, SettingPresenter>(), FirmwareCallback {
    /**
     * Stays null until handleFirmware runs; the firmware row checks for null to decide whether to
     * query the printer first.
     */
    private var firmware: FirmwareBean? = null

    /**
     * Holds the density the printer accepted or the one restored in onStart; only the values 1 to
     * 3 change the highlighted option.
     */
    private var density = 1

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        // Runs before any listener is set, because the listeners below call presenter.
        initPresenter()

        setTitleBar {
            showBack = true
            backText = "app00021"
            backTextColor = Color.parseColor("#051c45")
            backIcon = R.drawable.ic_back_dark_dialog
        }.setOnBackListener {
            onBackPressed()
        }

        // These are the same steps as onLogout, apart from the toast key; the "logout" post on
        // RxBus tells subscribers outside this screen.
        llLogout.setOnClickListener {
            UserManager.logout()
            llUser.visibility = View.GONE
            RxBus.getInstance().post("logout")
            ToastUtils.show("app00149")
        }

        llCancellation.setOnClickListener {
            showConfirmDialog()
        }

        llAbout.setOnClickListener {
            UsualActionModelUtil.saveUsualAction("setting_about_djb")
            startActivity(Intent(this, AboutActivity::class.java))
        }

        llVersion.setOnClickListener {
            presenter.checkAppUpdate()
        }

        // Three cases: connected with a known bean opens the upgrade path at once; connected
        // without a bean queries the printer first; disconnected shows the device dialog with its
        // own message.
        llFirmware.setOnClickListener @SingleClick(1000) {
            UsualActionModelUtil.saveUsualAction("setting_firmware_version")
            if (ConnectionManager.getInstance().isConnected()) {
                firmware?.let {
                    startFirmwareUpgrade()
                } ?: run {
                    // handleFirmware opens the upgrade dialog only when its isUpdate argument is
                    // true. The printer is asked on IO, as in onStart.
                    GlobalScope.launch(Dispatchers.Main) {
                        presenter.checkFirmwareUpgrade(
                            withContext(Dispatchers.IO) { PrinterUtil.getHardwareVersion() },
                            withContext(Dispatchers.IO) { PrinterUtil.getSoftwareVersion() },
                            true
                        )
                    }
                }
            } else {
                showDeviceDialog("app00150")
            }
        }

        llLanguage.setOnClickListener {
            startActivity(Intent(this, LanguageActivity::class.java))
        }

        llPrivacPolicy.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("title", "app00281")
            intent.putExtra("url", "http://h5.printer.example/#/agree?type=2&lang=" + AppEventManager.getInstance().language)
            startActivity(intent)
        }

        // The three density buttons share this lambda. State, colours and prefs change only when
        // the printer returns 0. For example, tapping tvDensity3 with result 0 sets density to 3,
        // highlights tvDensity3 and saves 3.
        val setDensity: (Int) -> Unit = { value ->
            UsualActionModelUtil.saveUsualAction("setting_print_density")
            if (ConnectionManager.getInstance().isConnected()) {
                GlobalScope.launch(Dispatchers.Main) {
                    val result = withContext(Dispatchers.IO) { PrinterUtil.setDensity(value) }
                    // a non-zero result means the printer rejected the density
                    if (result != 0) {
                        ToastUtils.show("app00151")
                    } else {
                        density = value
                        updateDensityColors(value)
                        // The key is the printer's name, the one every reader of the density uses.
                        PrefsUtil.putInt(UnitUtil.densityKey(ConnectionManager.getInstance().deviceName), density)
                    }
                }
            } else {
                showDeviceDialog()
            }
        }

        tvDensity1.setOnClickListener { setDensity(1) }
        tvDensity2.setOnClickListener { setDensity(2) }
        tvDensity3.setOnClickListener { setDensity(3) }

        tvVersionName.text = "V" + getVersionName()

        // Only the logout paths set llUser to GONE, so a logged-in user sees it here.
        if (UserManager.isLogin()) {
            llUser.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Reading transmissionDialog creates it lazily on the first onStart; skipping while it
        // shows means no printer queries run during a firmware transfer.
        if (!transmissionDialog.isShowing) {
            if (ConnectionManager.getInstance().isConnected()) {
                GlobalScope.launch(Dispatchers.Main) {
                    val hardwareVersion = withContext(Dispatchers.IO) { PrinterUtil.getHardwareVersion() }
                    val softwareVersion = withContext(Dispatchers.IO) { PrinterUtil.getSoftwareVersion() }
                    // No true flag is passed here, so handleFirmware only records the bean and
                    // refreshes the badge without opening the upgrade dialog.
                    presenter.checkFirmwareUpgrade(hardwareVersion, softwareVersion)
                    val value = withContext(Dispatchers.IO) { PrinterUtil.getPrintDensity() }
                    // fall back to the density saved for this printer
                    density = if (value > 0) {
                        value
                    } else {
                        PrefsUtil.getInt(UnitUtil.densityKey(ConnectionManager.getInstance().deviceName), 2)
                    }
                    updateDensityColors(density)
                }
            }
            // Runs at once, outside the coroutine, so it may still see the previous firmware bean;
            // when disconnected it clears the version text and badge.
            resetFirmwareView()
        }
    }

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun getAppCompatActivity() = this

    /**
     * Repeats the logout row's steps with a different toast key.
     */
    override fun onLogout() {
        UserManager.logout()
        llUser.visibility = View.GONE
        RxBus.getInstance().post("logout")
        ToastUtils.show("app00307")
    }

    override fun configureFlags() {
        super.configureFlags()
        setFullScreen(false)
        setStatusBarTransparent(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_setting
    }

    /**
     * Stores the bean before refreshing, so the badge reflects the new isUpdate value.
     */
    override fun handleFirmware(bean: FirmwareBean, isUpdate: Boolean) {
        firmware = bean
        resetFirmwareView()
        if (isUpdate) {
            startFirmwareUpgrade()
        }
    }

    /**
     * 开始固件升级
     */
    private fun startFirmwareUpgrade() {
        // Only isUpdate == 1 opens the dialog. A null firmware makes the test null != 1, so it
        // shows the toast. The string UpdateDialog passes to call goes through showCountdownDialog
        // to startFirmwareUpdate.
        if (firmware?.isUpdate == 1) {
            firmware?.let { bean ->
                UpdateDialog(
                    bean.url,
                    bean.version,
                    bean.description,
                    this,
                    isAppUpdate = false
                ).apply {
                    call = {
                        showCountdownDialog(it)
                    }
                    show()
                }
            }
        } else {
            ToastUtils.show("app00163")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun resetFirmwareView() {
        // The badge is set before the IO read; a "-1" result leaves the previous version text in
        // place.
        if (ConnectionManager.getInstance().isConnected()) {
            GlobalScope.launch(Dispatchers.Main) {
                ivNew.visibility = if (firmware?.isUpdate == 1) View.VISIBLE else View.GONE
                val result = withContext(Dispatchers.IO) { PrinterUtil.getSoftwareVersion() }
                if (result != "-1") {
                    tvFirmwareVersionName.text = "V${result}"
                }
            }
        } else {
            tvFirmwareVersionName.text = ""
            ivNew.visibility = View.GONE
        }
    }

    /**
     * One lazily built loading dialog, shared by the onStart check and the transfer.
     */
    private val transmissionDialog: CustomDialog by lazy {
        LoadingDialogHelper(this).apply { setMessage("app00148") }.dialog
    }

    /**
     * 开始固件升级
     */
    private fun startFirmwareUpdate(upgrade: String) {
        // Made non-cancelable so back cannot hide it mid-transfer; both callbacks dismiss it.
        transmissionDialog.setCancelable(false)
        transmissionDialog.show()

        // The callbacks touch views and the dialog, so each one moves to the UI thread with
        // runOnUiThread.
        Thread {
            PrinterUtil.updateFirmware(
                upgrade, firmware?.md5 ?: "",
                object : UpDateDeviceSoftWareCallback {
                    override fun onUpgradeSuccess() {
                        runOnUiThread {
                            // Clears the queue and refreshes the firmware view before the dialog
                            // closes, the same as in the abnormal case.
                            PrinterUtil.clearQueue()
                            resetFirmwareView()
                            transmissionDialog.dismiss()
                            showErrorDialog("app00152")
                        }
                    }

                    override fun onUpgradeProgress(progress: String?) {
                    }

                    override fun onUpdateAbnormal(code: Int) {
                        runOnUiThread {
                            PrinterUtil.clearQueue()
                            resetFirmwareView()
                            transmissionDialog.dismiss()
                            // Codes 0 to 9 each map to their own key, and any other code maps to
                            // "app00162". For example, code 4 gives "app00156" and code 12 gives
                            // "app00162". Code 0 uses the same key as success.
                            showErrorDialog(
                                when (code) {
                                    0 -> "app00152"
                                    1 -> "app00153"
                                    2 -> "app00154"
                                    3 -> "app00155"
                                    4 -> "app00156"
                                    5 -> "app00157"
                                    6 -> "app00158"
                                    7 -> "app00159"
                                    8 -> "app00160"
                                    9 -> "app00161"
                                    else -> "app00162"
                                }
                            )
                        }
                    }
                }
            )
        }.start()
    }

    /**
     * Also used for the success message; its single button only dismisses.
     */
    private fun showErrorDialog(message: String) =
        AlertDialogHelper(this).Builder()
            .setCancelable(false)
            .setMessage(message)
            .setPositiveButton(DialogDismissClickListener, "app00016")
            .build()
            .show()

    /**
     * The negative button only dismisses; the positive button dismisses and then opens
     * DeviceActivity.
     */
    private fun showDeviceDialog(message: String = "app00166") =
        AlertDialogHelper(this).Builder()
            .setCancelable(false)
            .setMessage(message)
            .setNegativeButton(DialogDismissClickListener, "app00015")
            .setPositiveButton(DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                startActivity(Intent(this, DeviceActivity::class.java))
            }, "app00085")
            .build()
            .show()

    @SuppressLint("ResourceAsColor")
    private fun updateDensityColors(selectedDensity: Int) {
        // The selected option gets color_0d53ff and the other two get color_999999. Any value
        // outside 1 to 3 leaves all colours as they are; for example, 2 highlights tvDensity2.
        when (selectedDensity) {
            1 -> {
                tvDensity1.setTextColor(resources.getColor(R.color.color_0d53ff))
                tvDensity2.setTextColor(resources.getColor(R.color.color_999999))
                tvDensity3.setTextColor(resources.getColor(R.color.color_999999))
            }
            2 -> {
                tvDensity2.setTextColor(resources.getColor(R.color.color_0d53ff))
                tvDensity1.setTextColor(resources.getColor(R.color.color_999999))
                tvDensity3.setTextColor(resources.getColor(R.color.color_999999))
            }
            3 -> {
                tvDensity3.setTextColor(resources.getColor(R.color.color_0d53ff))
                tvDensity2.setTextColor(resources.getColor(R.color.color_999999))
                tvDensity1.setTextColor(resources.getColor(R.color.color_999999))
            }
        }

    }

    /**
     * tvRight only closes the dialog; tvLeft closes it and then asks the presenter to cancel the
     * account.
     */
    private fun showConfirmDialog() {
        val dialog = CustomDialogBuilder(this).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setLayout(R.layout.dialog_confirm)
            setDimAmount(0.5f)
            setWidthRatio(0.8f)
            setHeight(-2)
        }.build()
        dialog.findViewById<TextView>(R.id.tvRight).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvLeft).setOnClickListener {
            dialog.dismiss()
            presenter.cancelAccount()
        }
        dialog.show()
    }

    /**
     * The upgrade string is kept in the click closure until the countdown ends and the user
     * confirms.
     */
    private fun showCountdownDialog(upgrade: String) {
        val dialog = CustomDialogBuilder(this).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setLayout(R.layout.dialog_countdown)
            setWidthRatio(0.8f)
            setDimAmount(0.5f)
            setHeight(-2)
        }.build()

        dialog.findViewById<LanguageTextView>(R.id.tv_message).setText("app00164")

        dialog.findViewById<LanguageTextView>(R.id.tv_positive).setOnClickListener {
            dialog.dismiss()
            startFirmwareUpdate(upgrade)
        }

        // Set after setOnClickListener, because Android's setOnClickListener marks the view
        // clickable; in the reverse order the button would start enabled.
        dialog.findViewById<LanguageTextView>(R.id.tv_positive).isClickable = false

        dialog.show()

        // Started after show; the timer finds tv_positive again in this dialog, shows the seconds
        // left and re-enables it after 10000 ms.
        DialogCountdownTimer(dialog, 10000L, 1000L).start()
    }
}
