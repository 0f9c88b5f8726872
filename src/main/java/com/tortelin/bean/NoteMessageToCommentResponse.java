/*
 * Models one reading dynamic with its praise and review children. Several fields are typed Object,
 * so their shape is not fixed here and callers must check runtime types.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Title: NoteMessageToCommentResponse
 */
public class NoteMessageToCommentResponse extends ResponseBase<NoteMessageToCommentResponse.Data> {

    /**
     * Java serialization of Data also writes its three lists, so their elements must be
     * Serializable at runtime too.
     */
    public static class Data implements Serializable{

        public long createDate;
        public Object startDate;
        public Object endDate;
        public Object bookId;
        public Object canBuyInfo;
        public Object linkDynamic;
        public Object type;
        public Object readingName;


        public int studentId;
        public String fullName = "";
        public String avatar = "";

        public int dynamicId;
        public String content = "";
        public String praiseStatus = "";

        public List<PraiseChildrenBean> praiseChildren;
        public List<ReviewChildrenBean> reviewChildren;
        public List<ReadDynamicsResponse.DynamicImagesBean> dynamicImages;

    }
}
