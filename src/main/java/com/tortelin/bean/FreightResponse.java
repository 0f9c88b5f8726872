package com.tortelin.bean;

/**
 * Title: FreightResponse
 */
public class FreightResponse extends ResponseBase<Double>{
}
