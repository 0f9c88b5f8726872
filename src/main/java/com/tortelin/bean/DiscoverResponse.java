/*
 * Models a discover reply whose payload Data holds a records list of Discover articles, each with
 * an id, a title and an h5url.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: DiscoverResponse
 */
public class DiscoverResponse extends ResponseBase<DiscoverResponse.Data> {

   public static class Data{
        public List<Discover> records;
    }

   public static class Discover {
        public int articleId;
        public String articleTitle = "";
        public String h5url = "";
    }
}
