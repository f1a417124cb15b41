package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.project.watermelon.kotlin.R

/**
 * toast展示区
 */
class ToastUtils private constructor() {

    /**
     * One Toast is reused for every message; its view is replaced on each show, and a different
     * message within the display window changes the text of the view on screen.
     */
    private var toast: Toast = Toast.makeText(XUtils.instance.context, "", Toast.LENGTH_SHORT)    //获得一个Toast实例

    private var lastMessage = ""    //上一次显示的文本内容
    private var lastShowTime = 0L    //上一次展示时间
    private var currentTime = 0L    //当前时间

    /**
     * 显示toast
     * @param msg：展示文字
     */
    fun show(msg: String) {
        show(ToastBuilder().setMessage(msg))
    }

    /**
     * 显示toast
     * @param builder：通过ToastBuilder生成的Toast样式
     */
    @SuppressLint("InflateParams")
    fun show(builder: ToastBuilder) {
        // A fresh layout is inflated on every call.
        val inflater = XUtils.instance.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toastLayout = inflater.inflate(R.layout.toast, null)
        val tvMessage: TextView = toastLayout.findCachedView(R.id.tv_message)
        currentTime = System.currentTimeMillis()

        tvMessage.text = builder.message

        // Half the screen height plus the 48dp offset; on a 1920px screen the top is 960px plus
        // that offset.
        val y = DpUtil.getScreenHeight() / 2 + DpUtil.dp(48)
        toast.setGravity(Gravity.TOP, 0, y)    //设置toast显示位置
        toast.duration = builder.duration

        // Milliseconds used only for throttling; any other duration maps to 0, so any later call
        // shows again.
        val duration = when (builder.duration) {
            Toast.LENGTH_SHORT -> 2000
            Toast.LENGTH_LONG -> {
                3500
            }
            else -> 0
        }

        when {
            // E.g. a short message shown at 0 ms shows again only after more than 2000 ms have
            // passed.
            currentTime - lastShowTime > duration -> {    //判断该toast展示时间是否超过设置展示时长，超过则展示
                toast.view = toastLayout
                toast.show()
                lastMessage = builder.message
                lastShowTime = currentTime
            }
            // show() is not called here: the text of the toast on screen changes, and lastShowTime
            // moves forward, so quick changing messages keep extending the window.
            builder.message != lastMessage -> {    //短时间内显示了不同的内容，则仅更新文本，无需更新位置
                toast.view?.findViewById<TextView>(R.id.tv_message)?.text = builder.message
                toast.duration = builder.duration
                lastMessage = builder.message
                lastShowTime = currentTime
            }
            else -> {    //短时间内展示了重复内容，不需要更新该toast

            }
        }

    }

    /**
     * 设置Toast样式建造者
     */
    class ToastBuilder {
        /**
         * Stays empty unless setMessage is called.
         */
        var message = ""    //toast显示内容
        var duration = Toast.LENGTH_SHORT    //toast显示时长：LENGTH_SHORT：短时长 LENGTH_LONG：长时长

        fun setMessage(msg: String): ToastBuilder {
            // Every message is passed through LanguageUtil before display.
            message = LanguageUtil.findLanguageString(msg, XUtils.instance.context)
            return this
        }
    }

    companion object {
        /**
         * Created on first use; the default lazy is synchronized, so only one instance exists.
         */
        val default by lazy { ToastUtils() }

        /** Shows a text, or the current language's text of a key. */
        fun show(msg: String) = default.show(msg)
    }



}
