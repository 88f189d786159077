package com.ralnevia.spot.invite;

import java.util.List;

public class JsonBean {

    private List<TypeBean> type;
    private List<ItemsBean> items;

    public List<TypeBean> getType() {
        return type;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class TypeBean {

        private int value;
        private String class_name;

        public int getValue() {
            return value;
        }

        public String getClass_name() {
            return class_name;
        }
    }

    public static class ItemsBean {

        private int id;
        private String name;
        private String icon;
        private String share_link_keyword;
        private String share_title;
        private String share_desc;
        private String share_desc_sms;
        private String share_icon;
        private String qq_share_icon_url;
        private int share_type_value;
        private String dc_type_name;
        private String type_mark;
        private String friend_title;
        private String friend_desc;
        private String gold_icon;
        private String gold_title;
        private String gold_desc_1;
        private String gold_desc_2;
        private String popup_bg;
        private String popup_big_bg;
        private String popup_big_icon_cn;
        private String popup_big_icon_en;
        private String popup_title;
        private String popup_desc;
        private String side_bar_icon;
        private String side_bar_title;
        private String streak_title;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getShare_link_keyword() {
            return share_link_keyword;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_desc_sms() {
            return share_desc_sms;
        }

        public String getShare_icon() {
            return share_icon;
        }

        public String getQq_share_icon_url() {
            return qq_share_icon_url;
        }

        public int getShare_type_value() {
            return share_type_value;
        }

        public String getDc_type_name() {
            return dc_type_name;
        }

        public String getType_mark() {
            return type_mark;
        }

        public String getFriend_title() {
            return friend_title;
        }

        public String getFriend_desc() {
            return friend_desc;
        }

        public String getGold_icon() {
            return gold_icon;
        }

        public String getGold_title() {
            return gold_title;
        }

        public String getGold_desc_1() {
            return gold_desc_1;
        }

        public String getGold_desc_2() {
            return gold_desc_2;
        }

        public String getPopup_bg() {
            return popup_bg;
        }

        public String getPopup_big_bg() {
            return popup_big_bg;
        }

        public String getPopup_big_icon_cn() {
            return popup_big_icon_cn;
        }

        public String getPopup_big_icon_en() {
            return popup_big_icon_en;
        }

        public String getPopup_title() {
            return popup_title;
        }

        public String getPopup_desc() {
            return popup_desc;
        }

        public String getSide_bar_icon() {
            return side_bar_icon;
        }

        public String getSide_bar_title() {
            return side_bar_title;
        }

        public String getStreak_title() {
            return streak_title;
        }
    }
}
