/*
 * Drives a countdown on a dialog's positive button, showing the remaining seconds on each tick,
 * then makes the button clickable and sets its final text once time runs out.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.android.jcdjq.R
import com.pelvalor.languagelibrary.LanguageTextView
import unnamed.CustomDialog

class ConfirmCountdownTimer(
    private val dialog: CustomDialog,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        // This rounds up to whole seconds: 2400 ms left gives 2 + 1 = 3, so the button reads 3S.
        val seconds = millisUntilFinished / 1000 + 1
        dialog.findViewById<LanguageTextView>(R.id.tv_positive).text = "${seconds}S"
    }

    override fun onFinish() {
        dialog.findViewById<LanguageTextView>(R.id.tv_positive).apply {
            isClickable = true
            text = "app00165"
        }
    }
}
