package com.tortelin.bean;

/**
 * Title: ModifyPassWdResponse
 */
public class ModifyPassWdResponse extends ResponseBase<Boolean> {
}
