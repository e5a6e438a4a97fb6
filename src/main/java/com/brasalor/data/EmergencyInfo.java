/*
 * Read-only emergency phone lists in two groups, insurance reporting and roadside help. Each entry
 * holds a name, a dial string and display text, and insurance entries also carry an icon.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 紧急电话：保险报案和道路救援
 */
public class EmergencyInfo {
    private List<InsuranceTelBean> insurance_tel; ///< 保险报案电话
    private List<RoadAssistanceBean> road_assistance; ///< 道路救援电话

    public List<InsuranceTelBean> getInsurance_tel() {
        return insurance_tel;
    }

    public List<RoadAssistanceBean> getRoad_assistance() {
        return road_assistance;
    }

    /**
     * Static nested, so entries need no enclosing EmergencyInfo. With getters only, each field
     * stays null unless it is set by reflection.
     */
    public static class InsuranceTelBean {
        private String desc; ///< 名称
        private String full_icon; ///< 图标
        private String tel; ///< 电话，分机以逗号隔开
        private String tel_text; ///< 显示的电话

        public String getDesc() {
            return desc;
        }

        public String getFull_icon() {
            return full_icon;
        }

        public String getTel() {
            return tel;
        }

        public String getTel_text() {
            return tel_text;
        }

    }

    /**
     * Same shape as InsuranceTelBean, minus the icon.
     */
    public static class RoadAssistanceBean {
        private String desc; ///< 名称
        private String tel; ///< 电话，分机以逗号隔开
        private String tel_text; ///< 显示的电话

        public String getDesc() {
            return desc;
        }

        public String getTel() {
            return tel;
        }

        public String getTel_text() {
            return tel_text;
        }

    }

}
