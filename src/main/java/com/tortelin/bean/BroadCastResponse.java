/*
 * Response with a list of messages, each with a title, content, an id and a long send time.
 */
package com.tortelin.bean;

import java.util.List;

public class BroadCastResponse extends ResponseBase<BroadCastResponse.Data> {

    public static class Data {

        public List<Records> records;
    }

    public static class Records {
        public String msgContent = "";
        public String msgTitle = "";
        public int msgId;
        public long sendTime;
    }
}
