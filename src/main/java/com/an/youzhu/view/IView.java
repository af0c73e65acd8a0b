/*
 * Empty marker interface extended by screen contracts such as ChatView and HomeView.
 */
package com.an.youzhu.view;

public interface IView{
}
