// Stand-in for a merged SDK internal (the shared query helper): members called by survey.mapping.SurveyMapper only.
package db;

public final class QueryHelpers {
    public static final QueryHelper instance = new QueryHelper();
}
