/*
 * Turns any failure from a request stream into a ResponseException whose message is Chinese text
 * ready for display. HttpResponseFunc wraps handleException in the shape RxJava's
 * onErrorResumeNext takes, and NetSubscriber.onError passes that message to onFailed. HTTP
 * failures are told apart by status code. Gson, org.json and Android parse failures share one
 * text, connection failures get another, and everything else gets a generic network text.
 */
package com.lanririo.guimi.net;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

public class NetExceptionHandler {

    public static class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {

        public HttpResponseFunc() {

        }

        @Override
        public Observable<T> call(Throwable t) {
            // A new handler is built for each error; handleException keeps no state.
            return Observable.error(new NetExceptionHandler().handleException(t));
        }
    }

    public enum ERROR {
        /**
         * 未知错误
         */
        UNKNOWN(1000),
        /**
         * 解析错误
         */
        PARSE_ERROR(1001),
        /**
         * 网络错误
         */
        NETWORK_ERROR(1002),
        /**
         * 协议出错
         */
        HTTP_ERROR(1003),

        /**
         * 证书出错
         */
        SSL_ERROR(1005),
        /**
         * 主机地址出错
         */
        HOST_ERROR(1006);


        /**
         * Only PARSE_ERROR's value is read here, appended to the parse-error text as 1001. The
         * numbers skip 1004.
         */
        int value;

        ERROR(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }


    /**
     * 400-499：客户端请求错误
     * 500-599：服务端错误
     */
    private static final int BAD_GATEWAY = 502;
    private static final int FORBIDDEN = 403;
    private static final int UNAUTHORIZED = 401;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    private ResponseException handleException(Throwable e) {

        ResponseException responseException;
        if (e instanceof HttpException) {//HTTP错误
            responseException = new ResponseException();
            HttpException httpException = (HttpException) e;
            // The status code is appended to the text, so a 404 becomes the not-found text
            // followed by 404. Codes not listed, such as 400, fall to default and get the generic
            // network text with no code.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                    responseException.setMessage("访问被服务器拒绝" + UNAUTHORIZED);
                    break;
                case FORBIDDEN:
                    responseException.setMessage("服务器资源不可用" + FORBIDDEN);
                    break;
                case NOT_FOUND:
                    responseException.setMessage("请求不存在" + NOT_FOUND);
                    break;
                case REQUEST_TIMEOUT:
                    responseException.setMessage("请求超时了，请检查网络连接后重试" + REQUEST_TIMEOUT);
                    break;
                case GATEWAY_TIMEOUT:
                    responseException.setMessage("请求超时了，请检查网络连接后重试" + GATEWAY_TIMEOUT);
                    break;
                case INTERNAL_SERVER_ERROR:
                    responseException.setMessage("服务器忙，请稍后重试" + INTERNAL_SERVER_ERROR);
                    break;
                case BAD_GATEWAY:
                    responseException.setMessage("服务器忙,请稍后重试" + BAD_GATEWAY);
                    break;
                case SERVICE_UNAVAILABLE:
                    responseException.setMessage("服务器维护，请稍后重试" + SERVICE_UNAVAILABLE);
                    break;
                default:
                    responseException.setMessage("网络异常，请检查网络连接后重试");
                    break;
            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // The message ends in 1001, taken from ERROR.PARSE_ERROR.
            responseException = new ResponseException();
            responseException.setMessage("数据解析错误" + ERROR.PARSE_ERROR.value());
        } else if (e instanceof ConnectException) {
            responseException = new ResponseException();
            responseException.setMessage("连接错误");
        } else {
            // Anything else, including a socket timeout or a ResponseException built earlier, gets
            // the generic text, so any earlier message is replaced.
            responseException = new ResponseException();
            responseException.setMessage("网络错误");
        }
        return responseException;
    }
}
