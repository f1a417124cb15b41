/*
 * Counts down on the dialog's tv_positive view: each tick shows whole seconds left plus one (9400
 * ms gives 9 + 1, "10S"; 400 ms gives "1S"), and finishing makes that view clickable and sets its
 * final text.
 */
package com.android.jcdjq.ui

import android.annotation.SuppressLint
import android.os.CountDownTimer
import com.android.jcdjq.R
import com.pelvalor.languagelibrary.LanguageTextView
import unnamed.CustomDialog

class DialogCountdownTimer(
    private val dialog: CustomDialog,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        (dialog.findViewById<LanguageTextView>(R.id.tv_positive)).isClickable = true
        (dialog.findViewById<LanguageTextView>(R.id.tv_positive)).setText("app00165")
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        (dialog.findViewById<LanguageTextView>(R.id.tv_positive)).setText(
            "${millisUntilFinished / 1000 + 1}S"
        )
    }
}
