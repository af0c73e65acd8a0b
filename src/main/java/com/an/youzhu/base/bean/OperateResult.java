package com.an.youzhu.base.bean;

import com.an.youzhu.constant.Config;

import java.util.List;

/**
 * Reply wrapper of every Api call: code (Config.HTTP_RESULT_OK when ok), msg and the content
 * payload. items is filled on the app side by the list pages.
 */
public class OperateResult<T> {

    private int code;

    private String msg;

    private T content;

    private List<T> items;

    /**
     * A new instance each call, reporting ok() until setCode changes it.
     */
    public static <T> OperateResult<T> getInstance() {
        OperateResult<T> result = new OperateResult<>();
        result.setCode(Config.HTTP_RESULT_OK);
        return result;
    }

    public boolean ok() {
        return code == Config.HTTP_RESULT_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
