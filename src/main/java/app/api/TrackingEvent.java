package app.api;

/**
 * @Description: 软件埋点
 */
public enum TrackingEvent {

    /*--------------------首页跟踪事件-----------------------------*/
    Event_Home_DCLDD/*待处理订单事件*/,

    /*--------------------我的页跟踪事件-----------------------------*/
    Event_Tab_HeadImg/*头像设置按钮事件*/,

    /*--------------------订单列表跟踪事件-----------------------------*/
    Event_OrderList_Refsh/*订单列表刷新事件*/,
    /**
     * The lone semicolon ends the constant list, so members can follow it.
     */
    ;
}
