// Stand-in for a merged SDK internal (a survey enum's JSON adapter): members called by survey.mapping.SurveyMapper only.
package com.posthog.internal.surveys

import com.posthog.surveys.SurveyMatchType

object GsonSurveyMatchTypeAdapter {
    fun b(value: SurveyMatchType): String = value.name

    fun a(value: String): SurveyMatchType = SurveyMatchType.valueOf(value)
}
