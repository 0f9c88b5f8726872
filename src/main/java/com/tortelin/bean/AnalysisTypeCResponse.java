/*
 * Response whose entries each hold a list of named float values plus an integer dataTotalOn.
 */
package com.tortelin.bean;

import java.util.List;

public class AnalysisTypeCResponse extends ResponseBase<List<AnalysisTypeCResponse.Data>> {
    public static class Data {
        public List<DataTotalBean> dataTotal;
        public int dataTotalOn;

    }

    public static class DataTotalBean {
        public float value;
        public String name = "";
    }
}
