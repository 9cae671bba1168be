/*
 * Defines plain data holders nested in an otherwise empty outer class: DyData carries three
 * last-id counters, a total, a current_page value and a list of DyItem entries, while DyItem holds
 * one entry's fields. Only DyItem implements Parcelable, so a single item can be written into an
 * Android Parcel and rebuilt through its CREATOR; DyData does not implement it. Every accessor
 * just reads or replaces its field with no checks, so nulls and any int values pass straight
 * through.
 */
package com.melroto.tikball.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DyMode {

    /**
     * Unset ints read as 0, and items reads as null until setItems is called. getItems hands back
     * the stored list itself, so changes made through it show up in this DyData.
     */
    public static class DyData {

        private int new_last_id;
        private int recommend_last_id;
        private int normal_last_id;
        private int total;
        private int current_page;
        private List<DyItem> items;

        public int getNew_last_id() {
            return new_last_id;
        }

        public void setNew_last_id(int new_last_id) {
            this.new_last_id = new_last_id;
        }

        public int getRecommend_last_id() {
            return recommend_last_id;
        }

        public void setRecommend_last_id(int recommend_last_id) {
            this.recommend_last_id = recommend_last_id;
        }

        public int getNormal_last_id() {
            return normal_last_id;
        }

        public void setNormal_last_id(int normal_last_id) {
            this.normal_last_id = normal_last_id;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public List<DyItem> getItems() {
            return items;
        }

        public void setItems(List<DyItem> items) {
            this.items = items;
        }
    }

    /**
     * A DyItem from the no-argument constructor has every int at 0 and every String null.
     * has_follow_author and has_like are stored as ints rather than booleans, and nothing here
     * limits them to any set of values.
     */
    public static class DyItem implements Parcelable{

        private int id;
        private int user_id;
        private String url;
        private String image;
        private String title;
        private String author_img;
        private int likes_num;
        private int review_num;
        private int video_weight;
        private int has_follow_author;
        private int has_like;
        private String created_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor_img() {
            return author_img;
        }

        public void setAuthor_img(String author_img) {
            this.author_img = author_img;
        }

        public int getLikes_num() {
            return likes_num;
        }

        public void setLikes_num(int likes_num) {
            this.likes_num = likes_num;
        }

        public int getReview_num() {
            return review_num;
        }

        public void setReview_num(int review_num) {
            this.review_num = review_num;
        }

        public int getHas_follow_author() {
            return has_follow_author;
        }

        public void setHas_follow_author(int has_follow_author) {
            this.has_follow_author = has_follow_author;
        }

        public int getHas_like() {
            return has_like;
        }

        public void setHas_like(int has_like) {
            this.has_like = has_like;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int getVideo_weight() {
            return video_weight;
        }

        public void setVideo_weight(int video_weight) {
            this.video_weight = video_weight;
        }

        /**
         * Returning 0 declares that the flattened form holds no file descriptors, which matches
         * writeToParcel writing only ints and Strings.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A Parcel stores values by position with no names, so the Parcel constructor must read
         * them back in exactly this order. video_weight is written right after author_img, not at
         * its declared place after review_num. Adding, removing or reordering a write without the
         * same change in DyItem(Parcel) shifts every later value, for example reading an int where
         * a String was written. The flags argument is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.user_id);
            dest.writeString(this.url);
            dest.writeString(this.image);
            dest.writeString(this.title);
            dest.writeString(this.author_img);
            dest.writeInt(this.video_weight);
            dest.writeInt(this.likes_num);
            dest.writeInt(this.review_num);
            dest.writeInt(this.has_follow_author);
            dest.writeInt(this.has_like);
            dest.writeString(this.created_at);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
         * this one is needed for plain new DyItem() calls; it leaves every field at its default.
         */
        public DyItem() {
        }

        /**
         * Reads each value in the same order writeToParcel wrote it. readString returns null for a
         * String that was null when written, so null fields round-trip unchanged.
         */
        protected DyItem(Parcel in) {
            this.id = in.readInt();
            this.user_id = in.readInt();
            this.url = in.readString();
            this.image = in.readString();
            this.title = in.readString();
            this.author_img = in.readString();
            this.video_weight= in.readInt();
            this.likes_num = in.readInt();
            this.review_num = in.readInt();
            this.has_follow_author = in.readInt();
            this.has_like = in.readInt();
            this.created_at = in.readString();
        }

        /**
         * Android rebuilds Parcelable objects through a public static final field named CREATOR,
         * so this field must keep that name, modifiers and type.
         */
        public static final Parcelable.Creator<DyItem> CREATOR = new Parcelable.Creator<DyItem>() {
            @Override
            public DyItem createFromParcel(Parcel source) {
                return new DyItem(source);
            }

            @Override
            public DyItem[] newArray(int size) {
                // Returns an array of the requested length with every slot null.
                return new DyItem[size];
            }
        };
    }
}
