// Stand-in for a merged SDK internal (a survey enum's JSON adapter): members called by survey.mapping.SurveyMapper only.
package com.posthog.internal.surveys

import com.posthog.surveys.SurveyType

object GsonSurveyTypeAdapter {
    fun a(value: SurveyType): String = value.name

    fun b(value: String): SurveyType = SurveyType.valueOf(value)
}
