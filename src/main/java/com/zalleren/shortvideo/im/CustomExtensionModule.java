/*
 * Adjusts the chat input's plugin list for every conversation type. It takes the default list,
 * removes the first FilePlugin it finds and appends a VideoGalleryPlugin.
 */
package com.zalleren.shortvideo.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 自定义扩展功能模块：移除默认的文件插件，并添加自定义插件。
 */
public class CustomExtensionModule extends DefaultExtensionModule {

    /**
     * 获取扩展功能模块
     *
     * @param conversationType 会话类型。
     * @return 返回扩展功能模块列表。
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        for (IPluginModule pluginModule : pluginModules) {
            if (pluginModule instanceof FilePlugin) {
                pluginModules.remove(pluginModule);
                // Stops right after the removal, since iterating on over the modified list could
                // throw ConcurrentModificationException. Only the first FilePlugin is removed.
                break;
            }
        }

        // A new plugin instance is appended at the end of the list on each call.
        pluginModules.add(new VideoGalleryPlugin());
        return pluginModules;
    }
}
