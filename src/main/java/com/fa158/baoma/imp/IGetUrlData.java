/*
 * Single-method callback; the implementer receives the response body as one unparsed string.
 */
package com.fa158.baoma.imp;

/**
 * 网络请求的回调，返回服务器的原始内容
 */
public interface IGetUrlData {
    void getData(String response);
}
