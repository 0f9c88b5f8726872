/*
 * Records one praise on a dynamic, linking praiseUserId to objUserId by dynamicId, with a name, a
 * gender and a long createDate.
 */
package com.tortelin.bean;

import java.io.Serializable;

/**
 * Title: PraiseChildrenBean
 */
public class PraiseChildrenBean implements Serializable {
    public int id;
    public int dynamicId;
    public int objUserId;
    public int praiseUserId;
    public String fullName = "";
    public String genderType = "";
    public long createDate;
}
