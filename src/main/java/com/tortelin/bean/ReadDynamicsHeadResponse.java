/*
 * Models a reply whose payload is a list of Data entries, each with cover, avatar, book bag name,
 * description and tpub fields.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: ReadDynamicsHeadResponse
 */
public class ReadDynamicsHeadResponse extends ResponseBase<List<ReadDynamicsHeadResponse.Data>>{

    public static class Data {
        public long createDate;
        public int id;
        public String coverUrl = "";
        /**
         * detailInfos and pubUserName have no empty-string default, so unlike the other strings
         * they start null on construction.
         */
        public String detailInfos;
        public String avatar = "";
        public String pubUserName;
        public String bookBagDesc = "";
        public String bookBagName = "";
        public String tpub = "";
    }

}
