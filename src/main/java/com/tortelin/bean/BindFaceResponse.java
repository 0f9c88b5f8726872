/*
 * Response whose payload is only a Boolean result.
 */
package com.tortelin.bean;

public class BindFaceResponse extends ResponseBase<Boolean> {
}
