package app.network;

/**
 * 所有页面 View 接口的父接口，各接口自己声明回调
 */
public interface BaseView {
}
