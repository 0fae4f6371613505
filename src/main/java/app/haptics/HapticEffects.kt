package app.haptics

import android.os.VibrationEffect

/** The vibrations played when a recording starts and when it ends (is saved); Android Q and later. */
object HapticEffects {
    fun startFeedbackEffect(): VibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)

    fun endFeedbackEffect(): VibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK)
}
