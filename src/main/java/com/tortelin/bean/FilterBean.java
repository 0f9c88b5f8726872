/*
 * Holds filter choices in two forms. Single groups each list SingleItem options, and Section
 * entries carry an integer min and max with a label for each end. All nested types implement
 * Serializable, so a whole FilterBean, including its ArrayLists, can go through Java
 * serialization.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Title: FilterBean
 */
public class FilterBean implements Serializable {

    public ArrayList<Single> singleList = new ArrayList<>();
    public ArrayList<Section> sectionList = new ArrayList<>();

    public static class Single implements Serializable {
        public String id = "";
        public String name = "";
        public ArrayList<SingleItem> itemList = new ArrayList<>();

        public int resetIndex = 0;
        /**
         * resultIndex starts at -1, outside any valid itemList index, while resetIndex starts at
         * 0, the first item.
         */
        public int resultIndex = -1;
    }

    public static class SingleItem implements Serializable {
        public String id = "";
        public String name = "";
        public boolean isSelected = false;
        public boolean isClickable = true;

        public SingleItem(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Section implements Serializable {
        public String id = "";
        public String name = "";
        public String minName = "";
        public String maxName = "";
        public int min = 0;
        public int max = 0;

        public Section(String name, String minName, String maxName) {
            this.name = name;
            this.minName = minName;
            this.maxName = maxName;
        }
    }


}
