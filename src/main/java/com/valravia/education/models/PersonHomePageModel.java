/*
 * Wraps the home page answer in the BaseResultModel envelope and implements the cache model
 * interface, so the whole page can be kept in the model cache. Result gathers lists of banners,
 * dashboard entries, upcoming live lessons and today's tasks, plus the reminder dialog, the help
 * scheme, the check-in data and two counters. Tips has no field in Result; it serves as the
 * element type of the tip model's list.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

/**
 * The teacher's home page: banners, the dashboard of entries, check-in points, visits, live
 * lessons about to open, today's tasks, the tips ticker and a one-time reminder dialog.
 */
public class PersonHomePageModel extends BaseResultModel implements IBaseCacheModel, Serializable {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        public List<HomeBanner> banners;
        public List<Dashboard> dashboard;
        /**
         * dialog_reminding is a single object, not a list, holding a key, title, content and
         * scheme.
         */
        public GPSDialog dialog_reminding;
        public String help_scheme;
        public Integral integral;
        /**
         * jifen and pv share the Count record. The getter getJiFen capitalises differently from
         * the field jifen.
         */
        public Count jifen;
        public Count pv;
        /**
         * The upcoming lessons reuse LiveCourseModel, so each entry carries the same room id,
         * token and sign fields as that model.
         */
        public List<LiveCourseModel> live_to_be_opening;
        /**
         * Unlike the other lists, today_tasks has no getter, so it is read through the public
         * field.
         */
        public List<BJTask> today_tasks;

        public List<HomeBanner> getBanners() {
            return banners;
        }

        public List<Dashboard> getDashboard() {
            return dashboard;
        }

        public GPSDialog getDialog_reminding() {
            return dialog_reminding;
        }

        public String getHelp_scheme() {
            return help_scheme;
        }

        public Integral getIntegral() {
            return integral;
        }

        public Count getJiFen() {
            return jifen;
        }

        public Count getPv() {
            return pv;
        }

        public List<LiveCourseModel> getLive_to_be_opening() {
            return live_to_be_opening;
        }

        public static class HomeBanner implements Serializable {
            public String image;
            public String scheme;
            public String title;

            public String getImage() {
                return image;
            }

            public String getScheme() {
                return scheme;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class Dashboard implements Serializable {
            public String id;
            public String name;
            public String image;
            public String red_text;
            public String event;
            public String scheme;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getRed_text() {
                return red_text;
            }

            public String getEvent() {
                return event;
            }

            public String getScheme() {
                return scheme;
            }
        }

        public static class GPSDialog implements Serializable {
            public String key;
            public String title;
            public String content;
            public String scheme;

            public String getKey() {
                return key;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getScheme() {
                return scheme;
            }
        }

        public static class Tips implements Serializable {
            public String title;
            public String photo_url;
            public String scheme;

            public String getTitle() {
                return title;
            }

            /**
             * getName returns title as well, so a tip has no separate name and both getters give
             * the same string.
             */
            public String getName() {
                return title;
            }

            public String getPhoto_url() {
                return photo_url;
            }

            public String getScheme() {
                return scheme;
            }
        }

        public static class Integral implements Serializable {
            /**
             * has_check_in is a flag, and next_integral is an int amount next to it.
             */
            public boolean has_check_in;
            public int next_integral;

            public boolean isHas_check_in() {
                return has_check_in;
            }

            public int getNext_integral() {
                return next_integral;
            }
        }

        public static class Count implements Serializable {
            /**
             * Count pairs an int number with a scheme string.
             */
            public int number;
            public String scheme;

            public int getNumber() {
                return number;
            }

            public String getScheme() {
                return scheme;
            }
        }
    }
}
