/*
 * Calls a SOAP web service over HTTP or HTTPS on a background pool and delivers the parsed result
 * through a ResponseCallback. setServer supplies the host, port, path and namespace, and it must
 * come before invoke, which checks connectivity, posts the start event and hands the call to a
 * shared executor. The call methods build a SOAP 1.1 request from the parameters plus a device id,
 * send it with the namespace-plus-method action, read the first response property as JSON and
 * parse it into the requested type. Outcomes reach the callback through its post methods: success
 * with code 200, no network with 600 and other failures with 900.
 */
package com.pelvobex.smartconstruction.network;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.HttpsTransportSE;

import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.util.AppUtil;
import com.pelvobex.smartconstruction.util.ImageListUtil;

public class SoapClient{

    /**
     * The field is static, and each constructor assigns it TaskExecutor's single pool, so all
     * instances submit to the same executor.
     */
    public static Executor executor = null;

    private String namespace;           // 命名空间
    private String host;                // WebService服务器地址
    private int port;                   // WebService服务器端口
    private String path;                // WebService请求路径
    /**
     * Passed to the ksoap2 transports in milliseconds; the constructor sets 10000, which is ten
     * seconds.
     */
    private int timeout;                // 连接超时时间
    private RequestParams params = null;
    private Context context;
    /**
     * Copied into each envelope's dotNet flag, which makes ksoap2 encode the request in the form
     * .NET services expect.
     */
    private boolean dotNet = true;

    public SoapClient(Context context){
        super();
        this.timeout = 10000;
        this.context = context;
        this.executor = TaskExecutor.getPool();
    }

    /**
     * 调用WebService
     * @param method
     * @param params
     * @param type
     */
    public void invoke(final boolean https, final String method, final RequestParams params,
                       final Class type, final ResponseCallback callback){
        // Stored on the instance; the task sends the params of its own call.
        this.params = params;
        // Without connectivity nothing is scheduled: a toast shows and the callback gets failure
        // 600 with no start event before it, though finish still follows.
        if (!NetworkUtil.isNetworkAvailable(this.context)){
            Toast.makeText(this.context, "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.postFailure(600, ErrorMessages.networkError, new RequestException(ErrorMessages.networkError));
            }
        } else {
            if (callback != null) {
                // The start message is queued before the task is submitted, so onStart comes
                // before the result messages on the callback's thread.
                callback.postStart();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The https flag alone picks the transport; both paths share the host,
                        // port, path and timeout set on this client.
                        if (https) {
                            callHttps(method, params, type, callback);
                        } else {
                            callHttp(method, params, type, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 调用WebService
     * 使用Https
     * @param method
     * @param params
     * @param type
     */
    public <T> void callHttps(String method, RequestParams params, Class<T> type, ResponseCallback callback){
        try{
            // 初始化SSL
            SslClient client = SslClient.getInstance(this.context);
            // SSL setup through SslClient runs before the request is built, and any failure here
            // lands in the catch below and reports 900.
            client.initSsl();
            // 初始化SOAP请求体
            SoapObject request = new SoapObject(this.namespace, method);

            // toPairs returns a new list, so the appended machineCode pair never enters params; if
            // params already holds a machineCode key, both pairs are sent.
            List<? extends NameValuePair> paramList = this.addMachineCode(params.toPairs());

            for (NameValuePair param : paramList){
                // Each pair becomes a string property of the request, in list order.
                request.addProperty(param.getName(), param.getValue());
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;

            envelope.dotNet = this.dotNet;
            // Unlike callHttp, this transport receives the host, port and path separately rather
            // than as a built URL.
            HttpsTransportSE androidHttpTransport = new HttpsTransportSE(this.host, this.port, this.path, this.timeout);

            androidHttpTransport.debug = true;
            List<HeaderProperty> headers = buildHeaders();
            // The SOAP action is the namespace followed directly by the method name, with no
            // separator added.
            androidHttpTransport.call(this.namespace+method, envelope, headers);

            // A response body that is not a SoapObject makes this cast throw, which the catch
            // reports as failure 900.
            SoapObject responseBody = (SoapObject) envelope.bodyIn;
            // Only the first property of the response body is read, and its text is taken as the
            // JSON result.
            String json = responseBody.getProperty(0).toString();
            if (json != null) {
                // The JSON text and the requested class go to ImageListUtil.parse, whose return
                // value becomes the success result.
                Object result = ImageListUtil.parse(json, type);
                if (callback != null) {
                    callback.postSuccess(200, result);
                }
            } else {
                if (callback != null) {
                    callback.postFailure(900, ErrorMessages.requestError, new RequestException(ErrorMessages.requestError));
                }
            }
        }catch(Exception e){
            // Any exception from setup, transport or parsing is printed and turned into failure
            // 900 with the generic request error.
            e.printStackTrace();
            if (callback != null) {
                callback.postFailure(900, ErrorMessages.requestError, new RequestException(ErrorMessages.requestError));
            }
        }
    }

    /**
     * 调用WebService
     * @param method
     * @param params
     * @param type
     */
    public <T> void callHttp(String method, RequestParams params, Class<T> type, ResponseCallback callback){
        try{
            // 初始化SOAP请求体
            SoapObject request = new SoapObject(this.namespace, method);

            List<? extends NameValuePair> paramList = this.addMachineCode(params.toPairs());

            for (NameValuePair param : paramList){
                request.addProperty(param.getName(), param.getValue());
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.bodyOut = request;

            envelope.dotNet = this.dotNet;
            envelope.setOutputSoapObject(request);

            // The path follows the port with no separator added, so it must begin with its own
            // slash.
            String url = "http://" + this.host + ":" + this.port + this.path;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url, this.timeout);

            androidHttpTransport.debug = true;
            List<HeaderProperty> headers = this.buildHeaders();
            // The action string is built as in callHttps: namespace then method name.
            androidHttpTransport.call(this.namespace+method, envelope, headers);

            final SoapObject responseBody = (SoapObject) envelope.bodyIn;
            final String json = responseBody.getProperty(0).toString();

            if (json != null) {
                Object result = ImageListUtil.parse(json, type);
                if (callback != null) {
                    callback.postSuccess(200, result);
                }
            } else {
                if (callback != null) {
                    callback.postFailure(900, ErrorMessages.requestError, new RequestException(ErrorMessages.requestError));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (callback != null) {
                callback.postFailure(900, ErrorMessages.requestError, new RequestException(ErrorMessages.requestError));
            }
        }
    }

    /**
     * 在请求参数中加入机器码
     * @param params
     * @return
     */
    private List<BasicNameValuePair> addMachineCode(List<BasicNameValuePair> params){
        // Adds the device id from AppUtil under the key machineCode at the end of the mutable list
        // returned by toPairs.
        params.add(new BasicNameValuePair("machineCode", AppUtil.getDeviceId(this.context)));
        return params;
    }

    /**
     * 构建请求头（当前为空列表）
     * @return
     */
    private List<HeaderProperty> buildHeaders(){
        // Returns a fresh empty list on each call; headers added here would go out with both HTTP
        // and HTTPS calls.
        return new ArrayList<HeaderProperty>();
    }

    /**
     * 设置服务器信息
     * @param host
     * @param port
     * @param path
     * @param namespace
     */
    public void setServer(String host, int port, String path, String namespace) {
        // Nothing is checked here; until this runs, the host, path and namespace are null and the
        // port is 0, so invoke needs it first.
        this.host = host;
        this.port = port;
        this.path = path;
        this.namespace = namespace;
    }



}
