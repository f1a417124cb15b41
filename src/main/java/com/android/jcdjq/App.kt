package com.android.jcdjq

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.alibaba.fastjson.JSON
import com.android.jcdjq.bean.Bean
import com.obvavo.watermelon.base.BaseQuickApplication
import com.pelvalor.languagelibrary.LanguageResult
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import unnamed.AppEventManager
import unnamed.ConnectionManager
import unnamed.ErrorCodeException
import unnamed.NetworkManager
import unnamed.PrefsUtil
import unnamed.PrinterUtil
import unnamed.UserManager

/** The app's process: sets up what every screen relies on before the first one opens. */
class App : BaseQuickApplication() {

    override fun initApp() {
        FlowManager.init(FlowConfig.Builder(this).build())
        initNetwork()
        restoreLanguage()
        // the SDK instance keeps the callback of the first caller: PrinterUtil's, before any reconnect
        PrinterUtil.init(this)
        connectPrinter()
    }

    /** The printer connection; the printer connected last time is connected again if still bonded. */
    private fun connectPrinter() {
        val manager = ConnectionManager.getInstance(this)
        val address = manager.getLastConnectDevice()
        if (address.isEmpty()) return
        BluetoothAdapter.getDefaultAdapter()?.let { manager.autoConnect(it.getRemoteDevice(address)) }
    }

    /**
     * The server's address is the api_base_url setting. Every answer is the envelope
     * {code, message, data}: its data goes on to the caller, any code but [SUCCESS] fails the request
     * with ErrorCodeException(code, message). The signed-in user's token goes with every request.
     */
    private fun initNetwork() {
        NetworkManager.baseUrl = getString(R.string.api_base_url)
        NetworkManager.responseTransformer = { body ->
            val bean = JSON.parseObject(body, Bean::class.java)
            if (bean.code != SUCCESS) throw ErrorCodeException(bean.code, bean.message)
            bean.data
        }
        if (UserManager.isLogin()) NetworkManager.putHeader("token", UserManager.getToken())
    }

    /**
     * The language chosen in the language screen, and its text pack, which that screen keeps in a
     * preferences file named after the language code ("content").
     */
    private fun restoreLanguage() {
        val code = PrefsUtil.getString("language")
        if (code.isEmpty()) return
        AppEventManager.getInstance().language = code
        NetworkManager.putHeader("lang", code)
        val content = getSharedPreferences(code, Context.MODE_PRIVATE).getString("content", "")
        if (!content.isNullOrEmpty()) {
            AppEventManager.getInstance().languageResult = JSON.parseObject(content, LanguageResult::class.java)
        }
    }

    companion object {
        /** The envelope's code of a request that succeeded. */
        const val SUCCESS = "200"
    }
}
