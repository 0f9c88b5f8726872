/*
 * Response holding a three-level region tree: each DataBean has ChildBeanX children, and each of
 * those has ChildBean children.
 */
package com.tortelin.bean;

import java.util.List;

public class ChoiceAddress extends ResponseBase<List<ChoiceAddress.DataBean>> {


    public static class DataBean{
        public String id = "";
        public String name = "";
        public List<ChildBeanX> child;
    }

    public static class ChildBean{
        public String id = "";
        public String name = "";
        /**
         * child is typed Object at the third level, so nothing below it is mapped to a typed
         * class.
         */
        public Object child;
    }

    public static class ChildBeanX{
        public String id = "";
        public String name = "";
        public List<ChildBean> child;
    }
}
