/*
 * Describes a class-list reply whose payload is a list of Grade entries, each holding its own
 * listClz of Class entries.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: ClassListResponse
 */
public class ClassListResponse extends ResponseBase<List<ClassListResponse.Grade>> {
    public static class Grade {
        public String gradeName = "";
        public int orgId;
        public int gradeDsid;
        public List<Class> listClz;
    }

    /**
     * Inside ClassListResponse the simple name Class means this nested type, not java.lang.Class.
     */
    public static class Class {
        public String clzSn = "";
        public int eduStageDsid;
        public int gradeDsid;
        public int clzId;
    }
}
