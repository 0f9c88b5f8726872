package com.tortelin.bean;

/**
 * Title: DynamicsDetailResponse
 */

public class DynamicsDetailResponse extends ResponseBase<ReadDynamicsResponse.RecordsBean> {

}
