package com.tortelin.model;

/** One answer of a test as the submit endpoint takes it (Gson writes the fields by name). */
public class AnswerItem {
    public int id;
    public int typeDsid;
    public String content;

    public AnswerItem(int id, int typeDsid) {
        this.id = id;
        this.typeDsid = typeDsid;
    }
}
