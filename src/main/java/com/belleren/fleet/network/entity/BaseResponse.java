/*
 * Generic server envelope: a numeric status code, a message and a typed data payload.
 */
package com.belleren.fleet.network.entity;

public class BaseResponse<T> {


    public int code;
    public String message;
    public T data;

}
