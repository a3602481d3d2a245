package com.zalleren.shortvideo.ui.appoint.view;

import com.zalleren.shortvideo.ui.base.BaseFragment;

/**
 * 预约页面基类
 */
public abstract class AppointBaseFragment extends BaseFragment {
    /**
     * 工具条操作
     */
    public enum ToolbarAction {
        // 设置标题
        TITLE,
        /**
         * Remaining actions are passed to the host activity as they are; their handling lives
         * there.
         */
        CANCEL_FINISH,
        START_CANCEL,
        // 重新设置标题栏
        REFRESH_TOOLBAR
    }

    /**
     * 工具条操作回调
     */
    public interface ActionCallback {
        /**
         * 操作回调
         *
         * @param action 操作类型
         * @param param  参数
         */
        void onAction(ToolbarAction action, Object param);
    }

    /**
     * 操作
     *
     * @param action 操作类型
     * @param param  参数
     */
    protected void dispatchAction(ToolbarAction action, Object param) {
        // Does nothing when the fragment is detached or its activity does not implement
        // ActionCallback.
        if (getActivity() instanceof ActionCallback) {
            ActionCallback callback = (ActionCallback) getActivity();
            callback.onAction(action, param);
        }
    }
}
