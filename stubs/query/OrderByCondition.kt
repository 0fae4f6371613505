// Stand-in for a merged SDK internal (an order-by column and direction): members read by survey.mapping.SurveyMapper only.
package query

class OrderByCondition(val column: String, val isAscending: Boolean)
