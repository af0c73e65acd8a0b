/*
 * Callbacks for a tapped picture and for the current picture list.
 */
package com.an.youzhu.listener;

import com.an.youzhu.bean.PicBean;

import java.util.List;

public interface PicClickListener {

    public void onPicClick(PicBean picBean);

    public void dataSizeCallback(List<PicBean> dataList);

}
