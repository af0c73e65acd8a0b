/*
 * Home screen contract that renders a SpreadPage and a CategoryList.
 */
package com.an.youzhu.view;

import com.an.youzhu.bean.CategoryList;
import com.an.youzhu.bean.SpreadPage;

public interface HomeView extends IView {
    void renderPage(SpreadPage spreadPage);

    void renderCategoryList(CategoryList categoryList);
}
