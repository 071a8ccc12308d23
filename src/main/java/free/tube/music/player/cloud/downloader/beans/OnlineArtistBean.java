/*
 * Holds an artist page as plain data: artist-level fields plus a list of ItemsBeanX entries, each
 * with a type string and up to five payload objects (carousel, divider, general, playlist, music).
 * Every class here only stores and returns values, with no validation or cross-field logic, so an
 * unset String, List or object field reads as null, an int as 0 and a boolean as false. Carousel,
 * its items, Music, Playlist and General's footer links each nest a similar chain of trace,
 * onClick list, id and arguments, but each chain uses its own classes and none converts to
 * another. Getters return the stored lists and objects themselves, so a caller that changes one
 * also changes the bean.
 */
package free.tube.music.player.cloud.downloader.beans;

import java.util.List;

/**
 * Root object for one artist; none of its fields are initialized, so a fresh instance has null
 * strings and items, zero counts and isArtist false until setters run.
 */
public class OnlineArtistBean {

    private String imageUrl;
    /**
     * _id and id are two separate fields with separate accessors; setting one leaves the other
     * unchanged, so code must read the one that was actually filled.
     */
    private String _id;
    private String id;
    private String allSongsPlaylist;
    private String representativePlaylist;
    private String mixedPlaylist;
    /**
     * name and artistName (below) are also stored independently; nothing here copies one into the
     * other, so either may be null while the other holds a value.
     */
    private String name;
    /**
     * Plain int counts: an absent value and an explicit zero both read as 0, so 0 cannot tell
     * "unknown" from "none".
     */
    private int total;
    private int followerCount;
    private int followingCount;
    private String userId;
    /**
     * Exposed through isIsArtist/setIsArtist; under JavaBeans introspection that pair forms the
     * property named "isArtist", matching the field name.
     */
    private boolean isArtist;
    private String artistName;
    /**
     * Page sections in list order; null until setItems is called, so callers iterating it must
     * check for null as well as for an empty list.
     */
    private List<ItemsBeanX> items;

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The underscore is kept in the accessor name, so bean introspection sees this as a property
     * called "_id", distinct from the "id" property below.
     */
    public String get_id() {
        return _id;
    }

    public String getId() {
        return id;
    }

    public String getAllSongsPlaylist() {
        return allSongsPlaylist;
    }

    public String getRepresentativePlaylist() {
        return representativePlaylist;
    }

    public String getMixedPlaylist() {
        return mixedPlaylist;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isIsArtist() {
        return isArtist;
    }

    /**
     * Returns the stored list itself, not a copy; adding or removing entries through it changes
     * this bean's items.
     */
    public List<ItemsBeanX> getItems() {
        return items;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAllSongsPlaylist(String allSongsPlaylist) {
        this.allSongsPlaylist = allSongsPlaylist;
    }

    public void setRepresentativePlaylist(String representativePlaylist) {
        this.representativePlaylist = representativePlaylist;
    }

    public void setMixedPlaylist(String mixedPlaylist) {
        this.mixedPlaylist = mixedPlaylist;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsArtist(boolean isArtist) {
        this.isArtist = isArtist;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * here too.
     */
    public void setItems(List<ItemsBeanX> items) {
        this.items = items;
    }

    /**
     * Returns only artistName; it does not fall back to name when this is null.
     */
    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }


    /**
     * One section of the artist page: a type string plus five payload fields, with no code here
     * tying which payload is set to the type value.
     */
    public static class ItemsBeanX {
        /**
         * The five constant values equal the five payload field names; compare them with a
         * null-first call such as TYPE_MUSIC.equals(item.getType()), which yields false rather
         * than throwing when type is null.
         */
        public static final String TYPE_CAROUSEL = "carousel";
        public static final String TYPE_DIVIDER = "divider";
        public static final String TYPE_GENERAL = "general";
        public static final String TYPE_MUSIC = "music";
        public static final String TYPE_PLAYLIST = "playlist";

        /**
         * Free-form string; any value, including one not among the constants above, or null, is
         * stored as given.
         */
        private String type;

        /**
         * Each payload defaults to null, so code that picks one by type should still check it for
         * null before use.
         */
        private Carousel carousel;
        private Divider divider;
        private General general;
        private Playlist playlist;
        private Music music;

        public Carousel getCarousel() {
            return carousel;
        }

        public Divider getDivider() {
            return divider;
        }

        public General getGeneral() {
            return general;
        }

        public Music getMusic() {
            return music;
        }

        public Playlist getPlaylist() {
            return playlist;
        }

        public String getType() {
            return type;
        }

        /**
         * Setters do not clear the other payloads or update type; calling setMusic on an item
         * whose type is "carousel" leaves both set.
         */
        public void setCarousel(Carousel carousel) {
            this.carousel = carousel;
        }

        public void setDivider(Divider divider) {
            this.divider = divider;
        }

        public void setGeneral(General general) {
            this.general = general;
        }

        public void setMusic(Music music) {
            this.music = music;
        }

        public void setPlaylist(Playlist playlist) {
            this.playlist = playlist;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Carousel section: a title, its own type string, a list of style strings, a trace and the
         * list of entries shown in it.
         */
        public static class Carousel {


            /**
             * Uses Carousel.TraceBean, whose arguments carry no item_ref; the entries below use
             * the separate TraceBeanX.
             */
            private TraceBean trace;
            private String title;
            /**
             * This type is separate from the enclosing ItemsBeanX.type and nothing keeps the two
             * equal.
             */
            private String type;
            /**
             * List of plain strings, null when unset; held as given with no parsing.
             */
            private List<String> style;
            /**
             * Spelled java.util.List, which is the same type as the imported List used elsewhere.
             */
            private java.util.List<ItemsBean> items;


            public TraceBean getTrace() {
                return trace;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public List<String> getStyle() {
                return style;
            }

            /**
             * Returns the stored entry list directly; it is null until setItems is called.
             */
            public java.util.List<ItemsBean> getItems() {
                return items;
            }


            public void setTrace(TraceBean trace) {
                this.trace = trace;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setStyle(List<String> style) {
                this.style = style;
            }

            public void setItems(java.util.List<ItemsBean> items) {
                this.items = items;
            }

            /**
             * Wrapper holding only the onClick list for the carousel as a whole.
             */
            public static class TraceBean {

                private List<OnClickBean> onClick;

                public List<OnClickBean> getOnClick() {
                    return onClick;
                }

                public void setOnClick(List<OnClickBean> onClick) {
                    this.onClick = onClick;
                }

                /**
                 * One click record: an id string and an arguments object, either of which may be
                 * null.
                 */
                public static class OnClickBean {

                    private String id;
                    private ArgumentsBean arguments;

                    public String getId() {
                        return id;
                    }

                    public ArgumentsBean getArguments() {
                        return arguments;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setArguments(ArgumentsBean arguments) {
                        this.arguments = arguments;
                    }

                    /**
                     * Argument values for a carousel-level click: the query_* group plus item_type
                     * and item_title, all stored as given.
                     */
                    public static class ArgumentsBean {

                        private String query_api;
                        private String query_artistId;
                        private String query_artistName;
                        private String item_type;

                        public String getItem_type() {
                            return item_type;
                        }

                        public void setItem_type(String item_type) {
                            this.item_type = item_type;
                        }

                        /**
                         * Declared between methods; field placement has no effect in Java, and
                         * this and query_itemCount start at their defaults like the fields above.
                         */
                        private String item_title;

                        public String getItem_title() {
                            return item_title;
                        }

                        public void setItem_title(String item_title) {
                            this.item_title = item_title;
                        }

                        /**
                         * An int, so a missing count reads as 0 rather than null.
                         */
                        private int query_itemCount;


                        public String getQuery_api() {
                            return query_api;
                        }

                        public String getQuery_artistId() {
                            return query_artistId;
                        }

                        public String getQuery_artistName() {
                            return query_artistName;
                        }

                        public int getQuery_itemCount() {
                            return query_itemCount;
                        }

                        public void setQuery_api(String query_api) {
                            this.query_api = query_api;
                        }

                        public void setQuery_artistId(String query_artistId) {
                            this.query_artistId = query_artistId;
                        }

                        public void setQuery_artistName(String query_artistName) {
                            this.query_artistName = query_artistName;
                        }

                        public void setQuery_itemCount(int query_itemCount) {
                            this.query_itemCount = query_itemCount;
                        }
                    }
                }
            }

            /**
             * One entry inside a carousel, with thumbnail, title and reference strings, a size and
             * its own trace.
             */
            public static class ItemsBean {

                private String thumbnail;
                /**
                 * thumbnail and thumbnailHQ are independent fields; neither getter falls back to
                 * the other when its own value is null.
                 */
                private String thumbnailHQ;
                private String title;
                private String subText;
                private String ref;
                private String action;
                private String type;
                /**
                 * Int defaulting to 0, so an entry with no size and one with size zero look the
                 * same.
                 */
                private int size;
                /**
                 * TraceBeanX rather than TraceBean: inside this class the simple name TraceBean
                 * would resolve to the enclosing Carousel.TraceBean, so the X suffix names a
                 * distinct type.
                 */
                private TraceBeanX trace;

                /**
                 * Accessed through isIsArtist/setIsArtist, which introspection treats as the
                 * property "isArtist", as at the top level.
                 */
                private boolean isArtist;


                public String getThumbnail() {
                    return thumbnail;
                }

                public String getThumbnailHQ() {
                    return thumbnailHQ;
                }

                public String getTitle() {
                    return title;
                }

                public String getSubText() {
                    return subText;
                }

                public String getRef() {
                    return ref;
                }

                public String getAction() {
                    return action;
                }

                public boolean isIsArtist() {
                    return isArtist;
                }

                public String getType() {
                    return type;
                }

                public int getSize() {
                    return size;
                }

                /**
                 * Returns the stored trace object, null when the entry had none.
                 */
                public TraceBeanX getTrace() {
                    return trace;
                }

                public void setThumbnail(String thumbnail) {
                    this.thumbnail = thumbnail;
                }

                public void setThumbnailHQ(String thumbnailHQ) {
                    this.thumbnailHQ = thumbnailHQ;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setSubText(String subText) {
                    this.subText = subText;
                }

                public void setRef(String ref) {
                    this.ref = ref;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public void setIsArtist(boolean isArtist) {
                    this.isArtist = isArtist;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setSize(int size) {
                    this.size = size;
                }

                public void setTrace(TraceBeanX trace) {
                    this.trace = trace;
                }

                /**
                 * Per-entry click wrapper; same shape as Carousel.TraceBean but a different class,
                 * so the two cannot be assigned to each other.
                 */
                public static class TraceBeanX {

                    private List<OnClickBeanX> onClick;

                    public List<OnClickBeanX> getOnClick() {
                        return onClick;
                    }

                    public void setOnClick(List<OnClickBeanX> onClick) {
                        this.onClick = onClick;
                    }

                    /**
                     * One click record for a carousel entry: an id and an ArgumentsBeanX.
                     */
                    public static class OnClickBeanX {

                        private String id;
                        private ArgumentsBeanX arguments;

                        public String getId() {
                            return id;
                        }

                        public ArgumentsBeanX getArguments() {
                            return arguments;
                        }

                        public void setId(String id) {
                            this.id = id;
                        }

                        public void setArguments(ArgumentsBeanX arguments) {
                            this.arguments = arguments;
                        }

                        /**
                         * Holds the same seven fields as Carousel's ArgumentsBean plus item_ref,
                         * the reference of the clicked entry.
                         */
                        public static class ArgumentsBeanX {

                            private String item_title;
                            private String item_type;
                            private String item_ref;
                            private String query_api;
                            private String query_artistId;
                            private String query_artistName;
                            /**
                             * Int defaulting to 0 when never set.
                             */
                            private int query_itemCount;

                            public String getItem_title() {
                                return item_title;
                            }

                            public String getItem_type() {
                                return item_type;
                            }

                            public String getItem_ref() {
                                return item_ref;
                            }

                            public String getQuery_api() {
                                return query_api;
                            }

                            public String getQuery_artistId() {
                                return query_artistId;
                            }

                            public String getQuery_artistName() {
                                return query_artistName;
                            }

                            public int getQuery_itemCount() {
                                return query_itemCount;
                            }

                            public void setItem_title(String item_title) {
                                this.item_title = item_title;
                            }

                            public void setItem_type(String item_type) {
                                this.item_type = item_type;
                            }


                            public void setItem_ref(String item_ref) {
                                this.item_ref = item_ref;
                            }

                            public void setQuery_api(String query_api) {
                                this.query_api = query_api;
                            }

                            public void setQuery_artistId(String query_artistId) {
                                this.query_artistId = query_artistId;
                            }

                            public void setQuery_artistName(String query_artistName) {
                                this.query_artistName = query_artistName;
                            }

                            public void setQuery_itemCount(int query_itemCount) {
                                this.query_itemCount = query_itemCount;
                            }
                        }
                    }
                }
            }

        }

        /**
         * Divider section: only a title and a type string, with no trace and no list.
         */
        public static class Divider {

            private String title;

            /**
             * Independent of the enclosing item's type field; the two may hold different values.
             */
            private String type;

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Music section: several short-named strings, an int, view and action strings, two flags,
         * an id and its own trace.
         */
        public static class Music {

            private String type;
            /**
             * The short fields are kept as they stand; each accessor capitalizes the field name,
             * so t maps to getT/setT, tt to getTt/setTt and f to getF/setF.
             */
            private String t;
            /**
             * tm is an int and tmStr a separate String; neither setter updates the other, so they
             * can disagree.
             */
            private int tm;
            private String tmStr;
            private String tt;
            /**
             * Held as a String, not a number, so no arithmetic or ordering on it is done here.
             */
            private String views;
            private String action;
            /**
             * embed and mobile are booleans that read false when never set.
             */
            private boolean embed;
            private boolean mobile;
            private String id;
            private String f;
            private TraceBean trace;
            /**
             * A plain String stored as given; no lookup happens in this class.
             */
            private String recommendedNextPlaylist;

            public String getType() {
                return type;
            }

            public String getT() {
                return t;
            }

            public int getTm() {
                return tm;
            }

            public String getTmStr() {
                return tmStr;
            }

            public String getTt() {
                return tt;
            }

            public String getViews() {
                return views;
            }

            public String getAction() {
                return action;
            }

            public boolean isEmbed() {
                return embed;
            }

            public boolean isMobile() {
                return mobile;
            }

            public String getId() {
                return id;
            }

            public String getF() {
                return f;
            }

            public TraceBean getTrace() {
                return trace;
            }

            public String getRecommendedNextPlaylist() {
                return recommendedNextPlaylist;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setT(String t) {
                this.t = t;
            }

            public void setTm(int tm) {
                this.tm = tm;
            }

            public void setTmStr(String tmStr) {
                this.tmStr = tmStr;
            }

            public void setTt(String tt) {
                this.tt = tt;
            }

            public void setViews(String views) {
                this.views = views;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setEmbed(boolean embed) {
                this.embed = embed;
            }

            public void setMobile(boolean mobile) {
                this.mobile = mobile;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setF(String f) {
                this.f = f;
            }

            public void setTrace(TraceBean trace) {
                this.trace = trace;
            }

            public void setRecommendedNextPlaylist(String recommendedNextPlaylist) {
                this.recommendedNextPlaylist = recommendedNextPlaylist;
            }

            /**
             * Same simple name as Carousel.TraceBean but a distinct class; code outside Music must
             * qualify it as Music.TraceBean.
             */
            public static class TraceBean {

                private List<OnClickBean> onClick;

                public List<OnClickBean> getOnClick() {
                    return onClick;
                }

                public void setOnClick(List<OnClickBean> onClick) {
                    this.onClick = onClick;
                }

                /**
                 * Click record for a music section: an id and a Music-specific ArgumentsBean.
                 */
                public static class OnClickBean {

                    private String id;
                    private ArgumentsBean arguments;

                    public String getId() {
                        return id;
                    }

                    public ArgumentsBean getArguments() {
                        return arguments;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setArguments(ArgumentsBean arguments) {
                        this.arguments = arguments;
                    }

                    /**
                     * item_t, item_tt and item_f share suffixes with Music's own t, tt and f but
                     * are separate storage; nothing copies values between them.
                     */
                    public static class ArgumentsBean {

                        private String item_type;
                        private String item_t;
                        private String item_tt;
                        private String item_f;
                        /**
                         * Int defaulting to 0 when absent.
                         */
                        private int query_itemCount;
                        private String query_api;
                        private String query_artistId;
                        private String query_artistName;

                        public String getItem_type() {
                            return item_type;
                        }

                        public String getItem_t() {
                            return item_t;
                        }

                        public String getItem_tt() {
                            return item_tt;
                        }

                        public String getItem_f() {
                            return item_f;
                        }

                        public int getQuery_itemCount() {
                            return query_itemCount;
                        }

                        public String getQuery_api() {
                            return query_api;
                        }

                        public String getQuery_artistId() {
                            return query_artistId;
                        }

                        public String getQuery_artistName() {
                            return query_artistName;
                        }

                        public void setItem_type(String item_type) {
                            this.item_type = item_type;
                        }

                        public void setItem_t(String item_t) {
                            this.item_t = item_t;
                        }

                        public void setItem_tt(String item_tt) {
                            this.item_tt = item_tt;
                        }

                        public void setItem_f(String item_f) {
                            this.item_f = item_f;
                        }

                        public void setQuery_itemCount(int query_itemCount) {
                            this.query_itemCount = query_itemCount;
                        }

                        public void setQuery_api(String query_api) {
                            this.query_api = query_api;
                        }

                        public void setQuery_artistId(String query_artistId) {
                            this.query_artistId = query_artistId;
                        }

                        public void setQuery_artistName(String query_artistName) {
                            this.query_artistName = query_artistName;
                        }
                    }
                }
            }
        }

        /**
         * Playlist section: title, owner and ownerId, an album flag, a reference, two thumbnails,
         * a size and a trace.
         */
        public static class Playlist {

            private String type;
            private String title;
            /**
             * owner and ownerId are separate strings; setting one leaves the other unchanged.
             */
            private String owner;
            private String ownerId;
            /**
             * Exposed as isIsAlbum/setIsAlbum, which bean introspection reads as the property
             * "isAlbum".
             */
            private boolean isAlbum;
            private String ref;
            private String thumbnail;
            private String thumbnailHQ;
            /**
             * Int that reads 0 when unset.
             */
            private int size;
            private TraceBean trace;

            /**
             * Accessors in this class are not in field order; the owner, thumbnail and ownerId
             * pairs come first but behave like the rest.
             */
            public String getOwner() {
                return owner;
            }

            public void setOwner(String owner) {
                this.owner = owner;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getOwnerId() {
                return ownerId;
            }

            public void setOwnerId(String ownerId) {
                this.ownerId = ownerId;
            }

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public boolean isIsAlbum() {
                return isAlbum;
            }

            public String getRef() {
                return ref;
            }

            public String getThumbnailHQ() {
                return thumbnailHQ;
            }

            public int getSize() {
                return size;
            }

            public TraceBean getTrace() {
                return trace;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setIsAlbum(boolean isAlbum) {
                this.isAlbum = isAlbum;
            }

            public void setRef(String ref) {
                this.ref = ref;
            }

            public void setThumbnailHQ(String thumbnailHQ) {
                this.thumbnailHQ = thumbnailHQ;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setTrace(TraceBean trace) {
                this.trace = trace;
            }

            /**
             * Playlist's own trace wrapper, distinct from the Music and Carousel classes of the
             * same simple name.
             */
            public static class TraceBean {

                private List<OnClickBean> onClick;

                public List<OnClickBean> getOnClick() {
                    return onClick;
                }

                public void setOnClick(List<OnClickBean> onClick) {
                    this.onClick = onClick;
                }

                /**
                 * Click record for a playlist section: an id and the ArgumentsBean below.
                 */
                public static class OnClickBean {

                    private String id;
                    private ArgumentsBean arguments;

                    public String getId() {
                        return id;
                    }

                    public ArgumentsBean getArguments() {
                        return arguments;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setArguments(ArgumentsBean arguments) {
                        this.arguments = arguments;
                    }

                    /**
                     * Holds the same fields as a carousel entry's ArgumentsBeanX plus item_owner
                     * and item_isAlbum.
                     */
                    public static class ArgumentsBean {
                        private String item_type;
                        private String item_title;
                        private String item_owner;
                        private String item_ref;
                        private String query_api;
                        private String query_artistId;
                        private String query_artistName;
                        private boolean item_isAlbum;
                        private int query_itemCount;

                        public String getItem_owner() {
                            return item_owner;
                        }

                        public void setItem_owner(String item_owner) {
                            this.item_owner = item_owner;
                        }

                        /**
                         * The boolean getter is isItem_isAlbum, which introspection pairs with
                         * setItem_isAlbum as the property "item_isAlbum".
                         */
                        public boolean isItem_isAlbum() {
                            return item_isAlbum;
                        }

                        public void setItem_isAlbum(boolean item_isAlbum) {
                            this.item_isAlbum = item_isAlbum;
                        }

                        public void setItem_type(String item_type) {
                            this.item_type = item_type;
                        }

                        public void setItem_title(String item_title) {
                            this.item_title = item_title;
                        }

                        public void setItem_ref(String item_ref) {
                            this.item_ref = item_ref;
                        }

                        public void setQuery_api(String query_api) {
                            this.query_api = query_api;
                        }

                        public void setQuery_artistId(String query_artistId) {
                            this.query_artistId = query_artistId;
                        }

                        public void setQuery_artistName(String query_artistName) {
                            this.query_artistName = query_artistName;
                        }

                        public void setQuery_itemCount(int query_itemCount) {
                            this.query_itemCount = query_itemCount;
                        }


                        public String getItem_type() {
                            return item_type;
                        }

                        public String getItem_title() {
                            return item_title;
                        }

                        public String getItem_ref() {
                            return item_ref;
                        }

                        public String getQuery_api() {
                            return query_api;
                        }

                        public String getQuery_artistId() {
                            return query_artistId;
                        }

                        public String getQuery_artistName() {
                            return query_artistName;
                        }

                        public int getQuery_itemCount() {
                            return query_itemCount;
                        }
                    }
                }
            }
        }

        /**
         * General section: a type string, a margin flag and a views object that carries the
         * footer.
         */
        public static class General {

            private String type;
            /**
             * Boolean defaulting to false; its setter and getter come before the other accessors
             * but work the same way.
             */
            private boolean margin;
            /**
             * Object here, unlike the String views in Music; null until setViews is called.
             */
            private ViewsBean views;

            public String getType() {
                return type;
            }

            public void setMargin(boolean margin) {
                this.margin = margin;
            }

            public boolean isMargin() {
                return margin;
            }

            public ViewsBean getViews() {
                return views;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setViews(ViewsBean views) {
                this.views = views;
            }

            /**
             * Container with only a footer reference.
             */
            public static class ViewsBean {

                private FooterBean footer;

                public FooterBean getFooter() {
                    return footer;
                }

                public void setFooter(FooterBean footer) {
                    this.footer = footer;
                }

                /**
                 * Footer with a bgColor boolean and an ordered list of links.
                 */
                public static class FooterBean {

                    /**
                     * A boolean, not a colour value: it reads false when unset.
                     */
                    private boolean bgColor;
                    /**
                     * Returned and stored by reference; null when no links were set.
                     */
                    private List<LinksBean> links;

                    public boolean isBgColor() {
                        return bgColor;
                    }

                    public List<LinksBean> getLinks() {
                        return links;
                    }

                    public void setBgColor(boolean bgColor) {
                        this.bgColor = bgColor;
                    }

                    public void setLinks(List<LinksBean> links) {
                        this.links = links;
                    }

                    /**
                     * One footer link: type, action and title strings, an apiInfo, a pageTitle, an
                     * int align and a trace.
                     */
                    public static class LinksBean {

                        private String type;
                        private String action;
                        private String title;
                        private ApiInfoBean apiInfo;
                        private String pageTitle;
                        /**
                         * Int with no range check; any value is stored, and an unset align reads
                         * as 0.
                         */
                        private int align;
                        /**
                         * Refers to LinksBean.TraceBean below, not the Music or Playlist class of
                         * that name.
                         */
                        private TraceBean trace;

                        public String getType() {
                            return type;
                        }

                        public String getAction() {
                            return action;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public ApiInfoBean getApiInfo() {
                            return apiInfo;
                        }

                        public String getPageTitle() {
                            return pageTitle;
                        }

                        public int getAlign() {
                            return align;
                        }

                        public TraceBean getTrace() {
                            return trace;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public void setAction(String action) {
                            this.action = action;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public void setApiInfo(ApiInfoBean apiInfo) {
                            this.apiInfo = apiInfo;
                        }

                        public void setPageTitle(String pageTitle) {
                            this.pageTitle = pageTitle;
                        }

                        public void setAlign(int align) {
                            this.align = align;
                        }

                        public void setTrace(TraceBean trace) {
                            this.trace = trace;
                        }

                        /**
                         * Groups a funcName string, a method string and an ArgumentsBean of
                         * category and q.
                         */
                        public static class ApiInfoBean {

                            private String funcName;
                            private String method;
                            private ArgumentsBean arguments;

                            public String getFuncName() {
                                return funcName;
                            }

                            public String getMethod() {
                                return method;
                            }

                            public ArgumentsBean getArguments() {
                                return arguments;
                            }

                            public void setFuncName(String funcName) {
                                this.funcName = funcName;
                            }

                            public void setMethod(String method) {
                                this.method = method;
                            }

                            public void setArguments(ArgumentsBean arguments) {
                                this.arguments = arguments;
                            }

                            /**
                             * Only two strings, category and q; this is a different class from the
                             * click ArgumentsBeanX further down.
                             */
                            public static class ArgumentsBean {

                                private String category;
                                private String q;

                                public String getCategory() {
                                    return category;
                                }

                                public String getQ() {
                                    return q;
                                }

                                public void setCategory(String category) {
                                    this.category = category;
                                }

                                public void setQ(String q) {
                                    this.q = q;
                                }
                            }
                        }

                        /**
                         * Trace wrapper for one footer link, holding its onClick list.
                         */
                        public static class TraceBean {

                            private List<OnClickBean> onClick;

                            public List<OnClickBean> getOnClick() {
                                return onClick;
                            }

                            public void setOnClick(List<OnClickBean> onClick) {
                                this.onClick = onClick;
                            }

                            /**
                             * Click record for a link: an id and an ArgumentsBeanX.
                             */
                            public static class OnClickBean {

                                private String id;
                                private ArgumentsBeanX arguments;

                                public String getId() {
                                    return id;
                                }

                                public ArgumentsBeanX getArguments() {
                                    return arguments;
                                }

                                public void setId(String id) {
                                    this.id = id;
                                }

                                public void setArguments(ArgumentsBeanX arguments) {
                                    this.arguments = arguments;
                                }

                                /**
                                 * Carries only the four query_* values, with none of the item_*
                                 * fields found in the other arguments classes.
                                 */
                                public static class ArgumentsBeanX {

                                    private String query_api;
                                    private String query_artistId;
                                    private String query_artistName;
                                    /**
                                     * Int defaulting to 0 when unset.
                                     */
                                    private int query_itemCount;

                                    public String getQuery_api() {
                                        return query_api;
                                    }

                                    public String getQuery_artistId() {
                                        return query_artistId;
                                    }

                                    public String getQuery_artistName() {
                                        return query_artistName;
                                    }

                                    public int getQuery_itemCount() {
                                        return query_itemCount;
                                    }

                                    public void setQuery_api(String query_api) {
                                        this.query_api = query_api;
                                    }

                                    public void setQuery_artistId(String query_artistId) {
                                        this.query_artistId = query_artistId;
                                    }

                                    public void setQuery_artistName(String query_artistName) {
                                        this.query_artistName = query_artistName;
                                    }

                                    public void setQuery_itemCount(int query_itemCount) {
                                        this.query_itemCount = query_itemCount;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
