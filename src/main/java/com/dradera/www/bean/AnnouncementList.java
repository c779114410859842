/*
 * Holds the announcements reply: the inherited code and message plus a list of entries, each
 * carrying only a description text.
 */
package com.dradera.www.bean;

import java.util.List;

/**
 * The official announcements reply.
 */
public class AnnouncementList extends BaseBean {

    private List<AnnouncementBean> data;

    public List<AnnouncementBean> getData() {
        return data;
    }

    public static class AnnouncementBean {

        private String description;

        public String getDescription() {
            return description;
        }
    }
}
