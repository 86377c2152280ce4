/*
 * Collects string request parameters in a concurrent map and turns them into name–value pairs,
 * which the SOAP client extends with a device id before sending them.
 */
package com.pelvobex.smartconstruction.network;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
    /**
     * Keys are unique, so putting the same key twice keeps only the last value.
     */
    protected ConcurrentHashMap<String, String> values;

    public RequestParams(){
        this.init();
    }

    private void init(){
        this.values = new ConcurrentHashMap<String, String>();
    }

    /**
     * 将键值对放入ConcurrentHashMap中
     * @param key
     * @param value
     */
    public void put(String key, String value){
        // A pair with a null key or null value is skipped without error, which also keeps nulls
        // out of the map, since ConcurrentHashMap rejects them.
        if (key != null && value != null){
            this.values.put(key, value);
        }
    }

    /**
     * 将ConcurrentHashMap中的参数转换成键值对
     * @return
     */
    public List<BasicNameValuePair> toPairs(){
        // Each call builds a new list, so callers such as the SOAP client may append to it without
        // changing the stored values; the order follows map iteration, not insertion.
        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : this.values.entrySet()){
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return params;
    }


}
