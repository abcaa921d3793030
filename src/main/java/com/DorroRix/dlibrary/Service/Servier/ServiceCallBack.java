package com.dorrorix.dlibrary.Service.Servier;

/**
 * Receives the response text or an error string; tag -1 marks a failure.
 */
public interface ServiceCallBack {

    /**
     * 返回结果
     * @param result
     * @param tag
     */
    void onCallBack(String result,int tag);

}
