// Stand-in for a merged SDK internal (a query helper): the type survey.mapping.SurveyMapper names only.
package db;

public class QueryHelper {
}
