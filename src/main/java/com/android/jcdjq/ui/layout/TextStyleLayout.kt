/*
 * A panel that slides in for editing text style, with alignment buttons, bold and underline
 * toggles, a text-size seek bar and a horizontal list of typefaces. The panel keeps no style
 * values of its own. Each control calls one of the public callback properties and redraws its
 * icons from what that callback reports, while applyStyle loads an existing style into the
 * controls and shows the panel. Picking a typeface first asks for storage permission, then either
 * downloads the file behind a progress dialog or hands the typeface to onTypeface. dismiss clears
 * every callback, so the owner must set them again before each use.
 */
package com.android.jcdjq.ui.layout

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.jcdjq.R
import com.android.jcdjq.bean.TypefaceBean
import com.android.jcdjq.bean.TypefaceUtil
import com.android.jcdjq.ui.NewMainActivity
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.io.File
import unnamed.AlertType
import unnamed.DownloadCallback
import unnamed.LanguageUtil
import unnamed.LoadingDialogHelper
import unnamed.NetworkManager
import unnamed.PermissionRequester
import unnamed.PermissionResult
import unnamed.PrefsUtil
import unnamed.ToastUtils
import unnamed.TypefaceAdapter

class TextStyleLayout :Layout {
    var onGravity: ((Int) -> Unit)? = null
    /**
     * Called on each bold tap; the returned flag picks one of two images, and a null callback
     * counts as false.
     */
    var onBold: (() -> Boolean)? = null
    var onUnderline: (() -> Boolean)? = null
    /**
     * Gets the even size taken from the seek bar and returns the size actually applied, or null to
     * leave the bar and the label as they are.
     */
    var onTextSizeChangeListener: ((Float) -> Float?)? = null
    var onTypeface: ((TypefaceBean) -> Unit)? = null
    private val typefaceAdapter = TypefaceAdapter(context)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):super(context,attrs,defStyleAttr){
        // The layout is inflated without a parent and then added as this view's only child.
        addView(inflate(context, 2131492968, null))
        findViewById<ImageView>(R.id.ivAlignLeft).setOnClickListener {
            // The icons are updated even when onGravity is null, so the buttons change state
            // without an owner.
            onGravity?.invoke(Gravity.START or Gravity.CENTER)
            updateGravityIcons(Gravity.START or Gravity.CENTER)
        }
        findViewById<ImageView>(R.id.ivAlignCenter).setOnClickListener {
            onGravity?.invoke(Gravity.CENTER)
            updateGravityIcons(Gravity.CENTER)
        }
        findViewById<ImageView>(R.id.ivAlignRight).setOnClickListener {
            onGravity?.invoke(Gravity.END or Gravity.CENTER)
            updateGravityIcons(Gravity.END or Gravity.CENTER)
        }
        findViewById<ImageView>(R.id.ivBold).setOnClickListener {
            // Comparing with true turns a null callback or result into false.
            val bold = onBold?.invoke() == true
            findViewById<ImageView>(R.id.ivBold).setImageResource(if(bold) 2131230859 else 2131230858)
        }
        findViewById<ImageView>(R.id.ivUnderline).setOnClickListener {
            val underlined = onUnderline?.invoke() == true
            findViewById<ImageView>(R.id.ivUnderline).setImageResource(if(underlined) 2131230957 else 2131230956)
        }

        findViewById<IndicatorSeekBar>(R.id.seekBar).setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    seekParams?.let { params ->
                        onTextSizeChangeListener?.let { listener ->
                            val progress = params.progress
                            // odd progress values are rounded down to an even text size
                            val textSize = listener.invoke(if (progress % 2 == 1) (progress - 1).toFloat() else progress.toFloat())
                            // For example, progress 15 is passed on as 14; if the owner returns
                            // 14.0, the bar snaps back to 14 and the label reads "14".
                            if (textSize != null) {
                                seekParams.seekBar.setProgress(textSize)
                                findViewById<TextView>(R.id.tvTextSize).run {
                                    this.text = textSize.toInt().toString()
                                }
                            }
                        }
                    }
                }
                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {}
            })
        LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.rvTypeface).run {
                layoutManager = this@apply
                adapter = typefaceAdapter
            }
        }
        // The list is filled after the adapter is attached, so the RecyclerView draws it on its
        // first layout.
        typefaceAdapter.typefaceBeans = TypefaceUtil.getTypefaceBeans()
        typefaceAdapter.setOnItemClickListener {
            // The click gives a position, which is resolved to its bean before the permission
            // check.
            requestTypeface(typefaceAdapter.getItem(it))
        }
    }
    override fun initAnimations() {
        // Showing slides the panel up from one full panel height below its place, and hiding
        // slides it back down.
        showAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F)
        hiddenAction = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 1F)
    }
    override fun dismiss() {
        super.dismiss()
        // Besides hiding the panel, this closes any open alert and drops all callbacks, so later
        // taps reach no old owner.
        findViewById<AlertLayout>(R.id.alertLayout).hideAlert()
        onGravity = null
        onBold = null
        onUnderline = null
        onTextSizeChangeListener = null
        onTypeface = null
    }
    /**
     * Only these three exact values change the icons; any other gravity, such as plain START,
     * leaves them as they are.
     */
    private fun updateGravityIcons(gravity: Int) {
        when (gravity) {
            Gravity.START or Gravity.CENTER -> {
                findViewById<ImageView>(R.id.ivAlignLeft).setImageResource(2131230849)
                findViewById<ImageView>(R.id.ivAlignCenter).setImageResource(2131230846)
                findViewById<ImageView>(R.id.ivAlignRight).setImageResource(2131230850)
            }
            Gravity.CENTER -> {
                findViewById<ImageView>(R.id.ivAlignLeft).setImageResource(2131230848)
                findViewById<ImageView>(R.id.ivAlignCenter).setImageResource(2131230847)
                findViewById<ImageView>(R.id.ivAlignRight).setImageResource(2131230850)
            }
            Gravity.END or Gravity.CENTER -> {
                findViewById<ImageView>(R.id.ivAlignLeft).setImageResource(2131230848)
                findViewById<ImageView>(R.id.ivAlignCenter).setImageResource(2131230846)
                findViewById<ImageView>(R.id.ivAlignRight).setImageResource(2131230851)
            }
        }
    }
    /**
     * Shows the panel and syncs every control to the given style without calling any callback; a
     * null typefaceBean clears the list selection.
     */
    fun applyStyle(gravity: Int,bold:Boolean,underline:Boolean,textSize:Float,typefaceBean: TypefaceBean?) {
        show()
        findViewById<IndicatorSeekBar>(R.id.seekBar).run {
            setProgress(textSize)
        }
        findViewById<TextView>(R.id.tvTextSize).run {
            this.text = textSize.toInt().toString()
        }
        updateGravityIcons(gravity)
        findViewById<ImageView>(R.id.ivBold).run {
            setImageResource(if(bold) 2131230859 else 2131230858)
        }
        findViewById<ImageView>(R.id.ivUnderline).run {
            setImageResource(if(underline) 2131230957 else 2131230956)
        }
        typefaceAdapter.selectedTypeface = typefaceBean
    }

    private fun downloadTypeface(typefaceBean: TypefaceBean) {
        // The context must be a NewMainActivity, or this cast throws.
        val loadingDialogHelper = LoadingDialogHelper(context as NewMainActivity)
        // The format gets an empty string at first, so no percentage appears before the first
        // progress report.
        loadingDialogHelper.setMessage(String.format(LanguageUtil.findLanguageString("app00264",context),""))
        loadingDialogHelper.show()
        val downloadHelper = NetworkManager.createDownloadHelper()
        downloadHelper.setUrl(typefaceBean.url)
        downloadHelper.setLocalPath(typefaceBean.localUrl)
        downloadHelper.build().request(object : DownloadCallback {
                override fun onStart() {
                    // A persisted flag keyed by the typeface name marks the download as running
                    // until it succeeds or fails.
                    PrefsUtil.putBoolean("typefaceBean_${typefaceBean.name}_downloading", true)
                }
                @SuppressLint("SetTextI18n")
                override fun onProgress(readLength: Float) {
                    // The progress value is cut to a whole number, so 42.7 is shown as "42%".
                    loadingDialogHelper.setMessage(String.format(LanguageUtil.findLanguageString("app00264",context),"${readLength.toInt()}".plus("%")))
                }
                override fun onFailure() {
                    loadingDialogHelper.dismiss()
                    ToastUtils.show("app00172")
                    PrefsUtil.putBoolean("typefaceBean_${typefaceBean.name}_downloading", false)
                    // Deleting a partial file means the next pick finds it missing and starts a
                    // fresh download.
                    val file = File(typefaceBean.localUrl)
                    if (file.exists()) {
                        file.delete()
                    }
                }
                @SuppressLint("SetTextI18n")
                override fun onSuccess() {
                    PrefsUtil.putBoolean("typefaceBean_${typefaceBean.name}_downloading", false)
                    loadingDialogHelper.dismiss()
                    // Only the list is redrawn; the typeface is not applied until it is picked
                    // again and its file is found.
                    typefaceAdapter.notifyDataSetChanged()
                }
            })
    }
    fun showAlert(type: AlertType){
        findViewById<AlertLayout>(R.id.alertLayout).showAlert(type)
    }

    private fun requestTypeface(typeface: TypefaceBean) {
        // The same NewMainActivity cast applies here as in downloadTypeface.
        PermissionRequester.with(context as NewMainActivity)
            .request(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")) { permissionResult: PermissionResult ->
                if (permissionResult.isPermanentlyDenied) {
                    // Permanent denial shows its own message and ends the request without trying
                    // to download.
                    ToastUtils.show("app00284")
                    return@request
                }
                if (permissionResult.isGranted) {
                    // a typeface whose local file is missing has to be downloaded first
                    if (typeface.localUrl.isNotEmpty() && !File(typeface.localUrl).exists()) {
                        downloadTypeface(typeface)
                    } else {
                        // An empty localUrl also ends up here, so such a typeface is applied at
                        // once with no download.
                        onTypeface?.invoke(typeface)
                        typefaceAdapter.selectedTypeface = typeface
                    }
                }else{
                    ToastUtils.show("app00283")
                }
            }
    }
}
