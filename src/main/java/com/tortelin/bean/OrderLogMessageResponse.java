/*
 * Models an order logistics reply whose payload is LogisticsInfo, with logistics name, image,
 * number, phone and an int state. OrderLogMessageLogInfoBean describes a tracking log through
 * status strings and a data list of LogisticsItem steps, each giving time, ftime, context and
 * location.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: OrderLogMessageResponse
 */
public class OrderLogMessageResponse extends ResponseBase<OrderLogMessageResponse.LogisticsInfo> {


    public static class LogisticsInfo {
        public int id;
        public long lastUpdateDate;
        public int logisticsState;
        public String logisticsName = "";
        public String logisticsImg = "";
        public String logisticsNo = "";
        public String logisticsLine = "";
        public String logisticsTel = "";
        public String logisticsPy = "";
    }


    /**
     * LogisticsInfo keeps logisticsState as an int, while this type keeps status and state as
     * strings.
     */
    public static class OrderLogMessageLogInfoBean {

        public String message = "";
        public String nu = "";
        public String ischeck = "";
        public String condition = "";
        public String com = "";
        public String status = "";
        public String state = "";
        public List<LogisticsItem> data;

    }

    public static class LogisticsItem{
        public String time = "";
        public String ftime = "";
        public String context = "";
        public String location = "";
    }
}
