// Stand-in for a merged SDK internal (a survey enum's JSON adapter): members called by survey.mapping.SurveyMapper only.
package com.posthog.internal.surveys

import com.posthog.surveys.SurveySchedule

object GsonSurveyScheduleAdapter {
    fun b(value: SurveySchedule): String = value.name

    fun a(value: String): SurveySchedule = SurveySchedule.valueOf(value)
}
