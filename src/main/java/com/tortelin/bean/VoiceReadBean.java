/*
 * Holds listen-and-read entries: each one has a book id, an audio id, a play count, a name and two
 * cover URLs. Entries implement Serializable; Data does not.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @packaging com.tortelin.bean.VoiceReadBean.java
 * desc 听读接口数据
 */
public class VoiceReadBean extends ResponseBase<VoiceReadBean.Data> {

    public static class Data {
        public List<RecordsBean> records;
    }

    public static class RecordsBean implements Serializable{

        public String coverUrl = "";
        public String coverUrlSmall = "";
        public String name = "";
        public int bookId = 0;
        public int audioId = 0;
        public int playCnt = 0;

    }
}
