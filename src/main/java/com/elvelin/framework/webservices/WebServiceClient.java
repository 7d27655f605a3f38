/*
 * Gives many names to RequestSender.send. Each one-argument method calls send(req), and each
 * two-argument method calls send(req, showError), returning the same Call either way. Names such
 * as addBankAccount or asLiveData build or convert nothing; the request object alone decides what
 * is sent.
 */
package com.elvelin.framework.webservices;

import com.elvelin.framework.http.BaseResponse;

import request.BaseRequest;
import request.RequestSender;

/**
 * The older entry to RequestSender: every name sends the request the same way.
 */
public class WebServiceClient {
    public static <R extends BaseResponse> RequestSender.Call<R> request(BaseRequest<R> req) { return RequestSender.send(req); }
    public static <R extends BaseResponse> RequestSender.Call<R> request(BaseRequest<R> req, boolean showError) { return RequestSender.send(req, showError); }
    /**
     * Same as request(req, showError); despite the name it returns a RequestSender.Call, not a
     * LiveData.
     */
    public static <R extends BaseResponse> RequestSender.Call<R> requestLive(BaseRequest<R> req, boolean showError) { return RequestSender.send(req, showError); }
    public static <R extends BaseResponse> RequestSender.Call<R> call(BaseRequest<R> req) { return RequestSender.send(req); }
    public static <R extends BaseResponse> RequestSender.Call<R> call(BaseRequest<R> req, boolean showError) { return RequestSender.send(req, showError); }
    public static <R extends BaseResponse> RequestSender.Call<R> load(BaseRequest<R> req, boolean showError) { return RequestSender.send(req, showError); }
    public static <R extends BaseResponse> RequestSender.Call<R> execute(BaseRequest<R> req) { return RequestSender.send(req); }
    public static <R extends BaseResponse> RequestSender.Call<R> send(BaseRequest<R> req) { return RequestSender.send(req); }
    public static <R extends BaseResponse> RequestSender.Call<R> asLiveData(BaseRequest<R> req) { return RequestSender.send(req); }
    public static <R extends BaseResponse> RequestSender.Call<R> addBankAccount(BaseRequest<R> req, boolean showError) { return RequestSender.send(req, showError); }
    /**
     * Takes the one-argument path, so unlike addBankAccount it cannot pass showError.
     */
    public static <R extends BaseResponse> RequestSender.Call<R> certifiedBankAccount(BaseRequest<R> req) { return RequestSender.send(req); }
}
