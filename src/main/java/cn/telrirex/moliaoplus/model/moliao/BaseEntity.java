/*
 * Base for API response wrappers. The status, msg and total fields come straight from the
 * response, while data is kept loosely typed and converted lazily. getData asks the subclass for
 * its Type and passes it to JXData, which turns the raw object back into JSON with Gson, parses it
 * into that Type and caches the result. isSuccess treats only status 200 as success.
 */
package cn.telrirex.moliaoplus.model.moliao;

import android.text.TextUtils;

import java.io.StringReader;
import java.lang.reflect.Type;

import com.google.gson.Gson;

import com.google.gson.stream.JsonReader;

import util.LogUtil;

public abstract class BaseEntity<T> {

    private int status;
    private String msg;
    private Object total;
    /**
     * Raw payload, decoded without a target type; it becomes T only on the first getData call.
     */
    private Object data;
    private T sureData = null;
    private boolean isHasJX = false;

    // Parses the raw data into the given type once and caches the result
    private T JXData(Type type){
        // After the first attempt the cached value is returned even when it is null. A failed or
        // empty parse is therefore never retried, and a later setDataObj no longer changes what
        // getData returns.
        if (isHasJX) return sureData;

        if (data != null){
            try {
                Gson jb = new Gson();
                String data_json = jb.toJson(data);
                JsonReader jsonReader =new JsonReader(new StringReader(data_json));

                // An empty string or an empty JSON array leaves sureData untouched, so data []
                // yields null, not an empty list.
                if (!TextUtils.isEmpty(data_json) &&
                        !data_json.equals("[]")){

                    if (type != null){
                        sureData = jb.fromJson(jsonReader,type);
                    } else LogUtil.logWarning("解析type不能为空！");
                }
            } catch (Exception e){
                // Parse errors are only logged; sureData keeps what it held, including a value
                // given to setData.
                LogUtil.logException(e);
            }
        }
        isHasJX = true;

        return sureData;
    }



    public T getData() {
        return JXData(getType());
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public int getStatus() {
        return status;
    }

    public Object getTotal() {
        return total;
    }

    public Object gteDataObj(){
        return data;
    }

    public boolean isSuccess(){
        return status == 200;
    }

    /**
     * Writes the cached value directly, but the first getData still parses non-null raw data and
     * replaces this value when parsing succeeds.
     */
    public void setData(T data) {
        this.sureData = data;
    }

    public void setDataObj(Object data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(Object total) {
        this.total = total;
    }

    public abstract Type getType();
}
