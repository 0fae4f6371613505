// Stand-in for a merged SDK internal (a survey enum's JSON adapter): members called by survey.mapping.SurveyMapper only.
package com.posthog.internal.surveys

import com.posthog.surveys.SurveyQuestionType

object GsonSurveyQuestionTypeAdapter {
    fun a(value: SurveyQuestionType): String = value.name

    fun b(value: String): SurveyQuestionType = SurveyQuestionType.valueOf(value)
}
