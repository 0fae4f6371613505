// Stand-in for a merged SDK enum (analytics survey setting; no constant is named by its callers): members called by survey.mapping.SurveyMapper only.
package com.posthog.surveys

enum class SurveyAppearancePosition {
    ;

    companion object {
        fun a(value: SurveyAppearancePosition): String = value.name
    }
}
