/*
 * Groups two nested holder types and keeps no state of its own: CountItemBean holds a name, a num
 * and a url, and ItemListBean holds a title, a cover, a url and an h5_url.
 */
package android.decorationbest.jiajuol.com.bean;

public class AccessConfiguration {

    public static class CountItemBean {

        private String name;
        /**
         * num is a String, so it has to be parsed before any counting or comparison by size.
         */
        private String num;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class ItemListBean {

        private String title;
        private String cover;
        /**
         * url and h5_url are separate fields, and nothing here picks one over the other or fills
         * one from the other.
         */
        private String url;
        private String h5_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }
    }
}
