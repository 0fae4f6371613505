// Stand-in for a merged SDK internal (a survey enum's JSON adapter): members called by survey.mapping.SurveyMapper only.
package com.posthog.internal.surveys

import com.posthog.surveys.SurveyRatingDisplayType

object GsonSurveyRatingDisplayTypeAdapter {
    fun a(value: SurveyRatingDisplayType): String = value.name

    fun b(value: String): SurveyRatingDisplayType = SurveyRatingDisplayType.valueOf(value)
}
