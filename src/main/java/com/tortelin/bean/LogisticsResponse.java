/*
 * Models a logistics message list: Data.records lists RecordsBean entries, each with text for
 * title, content, order, goods and tracking number plus a long createDate.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: LogisticsResponse
 */
public class LogisticsResponse extends ResponseBase<LogisticsResponse.Data> {


    public static class Data {

        public List<RecordsBean> records;
    }

    public static class RecordsBean {
        public String title = "";
        public String content = "";
        public String pay_type = "";
        public String orderNo = "";
        public String goods = "";
        public String remark = "";
        public String msgType = "";
        public String logisticsNo = "";
        public long createDate;
    }
}
