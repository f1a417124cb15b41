/*
 * Drives the home screen of a label-printing app: the user edits text on a label template in a
 * horizontal or vertical print view, picks paper sizes and copy counts, and sends the label to a
 * Bluetooth printer. Print requests go through rfidCheck, which reads the consumable tag from the
 * printer and, when needed, asks the presenter to validate it. The request then reaches startPrint
 * either directly or through the consumable's restriction strategy. showPrintingStatus puts the
 * screen into printing state, and resetPrintStatus undoes it and records the finished job.
 * onViewCreated subscribes to RxBus printer events, a Bluetooth listener and a broadcast receiver,
 * and onDestroyView releases each of them.
 */
package com.android.jcdjq.ui

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.android.jcdjq.R
import com.android.jcdjq.bean.FirmwareBean
import com.android.jcdjq.bean.LabelBean
import com.android.jcdjq.bean.RfidInfoBean
import com.android.jcdjq.bean.ShopFirstPurchaseBean
import com.android.jcdjq.bean.SymbolBean
import com.android.jcdjq.bean.TemplateBean
import com.android.jcdjq.bean.UpperShelfBean
import com.android.jcdjq.bean.UserTemplateBean
import com.android.jcdjq.bean.device.PrinterRfidBean
import com.android.jcdjq.bean.print.PrintBean
import com.android.jcdjq.db.PrintActionModelUtil
import com.android.jcdjq.db.UsualActionModelUtil
import com.android.jcdjq.presenter.MainFragmentPresenter
import com.android.jcdjq.ui.layout.InputWordLayout
import com.android.jcdjq.ui.layout.KeyboardLayout
import com.android.jcdjq.ui.layout.Layout
import com.android.jcdjq.ui.layout.PaperLayout
import com.android.jcdjq.ui.layout.PrintCopiesLayout
import com.android.jcdjq.ui.layout.SymbolLayout
import com.android.jcdjq.print.BaseItemView
import com.android.jcdjq.print.HorizontalTextItemView
import com.android.jcdjq.print.PrintView
import com.android.jcdjq.ui.shop.ShopWebActivity
import com.bumptech.glide.Glide
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.pelvalor.languagelibrary.LanguageTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CustomDialog
import unnamed.AlertType
import unnamed.BaseMvpQuickFragment
import unnamed.BluetoothListener
import unnamed.ConnectionManager
import unnamed.CustomDialogBuilder
import unnamed.AlertDialogHelper
import unnamed.DpUtil
import unnamed.GuideHelper
import unnamed.IntentBuilder
import unnamed.LanguageUtil
import unnamed.LoadingDialogHelper
import unnamed.Logger
import unnamed.PermissionRequester
import unnamed.PrefsUtil
import unnamed.PrintContract
import unnamed.PrintRfidCache
import unnamed.PrinterCallbacks
import unnamed.PrinterUtil
import unnamed.RxBus
import unnamed.ShopUrlProvider
import unnamed.ToastUtils
import unnamed.UnitUtil
import unnamed.UpdateDialog
import unnamed.UserManager

/**
 * 首页主界面
 */
class MainFragment : BaseMvpQuickFragment(), PrintContract {

    /**
     * Subscription to battery-level events that updates ivDevice; disposed in onDestroyView so no
     * update reaches a destroyed view.
     */
    private var deviceDisposable: Disposable? = null
    /**
     * Subscription that runs the firmware check on each printer state event.
     */
    private var firmwareDisposable: Disposable? = null
    /**
     * Subscription that hands printer results to RfidResultHandler.
     */
    private var rfidDisposable: Disposable? = null
    /**
     * Help dialog built by showHelpDialog; replaced on every call so the close icon's listener
     * reaches the latest one.
     */
    internal var dialog: CustomDialog? = null
    internal val presenter = MainFragmentPresenter(this)
    /**
     * Resolved only on first use, in startPrint, so the host activity is looked up after the
     * fragment is attached.
     */
    private val vibrator by lazy { getAppCompatActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }    //震动器
    override fun getLayoutId(): Int = R.layout.fragment_main
    /**
     * Pages printed in the current job: zeroed by showPrintingStatus, set from each
     * onPrintProgress, and read by resetPrintStatus, which records a print action only when it is
     * above zero.
     */
    private var printCount = 1
    /**
     * Layout mode: 2 shows the horizontal print view and 1 the vertical one, matching the
     * ic_layout_horizontal and ic_layout_vertical icons set with each change.
     */
    private var orientation = 2

    /**
     * Progress dialog for firmware transfer, built once on first use and reused by
     * upgradeFirmware, which shows it and dismisses it from the update callbacks.
     */
    private val transmissionDialog by lazy {
        LoadingDialogHelper(getAppCompatActivity()).run {
            setMessage("app00148")
            dialog
        }
    }

    /**
     * Releases everything onViewCreated registered; the receiver must have been registered there,
     * because Android throws when unregistering an unknown receiver.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        deviceDisposable?.let { if (!it.isDisposed) it.dispose() }
        firmwareDisposable?.let { if (!it.isDisposed) it.dispose() }
        rfidDisposable?.dispose()
        getAppCompatActivity().unregisterReceiver(homeKeyEventReceiver)
        ConnectionManager.getInstance().bluetoothState.removeListener(bluetoothStateListener)
    }

    /**
     * The once-label entry and the first-purchase icon are re-evaluated each time the fragment
     * comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        updateOnceLabelVisibility()
        presenter.loadShopFirstPurchase()
    }

    /**
     * 按下取消按钮
     */
    internal fun cancelPrint() {
        // Shows a loading dialog on the main thread and runs CancelPrintCoroutine on the IO
        // dispatcher. Only after it returns is the dialog dismissed and the idle UI restored.
        // resetPrintStatus still records the job if some pages were printed.
        GlobalScope.launch(Dispatchers.Main) {
            val loadingDialog = LoadingDialogHelper(getAppCompatActivity())
            loadingDialog.setMessage("app00136")
            loadingDialog.show()
            withContext(Dispatchers.IO) { CancelPrintCoroutine().execute() }
            loadingDialog.dismiss()
            resetPrintStatus("cancelPrint")
        }
    }

    /**
     * Routes alerts raised by print items to whichever panel is on screen; a tap on a horizontal
     * text item opens the keyboard for that item.
     */
    private val itemViewListener = object : BaseItemView.OnPrintItemClickListener {

        override fun onHorizontalTextItemClick(itemView: HorizontalTextItemView) {
            showKeyboard(itemView)
        }

        override fun onItemClick(type: AlertType) {
            when (type) {
                // Panels are checked in the order keyboard, time, date, quick input, symbol; the
                // first one showing displays the alert, and with none showing the keyboard shows
                // it.
                AlertType.TEXT_EXCEEDED_ALERT -> {    //拖动TextView
                    when {
                        keyboardLayout.isShowing() ->
                            keyboardLayout.showAlert(type)
                        timeLayout.isShowing() ->
                            timeLayout.showAlert(type)
                        dateLayout.isShowing() ->
                            dateLayout.showAlert(type)
                        inputWordLayout.isShowing() ->
                            inputWordLayout.showAlert(type)
                        symbolLayout.isShowing() ->
                            symbolLayout.showAlert(type)
                        else ->
                            keyboardLayout.showAlert(type)
                    }
                }
                AlertType.TEXTSIZE_CHANGE_ALERT -> {  //TextView尺寸大小改变
                    textStyleLayout.showAlert(type)
                }
                else -> {
                }
            }
        }
    }

    /** 蓝牙状态监听事件 */
    private val bluetoothStateListener = object : BluetoothListener {
        // Closing the device and losing the connection are both handled as a disconnect.
        override fun onDeviceClosed(device: BluetoothDevice?) {
            super.onDeviceClosed(device)
            onDisconnected()
        }

        override fun onConnectionLost(device: BluetoothDevice?) {
            super.onConnectionLost(device)
            onDisconnected()
        }

        // A new connection restores the idle print controls through resetUI.
        override fun onDeviceConnected(device: BluetoothDevice) {
            super.onDeviceConnected(device)
            resetUI()
        }

        override fun onDisconnected() {
            super.onDisconnected()
            // Resets the cached printer tag through PrintRfidCache and removes the battery icon
            // that the ElectricityEvent subscription shows.
            PrintRfidCache.setPrinterRfid()
            ivDevice.setImageResource(0)
            ivDevice.visibility = View.GONE
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun updateCellImages() {
        // The two column icons always mirror each other: in dual style iv1Cell is checked and
        // iv2Cell unchecked, otherwise the reverse.
        iv1Cell.setImageResource(if (horizontalPrintView.isDualStyle()) R.drawable.set_verticalgrid_check else R.drawable.set_verticalgrid_unchecked)
        if (horizontalPrintView.isDualStyle()) {
            iv2Cell.setImageResource(R.drawable.set_horizontalgrid_unchecked)
        } else {
            iv2Cell.setImageResource(R.drawable.set_horizontalgrid_check)
        }

    }

    /** 多任务键广播接收器 */
    private val homeKeyEventReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                //代表按了最近任务键
                if (intent != null && intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS && intent.getStringExtra("reason") == "recentapps") {
                    resetEditors()
                }
            }
        }

    /**
     * 关闭所有编辑面板
     */
    internal fun resetEditors() {
        // Hides the style and paper panels and the keyboard; refreshKeyboard(false) also calls
        // clearAllText on the horizontal print view.
        textStyleLayout.dismiss()
        paperLayout.dismiss()
        refreshKeyboard(false)
    }

    private fun setupListeners() {
        // 点击打开侧边栏
        ivDrawer.setOnClickListener {
            // Records the sidebar tap as a usual action before closing open panels and toggling
            // the drawer.
            UsualActionModelUtil.saveUsualAction("home_sidebar")
            resetEditors()
            getAppCompatActivity().toggleDrawer()
        }

        // 点击打开纸张尺寸栏
        llPaper.setOnClickListener {
            resetEditors()
            // Reopens the paper panel through setupPaperLayout, which rebinds all its callbacks,
            // unless the panel still reports showing.
            if (!paperLayout.isShowing()) {
                setupPaperLayout()
            }
        }

        // 点击打开连接蓝牙栏
        llDevice.setOnClickListener(ConnectClickListener(this@MainFragment))

        // 点击扫码
        ivScan.setOnClickListener(ScanClickListener(this@MainFragment))

        // 点击打开容器
        container.setOnClickListener {
            resetEditors()
        }

        // 模板列点击
        val onItem = {
            if (textStyleLayout.isShowing()) {
                horizontalPrintView.currentItemView?.let { showKeyboard(it) }
            } else if (horizontalPrintView.isTextEmpty) {
                horizontalPrintView.switchElement(itemViewListener)
                updateCellImages()
            } else {
                keyboardLayout.showAlert(AlertType.COLIMNS_ALERT)
            }
        }
        // iv1Cell acts only when the layout is not dual and iv2Cell only when it is, so tapping
        // the already selected icon does nothing.
        iv1Cell.setOnClickListener {
            if (!horizontalPrintView.isDualStyle()) {
                onItem()
            }
        }
        iv2Cell.setOnClickListener {
            if (horizontalPrintView.isDualStyle()) {
                onItem()
            }
        }

        // 点击更换为横式打印
        verticalPrintView.setOnClickListener {
            // orientation stays 1 here, so when the keyboard is later dismissed updatePrintView
            // shows the vertical preview again.
            cvVerticalPrintView.visibility = View.GONE
            cvHorizontalPrintView.visibility = View.VISIBLE
            horizontalPrintView.focusFirstItem()
        }

        // 点击判断横向打印还是 纵向打印
        ivOrientation.setOnClickListener {
            // Marks the orientation button as clicked; the red dot is hidden now and, through the
            // check in onViewCreated, on later launches.
            PrefsUtil.putBoolean("is_first_click_orientation", true)
            ivOrientationRedEllipse.visibility = View.GONE
            // From vertical (1) it fades back to horizontal. From horizontal, the first switch
            // shows a tip dialog whose buttons both call updatePrintView(true); later switches
            // build the vertical preview immediately.
            if (orientation == 1) {
                ivOrientation.setImageResource(R.drawable.ic_layout_horizontal)
                cvVerticalPrintView.fadeOut()
                cvHorizontalPrintView.fadeIn()
                orientation = 2
            } else {
                ivOrientation.setImageResource(R.drawable.ic_layout_vertical)
                orientation = 1
                val isTips = PrefsUtil.getBoolean("is_tips_vertical_text", false)
                if (!isTips) {
                    refreshKeyboard(false)
                    showVerticalTextTips()
                } else {
                    updatePrintView(initialPrintView = true)
                }
            }
        }

        // 点击打印
        ivPrint.setOnClickListener(PrintLabelClickListener(this@MainFragment))

        //长按打开最近打印页面
        ivPrint.setOnLongClickListener {
            // Long press opens LatelyActivity; returning true consumes the press so the click
            // listener does not also print.
            startActivity(Intent(context, LatelyActivity::class.java))
            true
        }

        //点击缩放背景
        ivPrint.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Swaps to pressed artwork on ACTION_DOWN and back on ACTION_UP; returning false
                // leaves the event to the click and long-click listeners.
                rlPrintBg.background =
                    getAppCompatActivity().getDrawable(R.drawable.bg_toupright_shawway_yellow2)
                ivPrint.setImageResource(R.drawable.btn_printing)
            } else if (event.action == MotionEvent.ACTION_UP) {
                rlPrintBg.background =
                    getAppCompatActivity().getDrawable(R.drawable.bg_toupright_shawway_yellow)
                ivPrint.setImageResource(R.drawable.ic_print)
            }
            false
        }

        // 点击减少打印份数
        ivReduce.setOnClickListener {
            // Decrements the copy count with a floor of 1: "3" becomes "2", and "1" stays "1".
            tvPrintSize.text = if (Integer.parseInt(tvPrintSize.text.toString()) > 1) {
                (Integer.parseInt(tvPrintSize.text.toString()) - 1).toString()
            } else {
                "1"
            }
        }

        // 点击增加打印份数
        ivAdd.setOnClickListener {
            // Increments with a ceiling of 99: "98" becomes "99", and "99" stays "99" because 100
            // reaches the limit.
            tvPrintSize.text = if (Integer.parseInt(tvPrintSize.text.toString()) + 1 >= 100) {
                "99"
            } else {
                (Integer.parseInt(tvPrintSize.text.toString()) + 1).toString()
            }
        }

        // 点击打开配置打印份数的界面
        tvPrintSize.setOnClickListener {
            setupPrintCopies()
        }

        // 点击打开配置打印份数的界面
        tvPrintCount.setOnClickListener {
            setupPrintCopies()
        }

        // 点击停止打印
        llStopPrint.setOnClickListener(CancelClickListener(this@MainFragment))
        //点击停止打印背景
        llStopPrint.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Same pressed-state swap as the print button, applied to the stop button and its
                // frame.
                rlStopPrintBg.background =
                    getAppCompatActivity().getDrawable(R.drawable.yl_r5_border_gray3)
                llStopPrint.background =
                    getAppCompatActivity().getDrawable(R.drawable.ic_s15_gray)
            } else if (event.action == MotionEvent.ACTION_UP) {
                rlStopPrintBg.background =
                    getAppCompatActivity().getDrawable(R.drawable.yl_r5_border_gray2)
                llStopPrint.background =
                    getAppCompatActivity().getDrawable(R.drawable.ic_s15_white)
            }
            false
        }
        // 点击打开或关闭单张标签
        tvOnceLabel.setOnClickListener(OnceLabelClickListener(this@MainFragment))
        // 点击跳转到商城购买
        ivBuy.setOnClickListener {
            // Logged-out users go to login. Otherwise the presenter checks the current template's
            // one_code, and showUpperShelf either opens the shop page or shows a toast.
            if (!UserManager.isLogin()) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                presenter.checkUpperShelf(horizontalPrintView.getCurrentTemplate()!!.one_code)
            }
        }

    }

    private fun updateOnceLabelVisibility() {
        // Also gates the first-purchase icon, which showShopFirstPurchase shows only when
        // once-label is enabled.
        llOnceLabel.visibility = if (LanguageUtil.isOnceLabelEnabled()) View.VISIBLE else View.GONE
    }

    private fun resetUI() {
        // Restores the same idle controls as resetPrintStatus but records nothing; the changes run
        // on the main dispatcher whatever thread calls this.
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log("resetPrintStatus")
            if (onceLabelLayout.isShowing()) {
                onceLabelLayout.dismiss()
            }
            rlTitle.visibility = View.VISIBLE
            rlStopPrint.visibility = View.GONE
            rlPrint.visibility = View.VISIBLE
            getAppCompatActivity().unlockDrawer()
            tvOnceLabel.isEnabled = true
            horizontalPrintView.isEnabled = true
            verticalPrintView.isEnabled = true
            ivPrint.isEnabled = true
            rlPrintBg.background =
                getAppCompatActivity().getDrawable(R.drawable.bg_toupright_shawway_yellow)
            ivPrint.setImageResource(R.drawable.ic_print)
        }
    }

    /**
     * 配置键盘
     */
    fun refreshKeyboard(show: Boolean = true) {
        if (show) {
            keyboardLayout.show()
        } else {
            keyboardLayout.dismiss()
        }
        // clearAllText runs whether the keyboard opens or closes.
        horizontalPrintView.clearAllText()
    }

    fun updateBuyButton(show: Boolean) {
        // Visibility is set before reloading first-purchase data, because showShopFirstPurchase
        // reads ivBuy.visibility to decide whether to show the icon.
        ivBuy.visibility = if (show) View.VISIBLE else View.GONE
        paperLayout.setTypeAdapterEnabled(show)
        presenter.loadShopFirstPurchase()
    }

    /**
     * 重置模板
     */
    fun updatePrintView(initialPrintView: Boolean = false) {
        // With initialPrintView the switch is animated; otherwise the horizontal card is hidden at
        // once. The vertical view is refilled from the horizontal view's template, and keeps its
        // previous content if buildTemplate returns null.
        if (initialPrintView) {
            cvHorizontalPrintView.fadeOut()
            cvVerticalPrintView.fadeIn()
        } else {
            cvHorizontalPrintView.visibility = View.GONE
            cvVerticalPrintView.visibility = View.VISIBLE
        }
        horizontalPrintView.buildTemplate()?.let {
            verticalPrintView.loadTemplate(it)
        }
    }

    override fun onViewCreated(view: View) {
        setupListeners()
        // Battery levels 1 to 3 pick the matching icon; any other level, including 0, shows
        // ic_battery4. The icon is made visible on each event and hidden again on disconnect.
        deviceDisposable = RxBus.getInstance().subject
            .ofType(PrinterCallbacks.ElectricityEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                ivDevice.visibility = View.VISIBLE

                val id = when (event.level) {
                    1 -> R.drawable.ic_battery1
                    2 -> R.drawable.ic_battery2
                    3 -> R.drawable.ic_battery3
                    else -> R.drawable.ic_battery4
                }
                ivDevice.setImageResource(id)
            }

        // Every printer state event triggers a firmware check; onViewCreated posts one itself when
        // a printer is already connected.
        firmwareDisposable = RxBus.getInstance().subject
            .ofType(PrinterCallbacks.PrinterStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter.checkFirmwareUpdate()
            }
        rfidDisposable = RxBus.getInstance().subject
            .ofType(PrinterCallbacks.Result::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RfidResultHandler(this))
        ivOrientation.setImageResource(R.drawable.ic_layout_horizontal)
        // 初次点击区域
        val firstClick = PrefsUtil.getBoolean("is_first_click_orientation", false)
        if (firstClick) ivOrientationRedEllipse.visibility = View.GONE

        // When a printer is already connected at start, reads its tag and posts a state event so
        // the firmware subscription above runs; the subscriptions must be in place before this
        // post.
        if (ConnectionManager.getInstance().isConnected()) {
            PrinterUtil.getPrinterRfid()
            RxBus.getInstance().post(PrinterCallbacks.PrinterStateEvent(1))
        }

        // Deferred with post until the print view is laid out. The default template then shows at
        // once, and the presenter may replace it with the user's default template when signed in,
        // or the last printed one when signed out.
        horizontalPrintView.post {
            //获取模板
            horizontalPrintView.showDefaultTemplate(itemViewListener)
            tvPaperName.text = horizontalPrintView.getCurrentTemplate()?.size_name
            updateCellImages()
            if (UserManager.isLogin()) {
                presenter.loadDefaultTemplate()
            } else {
                presenter.loadLastPrintTemplate()
            }
        }
        // 监听蓝牙连接事件
        ConnectionManager.getInstance().bluetoothState.addListener(bluetoothStateListener)
        // 多任务键监听
        getAppCompatActivity().registerReceiver(
            homeKeyEventReceiver,
            IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        )
        // 显示教学
        GuideHelper.show(getAppCompatActivity(), container)
    }

    /**
     * All three presenter results go through showTemplate.
     */
    override fun showUserTemplate(bean: UserTemplateBean) {
        showTemplate(bean)
    }

    override fun showLoadedTemplate(bean: TemplateBean) {
        showTemplate(bean)
    }

    override fun showSavedTemplate(bean: TemplateBean) {
        showTemplate(bean)
    }

    override fun printLabel(bean: LabelBean) {
        // A printer state other than 1 goes straight to the tag check; state 1 first asks for
        // confirmation, and confirming queries the tag info with the cached tag.
        if (PrinterUtil.getPrinterState() != 1) {
            rfidCheck(bean)
        } else {
            buildPrintConfirmDialog()
        }
    }

    /**
     * @param bean 服务器端返回的 rfid 详细信息
     * @param printerRfidBean 设备返回的 rfid 信息
     * @param rfidBean 单张标签，可为空
     */
    override fun rfidPrint(bean: RfidInfoBean, printerRfidBean: PrinterRfidBean, rfidBean: LabelBean?) {
        Logger.log("rfid 服务器id: ${bean.id}  id 为0 表示耗材不合法, -1 表示请求异常  纸张状态: ${bean.use_status}")
        // Allowed count is the larger of allow_number_edit and allow_number, falling back to the
        // printer's allPaperMetres when that is zero or less; for example 0 and 50 give 50, while
        // 0 and 0 give the device figure.
        val allPaperMetres = if (bean.allow_number_edit > bean.allow_number) {
            bean.allow_number_edit
        } else {
            bean.allow_number
        }.let { if (it <= 0) printerRfidBean.allPaperMetres else it }
        Logger.log("rfid 耗材超出限制，最大张数： $allPaperMetres, 当前打印张数服务器数据: ${bean.print_number}, 当前打印张数机器数据: ${printerRfidBean.usedPaperMetres}")
        // Used count is the larger of the server's print_number and the device's usedPaperMetres.
        // Normal printing needs allowed ≥ used, a non-zero server id and a use_status other than
        // 1; allowed 50 with server 30 and device 40 passes. Any failure shows tvPaperError and
        // prints under the restriction strategy instead. Nothing prints if buildTemplate returns
        // null.
        horizontalPrintView.buildTemplate()?.let { template ->
            val maxPrintLabelNumber =
                if (bean.print_number > printerRfidBean.usedPaperMetres) bean.print_number else printerRfidBean.usedPaperMetres
            if (allPaperMetres >= maxPrintLabelNumber && bean.id != 0 && bean.use_status != 1) {
                tvPaperError.visibility = View.GONE
                // Copies come from the counter and density from the per-device preference, default
                // 2.
                startPrint(
                    template,
                    Integer.parseInt(tvPrintSize.text.toString()),
                    PrefsUtil.getInt(
                        UnitUtil.densityKey(ConnectionManager.getInstance().deviceName),
                        2
                    ),
                    rfidBean
                )
            } else {
                tvPaperError.visibility = View.VISIBLE
                printWithRfidStrategy(template, rfidBean)
            }
        }
    }

    /**
     * Shows the update dialog; the flow continues in showUpgradeDialog once the file has been
     * downloaded.
     */
    override fun onFirmwareUpdate(firmware: FirmwareBean, forceUpdate: Boolean) {
        showFirmwareUpdate(firmware)
    }

    override fun showShopFirstPurchase(bean: ShopFirstPurchaseBean) {
        // The promotional icon appears only when all three hold: first purchase, once-label
        // enabled and buy button visible; otherwise the image is cleared.
        if (bean.is_first == 1 && LanguageUtil.isOnceLabelEnabled() && ivBuy.visibility == View.VISIBLE) {
            Glide.with(this).load(bean.home_icon.path).into(ivFirstPurchase)
        } else {
            ivFirstPurchase.setImageResource(0)
        }
    }

    override fun showUpperShelf(bean: UpperShelfBean) {
        if (bean.isUpperShelf()) {
            // The shop page URL is built from the template's one_code.
            val intent = Intent(context, ShopWebActivity::class.java)
            intent.putExtra("url", ShopUrlProvider.getUrl(bean.one_code))
            startActivity(intent)
        } else {
            ToastUtils.show("app00288")
        }
    }

    @SuppressLint("SetTextI18n")
    fun showTemplate(bean: TemplateBean) {
        // User templates flagged as old data are ignored, leaving the current template and layout
        // unchanged.
        if (bean is UserTemplateBean && bean.is_old_data == 1) {
            return
        }
        tvPaperName.text = bean.size_name
        val params = cvHorizontalPrintView.layoutParams as RelativeLayout.LayoutParams
        // Card corner radius and side margins depend on label width: 22 gives 22dp radius and 40dp
        // margins, 30 gives 20 and 25, 40 gives 14 and 20, and 50 or any other width gives 10 and
        // 15. Because the width is compared as a Float, 30.5 falls to the last case.
        when (bean.width.toFloat()) {
            22f -> {
                cvHorizontalPrintView.radius = DpUtil.dp(22).toFloat()
                cvVerticalPrintView.radius = DpUtil.dp(22).toFloat()
                params.leftMargin = DpUtil.dp(40)
                params.rightMargin = DpUtil.dp(40)
            }
            30f -> {
                cvHorizontalPrintView.radius = DpUtil.dp(20).toFloat()
                cvVerticalPrintView.radius = DpUtil.dp(20).toFloat()
                params.leftMargin = DpUtil.dp(25)
                params.rightMargin = DpUtil.dp(25)
            }
            40f -> {
                cvHorizontalPrintView.radius = DpUtil.dp(14).toFloat()
                cvVerticalPrintView.radius = DpUtil.dp(14).toFloat()
                params.leftMargin = DpUtil.dp(20)
                params.rightMargin = DpUtil.dp(20)
            }
            50f -> {
                cvHorizontalPrintView.radius = DpUtil.dp(10).toFloat()
                cvVerticalPrintView.radius = DpUtil.dp(10).toFloat()
                params.leftMargin = DpUtil.dp(15)
                params.rightMargin = DpUtil.dp(15)
            }
            else -> {
                cvHorizontalPrintView.radius = DpUtil.dp(10).toFloat()
                cvVerticalPrintView.radius = DpUtil.dp(10).toFloat()
                params.leftMargin = DpUtil.dp(15)
                params.rightMargin = DpUtil.dp(15)
            }
        }
        // A newly shown template always opens in horizontal mode, with the orientation icon reset
        // to match.
        if (orientation == 1) {
            orientation = 2
            ivOrientation.setImageResource(R.drawable.ic_layout_horizontal)
            cvVerticalPrintView.visibility = View.GONE
        }
        cvHorizontalPrintView.layoutParams = params
        cvHorizontalPrintView.visibility = View.GONE
        cvHorizontalPrintView.visibility = View.VISIBLE
        // setTemplate is posted so it runs after the new margins have been applied by layout.
        horizontalPrintView.post {
            horizontalPrintView.setTemplate(bean, itemViewListener)
            updateCellImages()
        }
    }

    /**
     * 触发键盘事件
     */
    private fun showKeyboard(textItem: HorizontalTextItemView) {
        // Each call re-registers every keyboard callback with closures over textItem, so all
        // actions target the item that opened the keyboard. The print view zooms to 0.25 while the
        // keyboard shows and returns to 1.0 on dismiss.
        keyboardLayout.show()
        // Other panels close, and the drawer stays locked until the dismiss listener unlocks it.
        keyboardLayout.setOnShowListener {
            horizontalPrintView.setZoom(0.25f)
            cvHorizontalPrintView.cardElevation = 5.0f
            textStyleLayout.dismiss()
            paperLayout.dismiss()
            llStyle.visibility = View.VISIBLE
            rlOrientation.visibility = View.GONE
            getAppCompatActivity().lockDrawer()
            textItem.focusTextView()
        }
        // The column switch offered by the keyboard does not apply the empty-text check used by
        // the column icons.
        keyboardLayout.setOn2Cell {
            horizontalPrintView.switchElement(itemViewListener)
            updateCellImages()
        }
        keyboardLayout.setOnShowDateLayout {
            showDatePicker(textItem)
        }
        keyboardLayout.setOnShowTimeLayout {
            showTimePicker(textItem)
        }
        keyboardLayout.setOnShowQuickInputLayout {
            // Quick input needs an account: logged-out users lose the keyboard and are sent to
            // login.
            if (!UserManager.isLogin()) {
                refreshKeyboard(false)
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                showInputWordPicker(textItem)
            }
        }
        keyboardLayout.setOnShowSymbolLayout {
            showSymbolPicker(textItem)
        }
        keyboardLayout.setOnShowTextStyle {
            showTextStyleEditor(textItem)
        }
        // In vertical mode dismissing the keyboard rebuilds the vertical preview, so edits made in
        // the horizontal editor reach it.
        keyboardLayout.setOnDismissListener {
            horizontalPrintView.setZoom(1.0f)
            cvHorizontalPrintView.cardElevation = DpUtil.dp(20).toFloat()
            getAppCompatActivity().unlockDrawer()
            horizontalPrintView.clearFocus()
            llStyle.visibility = View.GONE
            rlOrientation.visibility = View.VISIBLE
            if (orientation == 1) {
                updatePrintView()
            }
        }
    }

    private fun showTextStyleEditor(textItem: HorizontalTextItemView) {
        // Loads the item's current alignment, bold, underline, size and typeface into the panel
        // before its listeners are bound.
        textStyleLayout.applyStyle(
            textItem.textGravity,
            textItem.textBold,
            textItem.textUnderline,
            textItem.translate.toPrint(textItem.translate.toPrint(textItem.textSize)),
            textItem.typefaceBean
        )
        // Opening the style panel hides the keyboard and the print bar; closing it brings back the
        // print bar but not the keyboard.
        textStyleLayout.setOnShowListener {
            refreshKeyboard(false)
            rlPrint.visibility = View.INVISIBLE
        }
        // Each setter object writes its change straight to textItem.
        textStyleLayout.onGravity = TextGravitySetter(textItem)
        textStyleLayout.onBold = TextBoldToggle(textItem)
        textStyleLayout.onUnderline = TextUnderlineToggle(textItem)
        textStyleLayout.onTextSizeChangeListener = TextSizeSetter(textItem)
        textStyleLayout.onTypeface = TypefaceBinder(textItem)
        textStyleLayout.setOnDismissListener {
            rlPrint.visibility = View.VISIBLE
        }
    }

    /**
     *  展示时间选择器
     */
    private fun showTimePicker(textItem: HorizontalTextItemView) {
        // The time picker opens only over the keyboard; called otherwise, it opens the keyboard
        // for the item and stops.
        if (!keyboardLayout.isShowing()) {
            showKeyboard(textItem)
            return
        }
        timeLayout.show()
        // On show the keyboard is hidden and the content dimmed. On dismiss the keyboard reopens
        // for the same item and the dim is cleared, so the picker always returns to the keyboard.
        timeLayout.setOnShowListener {
            refreshKeyboard(false)
            rlLayout.setBackgroundColor(
                Color.parseColor("#38000019")
            )
        }
        timeLayout.onTimeListener = TimeInserter(textItem)
        timeLayout.setOnDismissListener {
            showKeyboard(textItem)
            rlLayout.setBackgroundColor(0x00000000)
        }
    }

    /**
     *  展示日期选择器
     */
    private fun showDatePicker(textItem: HorizontalTextItemView) {
        // Same flow as showTimePicker, with DateInserter writing the picked date into textItem.
        if (!keyboardLayout.isShowing()) {
            showKeyboard(textItem)
            return
        }
        dateLayout.show()
        dateLayout.setOnShowListener {
            refreshKeyboard(false)
            rlLayout.setBackgroundColor(
                Color.parseColor("#38000019")
            )
        }
        dateLayout.onDateListener = DateInserter(textItem)
        dateLayout.setOnDismissListener {
            showKeyboard(textItem)
            rlLayout.setBackgroundColor(0x00000000)
        }
    }

    /**
     * 展示快捷选择器
     */
    private fun showInputWordPicker(textItem: HorizontalTextItemView) {
        // Unlike the time and date pickers, quick input opens without checking that the keyboard
        // is showing.
        inputWordLayout.show()
        inputWordLayout.setOnShowListener {
            refreshKeyboard(false)
            rlLayout.setBackgroundColor(
                Color.parseColor("#38000019")
            )
        }
        inputWordLayout.onSelectedInputWordListener = InputWordApplier(textItem)
        inputWordLayout.setOnDismissListener {
            showKeyboard(textItem)
            rlLayout.setBackgroundColor(0x00000000)
        }
        // When the panel reports no data, control returns to the keyboard, which shows
        // QUICK_EMPTY_ALERT.
        inputWordLayout.setOnEmptyDataListener {
            showKeyboard(textItem)
            rlLayout.setBackgroundColor(0x00000000)
            keyboardLayout.showAlert(AlertType.QUICK_EMPTY_ALERT)
        }
    }

    /**
     * 展示符号选择器
     */
    private fun showSymbolPicker(textItem: HorizontalTextItemView) {
        symbolLayout.show()
        symbolLayout.setOnShowListener {
            refreshKeyboard(false)
            rlLayout.setBackgroundColor(
                Color.parseColor("#38000019")
            )
        }
        symbolLayout.setOnSelectedListener {
            // The panel closes only when insertSymbol returns true; otherwise it stays open for
            // another choice.
            if (textItem.insertSymbol(it)) {
                symbolLayout.dismiss()
            }
        }
        symbolLayout.setOnDismissListener {
            showKeyboard(textItem)
            rlLayout.setBackgroundColor(0x00000000)
        }
    }

    /**
     * Non-cancelable tip whose only button dismisses it.
     */
    private fun buildTipDialog(message: String): CustomDialog {
        return AlertDialogHelper(getAppCompatActivity())
            .Builder()
            .setCancelable(false)
            .setTitle(message)
            .setPositiveButton({ dialog, _ ->
                dialog.dismiss()
            }, "app00016")
            .build()
            .show()
    }

    /**
     * Shown when camera permission is refused but not permanently; confirming calls scanQrCode
     * again, which asks for the permission anew.
     */
    private fun buildConfirmDialog(): CustomDialog {
        return AlertDialogHelper(getAppCompatActivity())
            .Builder()
            .setCancelable(false)
            .setTitle("app00138")
            .setNegativeButton({ dialog, _ ->
                dialog.dismiss()
            }, "app00015")
            .setPositiveButton({ dialog, _ ->
                dialog.dismiss()
                scanQrCode()
            }, "app00097")
            .build()
            .show()
    }

    internal fun buildPrintConfirmDialog(): CustomDialog {
        return AlertDialogHelper(getAppCompatActivity())
            .Builder()
            .setCancelable(false)
            .setTitle("app00313")
            .showCancel()
            .setPositiveButton({ dialog, _ ->
                dialog.dismiss()
                // Uses the cached printer tag, or an empty PrinterRfidBean when getPrinterRfid
                // returns null.
                presenter.queryRfidInfo(
                    PrintRfidCache.getPrinterRfid() ?: PrinterRfidBean(),
                    null,
                    true
                )
            }, "app00016")
            .build()
            .show()
    }

    private fun buildDownloadDialog(
        bean: TemplateBean,
        from: Int,
        texts: ArrayList<String>
    ): CustomDialog {
        // Confirming runs downloadTemplate with the same arguments.
        return AlertDialogHelper(getAppCompatActivity())
            .Builder()
            .setCancelable(false)
            .setTitle("app00139")
            .setNegativeButton({ dialog, _ ->
                dialog.dismiss()
            }, "app00015")
            .setPositiveButton({ dialog, _ ->
                dialog.dismiss()
                downloadTemplate(bean, from, texts)
            }, "app00097")
            .build()
            .show()
    }

    /**
     * 展示帮助单
     */
    internal fun showHelpDialog() {
        // Stored in the dialog field so the close icon's listener can dismiss it.
        dialog = CustomDialogBuilder(getAppCompatActivity()).apply {
            setCancelable(false)
            setLayout(R.layout.layout_help_dialog)
            setWidthRatio(0.5f)
            setHeightRatio(0.8f)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }.build()

        dialog?.findViewById<ImageView>(R.id.helpCloseIv)?.setOnClickListener {
            dialog?.dismiss()
        }
        dialog?.show()
    }

    /**
     * 展示竖向排版tips
     */
    private fun showVerticalTextTips() {
        val dialog: CustomDialog = CustomDialogBuilder(getAppCompatActivity()).apply {
            setCancelable(false)
            setLayout(R.layout.layout_assist_dialog)
            setWidthRatio(0.5f)
            setHeightRatio(0.8f)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }.build()

        // Both buttons show the vertical preview; only helpTv also stores is_tips_vertical_text,
        // which stops this dialog from appearing on later switches.
        dialog.findViewById<TextView>(R.id.helpTv)!!.setOnClickListener {
            PrefsUtil.putBoolean("is_tips_vertical_text", true)
            updatePrintView(true)
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.defaultConfirmTv)!!.setOnClickListener {
            updatePrintView(true)
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * 申请相机权限后扫码
     */
    internal fun scanQrCode() {
        PermissionRequester
            .with(getAppCompatActivity())
            .request(arrayOf(Manifest.permission.CAMERA)) {
                // Permanent denial only shows a toast. A grant opens ScanActivity and passes any
                // returned RESULT_QRCODE_STRING to loadTemplateByBarcode. A plain denial offers to
                // ask again.
                if (it.isPermanentlyDenied()) {
                    ToastUtils.show("app00228")
                    return@request
                }
                if (it.isGranted()) {
                    val builder = IntentBuilder(getAppCompatActivity())
                    builder.setClass(ScanActivity::class.java)
                    builder.build().startForResult { intent ->
                        val text = intent.getStringExtra("RESULT_QRCODE_STRING")
                        // A null result loads nothing.
                        text?.let { presenter.loadTemplateByBarcode(text) }
                    }
                } else {
                    buildConfirmDialog()
                }
            }
    }

    /**
     * 初始化尺寸选择面板
     */
    private fun setupPaperLayout() {
        // Callbacks are rebound on every open; through them the panel queries the fragment about
        // the current template.
        paperLayout.show()
        paperLayout.setOnShowListener {
            getAppCompatActivity().lockDrawer()
        }
        paperLayout.setOnTemplateSelected {
            showTemplate(it)
        }
        paperLayout.setOnDismissListener {
            getAppCompatActivity().unlockDrawer()
        }
        paperLayout.setSwitchingSpecifications {
            // Reports true when the chosen template has a different size and the print view holds
            // text.
            !horizontalPrintView.isSameTemplateSize(it) && !horizontalPrintView.isTextEmpty
        }
        paperLayout.setTextOutOfRange {
            horizontalPrintView.fitsTemplate(it)
        }
        paperLayout.setGetCurrentTemplate {
            horizontalPrintView.getCurrentTemplate()
        }
        // Buying from the panel reuses ivBuy's click, including its login check.
        paperLayout.setOnBuyClickListener { ivBuy.performClick() }
    }

    private fun rfidCheck(labelBean: LabelBean?) {
        // Runs on the main dispatcher; only the tag read moves to IO.
        GlobalScope.launch(Dispatchers.Main) {
            // With tag checking off for this device, or not supported by the printer, prints at
            // once with the preferred density (default 2) and skips all consumable checks.
            if (!PrintRfidCache.getPrintStrategy(ConnectionManager.getInstance().deviceName).rfid_status.isOpenRfid()
                || !PrinterUtil.isRfidSupported()
            ) {
                horizontalPrintView.buildTemplate()?.let { template ->
                    startPrint(
                        template,
                        Integer.parseInt(tvPrintSize.text.toString()),
                        PrefsUtil.getInt(UnitUtil.densityKey(ConnectionManager.getInstance().deviceName), 2),
                        labelBean
                    )
                }
                return@launch
            }
            // Uses the cached tag, or reads one on IO and caches it, so later prints skip the read
            // while the cache holds it.
            var printerRfid = PrintRfidCache.getPrinterRfid()
            if (printerRfid == null) {
                printerRfid = withContext(Dispatchers.IO) { RfidReadCoroutine().execute() }
                PrintRfidCache.setPrinterRfid(printerRfid)
            }
            val rfidInfo = PrintRfidCache.getRfidInfo(printerRfid.uuid)
            // A tag with a uuid and a positive server id already cached prints through rfidPrint
            // at once; otherwise presenter.checkRfid looks it up. An empty uuid goes to rfidPrint
            // without server info.
            if (printerRfid.uuid.isNotEmpty()) {
                if (rfidInfo.id > 0) {
                    rfidPrint(rfidInfo, printerRfid, labelBean)
                } else {
                    presenter.checkRfid(printerRfid, labelBean)
                }
            } else {
                Logger.log("rfid 耗材不合法，未读取到uuid")
                rfidPrint(printerRfidBean = printerRfid, rfidBean = labelBean)
            }
        }
    }

    /**
     * 按耗材的非法打印策略打印
     */
    private fun printWithRfidStrategy(bean: TemplateBean, labelBean: LabelBean?) {
        // Count and density start from the counter and the per-device preference; strategy items
        // then adjust them in list order.
        var count = Integer.parseInt(tvPrintSize.text.toString())
        val strategy = PrintRfidCache.getPrintStrategy(ConnectionManager.getInstance().deviceName)
        var density = PrefsUtil.getInt(UnitUtil.densityKey(ConnectionManager.getInstance().deviceName), 2)
        if (strategy.rfid_status.isOpenRfid()) {
            // Items act by id. Id 1 sets density to option; 2 limits the batch to one copy with a
            // toast; 3 shows a toast and returns without printing; 4 ends the scan, so later items
            // are ignored. Other ids do nothing. For example, [1 with option 3, then 2] with 5
            // copies prints 1 copy at density 3.
            loop@ for (item in strategy.print_strategy) {
                when (item.id) {
                    1 -> {
                        Logger.log("非法打印策略： 最低浓度, 浓度值: " + item.option)
                        density = item.option
                    }
                    2 -> {
                        Logger.log("非法打印策略： 禁止批量打印")
                        if (count > 1) {
                            ToastUtils.show("app00245")
                            count = 1
                        }
                    }
                    3 -> {
                        Logger.log("非法打印策略： 禁止打印")
                        ToastUtils.show("app00244")
                        return
                    }
                    4 -> {
                        Logger.log("非法打印策略： 无限制")
                        break@loop
                    }
                }
            }
        }
        // With tag checking off, the counter and preference values are used unchanged.
        startPrint(bean, count, density, labelBean)
    }

    /**
     * 固件升级提示，倒计时结束前不可确认
     */
    private fun showUpgradeDialog(firmware: FirmwareBean, path: String) {
        // The confirm button is made unclickable, and a 10 s timer with 1 s ticks re-enables it
        // when it finishes; the ticks do nothing.
        val dialog = CustomDialogBuilder(getAppCompatActivity()).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setLayout(2131492925)
            setHeightRatio(0.8f)
            setWidthRatio(0.5f)
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }.build()
        dialog.findViewById<LanguageTextView>(R.id.tv_message)!!.setText("app00164")
        // Confirming closes the dialog and starts the transfer in upgradeFirmware with the
        // downloaded path.
        dialog.findViewById<LanguageTextView>(R.id.tv_positive)!!.setOnClickListener {
            dialog.dismiss()
            upgradeFirmware(firmware, path)
        }
        dialog.findViewById<LanguageTextView>(R.id.tv_positive)!!.isClickable = false
        dialog.show()
        object : CountDownTimer(10000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                dialog.findViewById<LanguageTextView>(R.id.tv_positive)?.isClickable = true
            }
        }.start()
    }

    @SuppressLint("SetTextI18n")
    private fun startPrint(template: TemplateBean, count: Int, density: Int, labelBean: LabelBean?) {
        // Vibrates for 100 ms on each print request, before the template is parsed.
        vibrator.vibrate(100L)
        Logger.log("浓度设置：" + density + "， 纸张类型：" + template.paper_type)
        // The template JSON is parsed into a PrintBean; when that gives null nothing is printed
        // and the UI stays idle.
        val printBean = JSON.parseObject(template.json, PrintBean::class.java)
        if (printBean != null) {
            // A once-label job always shows a count of 1. The vertical view prints only in
            // vertical mode without a label; labels always print from the horizontal view.
            showPrintingStatus(if (labelBean != null) 1 else count, labelBean)
            val printView: PrintView =
                if (labelBean != null || orientation != 1) horizontalPrintView else verticalPrintView
            PrinterUtil.print(printView, printBean, count, density, template.paper_type, labelBean, object : PrintCallback {
                override fun onAbnormalResponse(code: Int) {
                    Logger.log("onAbnormalResponse:Code=$code")
                    // Code 18 is ignored and the printing state kept. Every other code restores
                    // the idle UI and shows its message; codes missing from the table show an
                    // empty key.
                    if (code == 18) {
                        return
                    }
                    resetPrintStatus("onAbnormalResponse")
                    val message = when (code) {
                        0 -> "app00116"
                        1 -> "app00117"
                        2 -> "app00118"
                        3 -> "app00119"
                        4 -> "app00120"
                        5 -> "app00121"
                        6 -> "app00122"
                        7 -> "app00123"
                        8 -> "app00124"
                        9 -> "app00125"
                        10 -> "app00126"
                        11 -> "app00127"
                        12 -> "app00128"
                        13 -> "app00129"
                        14 -> "app00130"
                        15 -> "app00131"
                        16 -> "app00132"
                        17 -> "app00133"
                        19 -> "app00134"
                        else -> ""
                    }
                    ToastUtils.show(message)
                }

                // A timeout cancels the job through cancelPrint, which restores the UI afterwards.
                override fun onPageNumberReceivingTimeout() {
                    ToastUtils.show("app00115")
                    cancelPrint()
                }

                override fun onPrintProgress(progress: Int) {
                    // Progress is kept in printCount for the record written later. For ordinary
                    // jobs the counter shows the copies left, with a floor of 1: with 5 copies,
                    // progress 2 shows 2 and progress 4 shows 1.
                    printCount = progress
                    if (labelBean == null) {
                        tvPrinting?.text = String.format(
                            LanguageUtil.findLanguageString("app00114", getAppCompatActivity()),
                            "$progress-$count"
                        )
                        tvPrintSize?.text = (if (count - (progress + 1) > 0) count - (progress + 1) else 1).toString()
                    }
                }

                override fun onPrintPageCompleted() {
                    // For signed-in users the printed template is stored. The UI is then restored
                    // and the job recorded; for a once-label, the stored ask_label_bean is also
                    // cleared and the next label requested.
                    keepPrintedTemplate(template, count, horizontalPrintView.getWords())
                    Logger.log("打印结束$printCount")
                    resetPrintStatus("onPrintPageCompleted", labelBean)
                    if (labelBean != null) {
                        PrefsUtil.putString("ask_label_bean", "")
                        presenter.requestLabel()
                    }
                }

                override fun onRibbonUsed(used: Double) {}
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showPrintingStatus(count: Int, labelBean: LabelBean?) {
        Logger.log("printStatus")
        // Only multi-copy jobs swap the title for the stop bar and lock the drawer; every job
        // disables editing and blanks the print button until resetPrintStatus.
        if (labelBean != null) {
            onceLabelLayout.show()
        }
        // Zeroed so that resetPrintStatus records nothing if the job ends before any progress
        // arrives.
        printCount = 0
        if (count > 1) {
            getAppCompatActivity().lockDrawer()
            rlTitle.visibility = View.INVISIBLE
            rlStopPrint.visibility = View.VISIBLE
            rlPrint.visibility = View.GONE
            tvPrinting.text = String.format(
                LanguageUtil.findLanguageString("app00135", getAppCompatActivity()),
                tvPrintSize.text.toString()
            )
        }
        tvOnceLabel.isEnabled = false
        horizontalPrintView.isEnabled = false
        verticalPrintView.isEnabled = false
        ivPrint.isEnabled = false
        rlPrintBg.background = getAppCompatActivity().getDrawable(2131230920)
        ivPrint.setImageResource(0)
    }

    private fun resetPrintStatus(tag: String, labelBean: LabelBean? = null) {
        // Same UI restore as resetUI; tag names the caller in the log.
        GlobalScope.launch(Dispatchers.Main) {
            Logger.log("resetPrintStatus")
            if (onceLabelLayout.isShowing()) {
                onceLabelLayout.dismiss()
            }
            rlTitle.visibility = View.VISIBLE
            rlStopPrint.visibility = View.GONE
            rlPrint.visibility = View.VISIBLE
            getAppCompatActivity().unlockDrawer()
            tvOnceLabel.isEnabled = true
            horizontalPrintView.isEnabled = true
            verticalPrintView.isEnabled = true
            ivPrint.isEnabled = true
            rlPrintBg.background =
                getAppCompatActivity().getDrawable(R.drawable.bg_toupright_shawway_yellow)
            ivPrint.setImageResource(R.drawable.ic_print)
            Logger.log(tag)
            // Jobs without progress are not recorded. Otherwise the printer tag, serial number,
            // firmware version and hardware version are read one after another on IO. The tag is
            // cached again, and the action is saved and synced.
            if (printCount <= 0) {
                return@launch
            }
            // Captured before the suspending reads below, because printCount can change while they
            // run.
            val printedCount = printCount
            val printerRfid = withContext(Dispatchers.IO) { RfidReadCoroutine().execute() }
            PrintRfidCache.setPrinterRfid(printerRfid)
            val printerSn = withContext(Dispatchers.IO) { PrinterUtil.getSerialNumber() }
            val firmwareVersion = withContext(Dispatchers.IO) { FirmwareCoroutine().execute() }
            val hardVersion = withContext(Dispatchers.IO) { HardwareCoroutine().execute() }
            val templateId = horizontalPrintView.getCurrentTemplate()?.source_tid ?: -1
            // Words are joined with commas and the last comma dropped: ["A","B"] gives "A,B". A
            // once-label's content replaces them.
            var words = ""
            for (word in horizontalPrintView.getWords()) {
                words = words + word + ","
            }
            val content = labelBean?.content ?: words.substring(0, words.length - 1)
            // 0 when no label was printed.
            val labelId = labelBean?.id ?: 0
            PrintActionModelUtil.savePrintAction(
                template_id = templateId,
                input_words = content,
                print_num = printedCount,
                firmware_version = firmwareVersion ?: "",
                hard_version = hardVersion ?: "",
                printerRfidBean = printerRfid,
                qian_text_id = labelId
            )
            presenter.syncPrintActions()
        }
    }

    private fun downloadTemplate(bean: TemplateBean, count: Int, texts: ArrayList<String>) {
        // Signed-out users are skipped; once write storage is granted, the presenter saves the
        // template with its count and texts as a recent one.
        if (!UserManager.isLogin()) {
            return
        }
        Logger.log("templateBean: " + bean.json)
        PermissionRequester
            .with(activity as AppCompatActivity)
            .request(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (it.isGranted()) {
                    presenter.saveLatelyTemplate(bean, count, texts)
                }
            }
    }

    private fun showFirmwareUpdate(firmware: FirmwareBean) {
        // The downloaded file path arrives in the download listener and leads to the countdown
        // dialog.
        val updateDialog = UpdateDialog(
            firmware.url,
            firmware.version,
            firmware.description,
            getAppCompatActivity(),
            true,
            false
        )
        updateDialog.setOnDownloadListener {
            showUpgradeDialog(firmware, it)
        }
        updateDialog.show()
    }

    private fun upgradeFirmware(firmware: FirmwareBean, path: String) {
        transmissionDialog.setCancelable(false)
        transmissionDialog.show()
        // The transfer runs on a new thread; both result callbacks post back to the main looper
        // before touching the dialog, and progress updates are ignored.
        Thread {
            PrinterUtil.updateFirmware(path, firmware.md5, object : UpDateDeviceSoftWareCallback {
                override fun onUpdateAbnormal(code: Int) {
                    Handler(Looper.getMainLooper()).post {
                        transmissionDialog.dismiss()
                        // Codes 0 to 9 map to their own messages, and any other code to app00162.
                        val message = when (code) {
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
                        buildTipDialog(message)
                    }
                }

                override fun onUpgradeSuccess() {
                    Handler(Looper.getMainLooper()).post {
                        // On success the printer helper is told first, then the dialog closes and
                        // a tip is shown.
                        PrinterUtil.onFirmwareUpdated()
                        transmissionDialog.dismiss()
                        buildTipDialog("app00152")
                    }
                }

                override fun onUpgradeProgress(progress: String?) {}
            })
        }.start()
    }

    private fun setupPrintCopies() {
        // Seeds the panel with the current count and dims the content; the chosen count is written
        // back to tvPrintSize, and the dim is cleared on dismiss.
        printCopiesLayout.setCopies(tvPrintSize.text.toString())
        rlLayout.setBackgroundColor(
            Color.parseColor("#38000019")
        )
        printCopiesLayout.setOnPrintCopiesListener {
            tvPrintSize.text = it.toString()
        }
        printCopiesLayout.setOnDismissListener {
            rlLayout.setBackgroundColor(0x00000000)
        }

    }

    /**
     * Requires the host context to be NewMainActivity; any other host makes the cast throw
     * ClassCastException.
     */
    override fun getAppCompatActivity(): NewMainActivity {
        return context as NewMainActivity
    }

    /** Prints the current template, as the print button does. */
    fun printLabel() = rfidCheck(null)

    /**
     * After a print, a signed-in user's label is kept as a template with its picture once storage
     * may be used; without storage it is kept as a recent print ([downloadTemplate]).
     */
    private fun keepPrintedTemplate(bean: TemplateBean, count: Int, texts: ArrayList<String>) {
        if (!UserManager.isLogin()) {
            return
        }
        // The texts are copied into a new list before being passed to PrintCheckCallback.
        PermissionRequester.with(getAppCompatActivity())
            .request(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PrintCheckCallback(this, bean, count, ArrayList(texts)))
    }

    /**
     * Both downloadTemplate overloads erase to the same JVM signature, so this one gets its own
     * JVM name; it converts each element with toString and delegates.
     */
    @JvmName("downloadTemplateOf")
    fun downloadTemplate(bean: TemplateBean, count: Int, texts: ArrayList<Any>) {
        downloadTemplate(bean, count, texts.mapTo(ArrayList<String>()) { it.toString() })
    }

}

// The setter forms the fragment uses for the panels' listeners
private fun Layout.setOnShowListener(listener: () -> Unit) { onShowListener = listener }
/**
 * Each helper only assigns the lambda to the matching property; the show and dismiss forms apply
 * to every Layout panel.
 */
private fun Layout.setOnDismissListener(listener: () -> Unit) { onDismissListener = listener }
private fun KeyboardLayout.setOn2Cell(listener: () -> Unit) { on2Cell = listener }
private fun KeyboardLayout.setOnShowDateLayout(listener: () -> Unit) { onShowDateLayout = listener }
private fun KeyboardLayout.setOnShowTimeLayout(listener: () -> Unit) { onShowTimeLayout = listener }
private fun KeyboardLayout.setOnShowQuickInputLayout(listener: () -> Unit) { onShowQuickInputLayout = listener }
private fun KeyboardLayout.setOnShowSymbolLayout(listener: () -> Unit) { onShowSymbolLayout = listener }
private fun KeyboardLayout.setOnShowTextStyle(listener: () -> Unit) { onShowTextStyle = listener }
private fun InputWordLayout.setOnEmptyDataListener(listener: () -> Unit) { onEmptyDataListener = listener }
private fun SymbolLayout.setOnSelectedListener(listener: (SymbolBean) -> Unit) { onSelectedListener = listener }
private fun PrintCopiesLayout.setOnPrintCopiesListener(listener: (Int) -> Unit) { onPrintCopiesListener = listener }
private fun PaperLayout.setOnTemplateSelected(listener: (TemplateBean) -> Unit) { onTemplateSelected = listener }
private fun PaperLayout.setOnBuyClickListener(listener: (TemplateBean) -> Unit) { onBuyClickListener = listener }
private fun PaperLayout.setSwitchingSpecifications(check: (TemplateBean) -> Boolean) { switchingSpecifications = check }
private fun PaperLayout.setTextOutOfRange(check: (TemplateBean) -> Boolean) { textOutOfRange = check }
private fun PaperLayout.setGetCurrentTemplate(template: () -> TemplateBean?) { getCurrentTemplate = template }

