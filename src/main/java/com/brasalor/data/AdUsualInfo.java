/*
 * Describes one ad slot: a show flag, image and click addresses, a tracking id and an ordered list
 * of channels, each with an id and name. All values are read-only strings through getters.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 广告位配置
 */
public class AdUsualInfo {
    private String show; ///< "0" 为不展示
    private String img_url; ///< 图片地址
    private String click_url; ///< 点击地址
    private String track_id; ///< 统计 id
    /**
     * Kept as a List, so the order in which entries arrive is the order they are held.
     */
    private List<ChannelBean> channel; ///< 广告渠道，按顺序尝试

    public String getShow() {
        return show;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getTrack_id() {
        return track_id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object.
     */
    public List<ChannelBean> getChannel() {
        return channel;
    }

    public static class ChannelBean {
        private String id; ///< 渠道 id
        private String name; ///< 渠道名称

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

}
