/*
 * Response holding a list of school-year entries, each with a name, start and end dates as
 * strings, a current-year flag string and a class id.
 */
package com.tortelin.bean;

import java.util.List;

public class AnalysisSchoolYeadResponse extends ResponseBase<List<AnalysisSchoolYeadResponse.Data>> {
    public static class Data {
        public String name = "";
        public String isCurSchYear = "";
        public String startDate = "";
        public String endDate = "";
        public String clz_id = "";
    }
}
