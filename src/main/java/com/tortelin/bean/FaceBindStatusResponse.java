package com.tortelin.bean;

/**
 * Title: FaceBindStatusResponse
 */
public class FaceBindStatusResponse extends ResponseBase<Boolean> {
}
