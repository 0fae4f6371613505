// Stand-in for a merged SDK internal (a survey enum's JSON adapter): members called by survey.mapping.SurveyMapper only.
package com.posthog.internal.surveys

import com.posthog.surveys.SurveyAppearanceWidgetType

object GsonSurveyAppearanceWidgetTypeAdapter {
    fun b(value: SurveyAppearanceWidgetType): String = value.name

    fun a(value: String): SurveyAppearanceWidgetType = SurveyAppearanceWidgetType.valueOf(value)
}
