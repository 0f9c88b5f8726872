/*
 * Models a patch reply whose DataBean gives a patchVersion string and an appPatchPath.
 */
package com.tortelin.bean;

/**
 * Title: PatchResponse
 */
public class PatchResponse extends ResponseBase<PatchResponse.DataBean>{

    public static class DataBean {

        public String patchVersion = "";
        public String appPatchPath = "";
    }

}
