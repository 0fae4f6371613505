/*
 * A Function1 that casts its one argument to the type its selector expects and runs one conversion
 * on it. Selectors 0 to 13 pass either a survey enum or a String to the Gson survey adapters.
 * Selectors 14 to 22 pass each survey enum to its Companion. The remaining selectors build SQL
 * fragments: a "?" placeholder for String inputs, ORDER BY terms from an OrderByCondition or from
 * a column/isAsc map, and otherwise a media_type equality built from an Int.
 */
package survey.mapping

import db.QueryHelper
import db.QueryHelpers

import query.OrderByCondition

import com.posthog.internal.surveys.GsonSurveyAppearancePositionAdapter
import com.posthog.internal.surveys.GsonSurveyAppearanceWidgetTypeAdapter
import com.posthog.internal.surveys.GsonSurveyMatchTypeAdapter
import com.posthog.internal.surveys.GsonSurveyQuestionTypeAdapter
import com.posthog.internal.surveys.GsonSurveyRatingDisplayTypeAdapter
import com.posthog.internal.surveys.GsonSurveyScheduleAdapter
import com.posthog.internal.surveys.GsonSurveyTypeAdapter
import com.posthog.surveys.SurveyAppearancePosition
import com.posthog.surveys.SurveyAppearanceWidgetType
import com.posthog.surveys.SurveyMatchType
import com.posthog.surveys.SurveyQuestionBranchingType
import com.posthog.surveys.SurveyQuestionType
import com.posthog.surveys.SurveyRatingDisplayType
import com.posthog.surveys.SurveySchedule
import com.posthog.surveys.SurveyTextContentType
import com.posthog.surveys.SurveyType

class SurveyMapper(val selector: Int) : Function1<Any?, Any?> {
    public override fun invoke(p1: Any?): Any? {
        // A selector with no branch falls through to the Int case, so any argument that is not an
        // Int throws there.
        return when (selector) {
            0 -> GsonSurveyAppearancePositionAdapter.b(p1 as SurveyAppearancePosition)
            1 -> GsonSurveyAppearancePositionAdapter.a(p1 as String)
            2 -> GsonSurveyAppearanceWidgetTypeAdapter.b(p1 as SurveyAppearanceWidgetType)
            3 -> GsonSurveyAppearanceWidgetTypeAdapter.a(p1 as String)
            4 -> GsonSurveyMatchTypeAdapter.b(p1 as SurveyMatchType)
            5 -> GsonSurveyMatchTypeAdapter.a(p1 as String)
            6 -> GsonSurveyQuestionTypeAdapter.a(p1 as SurveyQuestionType)
            7 -> GsonSurveyQuestionTypeAdapter.b(p1 as String)
            8 -> GsonSurveyRatingDisplayTypeAdapter.a(p1 as SurveyRatingDisplayType)
            9 -> GsonSurveyRatingDisplayTypeAdapter.b(p1 as String)
            10 -> GsonSurveyScheduleAdapter.b(p1 as SurveySchedule)
            11 -> GsonSurveyScheduleAdapter.a(p1 as String)
            12 -> GsonSurveyTypeAdapter.a(p1 as SurveyType)
            13 -> GsonSurveyTypeAdapter.b(p1 as String)
            14 -> SurveyAppearancePosition.Companion.a(p1 as SurveyAppearancePosition)
            15 -> SurveyAppearanceWidgetType.Companion.a(p1 as SurveyAppearanceWidgetType)
            16 -> SurveyMatchType.Companion.a(p1 as SurveyMatchType)
            17 -> SurveyQuestionBranchingType.Companion.a(p1 as SurveyQuestionBranchingType)
            18 -> SurveyQuestionType.Companion.a(p1 as SurveyQuestionType)
            19 -> SurveyRatingDisplayType.Companion.a(p1 as SurveyRatingDisplayType)
            20 -> SurveySchedule.Companion.a(p1 as SurveySchedule)
            21 -> SurveyTextContentType.Companion.a(p1 as SurveyTextContentType)
            22 -> SurveyType.Companion.a(p1 as SurveyType)
            23 -> {
                // The string is only cast, never read; a non-String argument throws
                // ClassCastException, and the output is always a single placeholder.
                p1 as String
                "?"
            }
            24 -> {
                val condition = p1 as OrderByCondition
                // Example: column "name" with isAscending false yields "name desc", written in
                // lowercase.
                val order = if ((condition.isAscending)) "asc" else "desc"
                "${condition.column} $order"
            }
            25 -> {
                val map = p1 as Map<*, *>
                // Both keys must be present with these types, since a missing key gives null and
                // the non-null casts then throw. Example: column "created" with isAsc true yields
                // "created ASC", written in uppercase.
                val column = map["column"] as String
                val isAsc = map["isAsc"] as Boolean
                "$column ${if ((isAsc)) "ASC" else "DESC"}"
            }
            26 -> {
                p1 as String
                "?"
            }
            27 -> {
                p1 as String
                "?"
            }
            28 -> {
                p1 as String
                val helper: QueryHelper = QueryHelpers.instance
                "?"
            }
            else -> "media_type = ${p1 as Int}"
        }
    }
}
