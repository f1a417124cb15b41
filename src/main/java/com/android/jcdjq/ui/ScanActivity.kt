/*
 * Shows a full-screen barcode scanner, sets up its viewfinder and torch button, and returns the
 * first decoded code to the caller. The camera runs only between onResume and onPause. onResume
 * registers this activity as the result handler and starts the camera; onPause stops the camera
 * and resets the torch icon. When a code is decoded, handleResult stops the camera, puts the text
 * and format into an Intent with RESULT_OK, and finishes. A null result only stops the camera.
 */
package com.android.jcdjq.ui

import android.content.Intent
import android.graphics.Color
import android.widget.LinearLayout
import com.android.jcdjq.R
import com.google.zxing.Result
import com.obvavo.watermelon.base.ui.BaseQuickActivityWithTitleBar
import kotlinx.android.synthetic.main.activity_scan.*
import me.dm7.barcodescanner.zxing.ZXingScannerView
import unnamed.DpUtil

/**
 * 扫描二维码
 */
class ScanActivity : BaseQuickActivityWithTitleBar(),
    ZXingScannerView.ResultHandler {
    override fun shouldApplyStatusBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = R.layout.activity_scan

    /**
     * Copies the status spacer's existing params into LinearLayout params and sets their height
     * from DpUtil.getStatusBarHeight(), so the spacer takes the status bar's height.
     */
    private fun adjustStatusHeight() {
        val lp = vAStatus.layoutParams
        val linLp = LinearLayout.LayoutParams(lp)
        linLp.height = DpUtil.getStatusBarHeight()
        vAStatus.layoutParams = linLp
    }

    override fun initViews() {

        adjustStatusHeight()

        mScannerView.setAutoFocus(true)//开启自动对焦
        mScannerView.setAspectTolerance(0.43f)
        mScannerView.setBorderColor(Color.parseColor("#2B51E9"))
        mScannerView.setBorderLineLength(DpUtil.dp(30))//四角边框线长度
        mScannerView.setBorderStrokeWidth(DpUtil.dp(1))//四角边框线宽度
        mScannerView.setBorderCornerRadius(10)//四角边框线圆角
        mScannerView.setIsBorderCornerRounded(true)//开启/关闭 四角边框线圆角
        mScannerView.setSquareViewFinder(true)
        ivBack.setOnClickListener {
            finish()
        }
        ivLight.setOnClickListener {
            // The icon is picked from the flash state before toggleFlash runs: if flash is off
            // now, the tap turns it on, so the "open" image is shown.
            if (!mScannerView.flash) {
                ivLight.setImageResource(R.mipmap.ic_qrcode_light_open)
            } else {
                ivLight.setImageResource(R.mipmap.ic_qrcode_light_close)
            }
            // 切换闪光灯
            mScannerView.toggleFlash()
        }
        // A missing "source" extra gives -1, and only the value 1 changes the title.
        val source = intent.getIntExtra("source", -1)
        if (source == 1) {
            tvTitle.text = "app00309"
        }
    }

    override fun onPause() {
        super.onPause()
        // 停止相机
        mScannerView.stopCamera()
        // The icon is reset together with stopping the camera, so after a resume it shows the
        // closed image rather than the last one chosen.
        ivLight.setImageResource(R.mipmap.ic_qrcode_light_close)
    }

    override fun onResume() {
        super.onResume()
        mScannerView.run {
            // The handler is registered on every resume before startCamera, so that decoded frames
            // reach handleResult.
            setResultHandler(this@ScanActivity)
            // 启动相机
            startCamera()
        }
    }

    override fun handleResult(result: Result?) {
        // The camera is stopped first so that no further frames are decoded while the activity
        // closes, and this happens even when the result is null.
        mScannerView.stopCamera()
        result ?: return

        val intent = Intent()
        // The decoded text and its BarcodeFormat go under these two keys, and RESULT_OK is set
        // before finish().
        intent.putExtra("RESULT_QRCODE_STRING", result.text)
        intent.putExtra("RESULT_QRCODE_TYPE", result.barcodeFormat)
        setResult(RESULT_OK, intent)
        finish()
    }

}
