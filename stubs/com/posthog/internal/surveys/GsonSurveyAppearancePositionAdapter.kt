// Stand-in for a merged SDK internal (a survey enum's JSON adapter): members called by survey.mapping.SurveyMapper only.
package com.posthog.internal.surveys

import com.posthog.surveys.SurveyAppearancePosition

object GsonSurveyAppearancePositionAdapter {
    fun b(value: SurveyAppearancePosition): String = value.name

    fun a(value: String): SurveyAppearancePosition = SurveyAppearancePosition.valueOf(value)
}
