/*
 * Generic response envelope with a status code, message and typed payload; Lombok generates its
 * accessors.
 */
package com.telnevio.zen.base;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseBean<T> implements Serializable {

    private Integer code;
    private String msg;
    private T data;
}
