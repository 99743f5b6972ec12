package com.player.sdk.model.api;

// One SDK server request: its Gson fields (String only) become the form fields.
public class ApiRequest {

    private String service;
    private String data;

    public void setService(String service) {
        this.service = service;
    }

    public void setData(String data) {
        this.data = data;
    }
}
