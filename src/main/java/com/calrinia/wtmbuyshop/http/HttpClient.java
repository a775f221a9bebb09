/*
 * Sends GET or POST requests to the app server with AsyncHttpClient and turns the JSON replies
 * into typed objects. POST and GET prefix the path with a server address, using another host for
 * the file upload path. WtmHttpResponseHandler parses the body with Gson into its subclass's type
 * argument. It then reads getSuccess and getErrorType by reflection to choose onSuccessTrue or
 * onSuccessFalse. Exceptions on that path, and the failure callbacks, end in onFailed.
 */
package com.calrinia.wtmbuyshop.http;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class HttpClient {

    private static final String kDebugTag = "MallHttpClient";

    public static void POST(String url, RequestParams params, WtmHttpResponseHandler<?> reHandler) {
        // The type string selects the method in connect; any string other than "P" or "G" sends
        // nothing.
        connect(url,params,"P",reHandler);
    }

    public static void GET(String url, RequestParams params, WtmHttpResponseHandler<?> reHandler) {
        connect(url,params,"G",reHandler);
    }

    private static void connect(String url,RequestParams params,String type,WtmHttpResponseHandler<?> reHandler) {
        // A new AsyncHttpClient is created for every request.
        AsyncHttpClient client = new AsyncHttpClient();
        String serverAddress = HttpConst.kServerAddress;
        // Example: "/loginReg/shareRecord.html" becomes kServerAddress followed by that path,
        // while kFileUpload is joined to the other host; url must not be null here.
        if (url.equals(HttpConst.kFileUpload)) {
            serverAddress = "http://wap.mallapp.example/";
        }
        url = serverAddress+url;

        if ("P".equals(type)) {
            client.post(url, params, reHandler);
        }else if("G".equals(type)) {
            client.get(url, params, reHandler);
        }
    }


    /**
     * Subclasses must name a concrete type directly, as in new
     * WtmHttpResponseHandler<AppLoginOutTime>() {...}, because parseResponse reads it from the
     * generic superclass.
     */
    public abstract static class WtmHttpResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable throwable) {
            onFailed(statusCode, headers, rawJsonResponse, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            try {
                // The response type needs public getSuccess and getErrorType methods, as
                // BaseJSONObject has; a null response or a null success value throws and lands in
                // the catch.
                Method getSuccessMethod = response.getClass().getMethod("getSuccess");
                Boolean isSuccess = (Boolean)getSuccessMethod.invoke(response);
                if (isSuccess) {
                    onSuccessTrue(statusCode, headers, response);
                }else {
                    Method getErrorTypeMethod = response.getClass().getMethod("getErrorType");
                    String errorType = getErrorTypeMethod.invoke(response).toString();
                    onSuccessFalse(statusCode, headers, errorType, response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions thrown inside onSuccessTrue or onSuccessFalse also reach this catch;
                // it sends them to the String-based onFailure, which passes the body on to
                // onFailed as bytes.
                onFailure(statusCode, headers, e, rawJsonResponse, response);
            }

        }

        @Override
        protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            Gson gson = new Gson();
            // For an anonymous subclass this is WtmHttpResponseHandler<X>; if the direct
            // superclass is not parameterized, the cast to ParameterizedType fails.
            Type sType = getClass().getGenericSuperclass(); //得到泛型父类

            Class<T> mTClass = (Class<T>) ((ParameterizedType) sType).getActualTypeArguments()[0];
            T response = gson.fromJson(rawJsonData, mTClass);
            return response;
        }
        
        @SuppressWarnings("hiding")
		@Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, T errorResponse) {
            // Both failure overloads meet in onFailed, with the raw body as bytes or null.
            onFailed(statusCode, headers, rawData == null ? null : rawData.getBytes(), throwable);
        }
        
        
        /**
         * Empty by default; override it to react to failures.
         */
        public void onFailed(int statusCode, Header[] headers, byte[] rawJsonResponse, Throwable throwable) {
            
        }
        
        public abstract void onSuccessTrue(int statusCode, Header[] headers, T response);


        /**
         * Empty by default; called when the reply parses but its success flag is false.
         */
        public void onSuccessFalse(int statusCode, Header[] headers,String errorType, T response) {

        }
    }

}
