/*
 * Holds preview data for one job in several parts: a nested InfoBean of scalar details, share_img
 * and share_url strings, and a finish_photo list of PhotoQuality. It also has a format_info list
 * of the package-level InfoBean type. Its photos are grouped into EngineerPhotosBean sections,
 * each with a type, a name and its own PhotoQuality list. The outer class and both nested classes
 * implement Serializable. A whole preview can therefore be written with Java serialization only if
 * PhotoQuality, the package-level InfoBean and the list types supplied are serializable too. Data
 * flows in and out only through accessors.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.List;

public class EngineerPreviewBean implements Serializable {

    /**
     * This field uses the nested EngineerPreviewBean.InfoBean, because inside this class the
     * simple name InfoBean resolves to the member class before the package class.
     */
    private InfoBean info;
    private String share_img;
    private String share_url;
    /**
     * finish_photo is a flat list, while photos groups PhotoQuality lists under sections, and the
     * two are filled independently.
     */
    private List<PhotoQuality> finish_photo;
    /**
     * format_info needs the fully qualified name to reach the package-level InfoBean, since the
     * unqualified name here means the nested class. Shortening it would silently change the
     * element type.
     */
    private List<android.decorationbest.jiajuol.com.bean.InfoBean> format_info;
    private List<EngineerPhotosBean> photos;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public List<PhotoQuality> getFinish_photo() {
        return finish_photo;
    }

    public void setFinish_photo(List<PhotoQuality> finish_photo) {
        this.finish_photo = finish_photo;
    }

    public List<android.decorationbest.jiajuol.com.bean.InfoBean> getFormat_info() {
        return format_info;
    }

    public void setFormat_info(List<android.decorationbest.jiajuol.com.bean.InfoBean> format_info) {
        this.format_info = format_info;
    }

    public List<EngineerPhotosBean> getPhotos() {
        return photos;
    }

    public void setPhotos(List<EngineerPhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * Each section pairs a type string and a name with its own PhotoQuality list. Nothing here
     * keeps the lists of different sections distinct from each other.
     */
    public static class EngineerPhotosBean implements Serializable {

        private String type;
        private String name;
        private List<PhotoQuality> list;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PhotoQuality> getList() {
            return list;
        }

        public void setList(List<PhotoQuality> list) {
            this.list = list;
        }
    }

    /**
     * Gathers the scalar details of the preview. Only rand_cover and status are ints and the rest
     * are strings, so unset ints read as 0 and unset strings as null.
     */
    public static class InfoBean implements Serializable {

        private String id;
        private String title;
        private String show_title;
        private String show_sub_title;
        /**
         * cover and rand_cover are stored side by side. No code here chooses between them, so that
         * choice is left to whoever reads the bean.
         */
        private String cover;
        private int rand_cover;
        private int status;
        private String temp_type;
        private String finish_info;
        private String build_name;
        private String build_address;
        /**
         * landlord_name and landlord_mobile are kept as plain strings, with no format check on the
         * mobile number.
         */
        private String landlord_name;
        private String landlord_mobile;
        private String company_name;
        private String company_phone;
        /**
         * qrcode_url is held only as a string, and no image is produced here.
         */
        private String qrcode_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShow_title() {
            return show_title;
        }

        public void setShow_title(String show_title) {
            this.show_title = show_title;
        }

        public String getShow_sub_title() {
            return show_sub_title;
        }

        public void setShow_sub_title(String show_sub_title) {
            this.show_sub_title = show_sub_title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getRand_cover() {
            return rand_cover;
        }

        public void setRand_cover(int rand_cover) {
            this.rand_cover = rand_cover;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTemp_type() {
            return temp_type;
        }

        public void setTemp_type(String temp_type) {
            this.temp_type = temp_type;
        }

        public String getFinish_info() {
            return finish_info;
        }

        public void setFinish_info(String finish_info) {
            this.finish_info = finish_info;
        }

        public String getBuild_name() {
            return build_name;
        }

        public void setBuild_name(String build_name) {
            this.build_name = build_name;
        }

        public String getBuild_address() {
            return build_address;
        }

        public void setBuild_address(String build_address) {
            this.build_address = build_address;
        }

        public String getLandlord_name() {
            return landlord_name;
        }

        public void setLandlord_name(String landlord_name) {
            this.landlord_name = landlord_name;
        }

        public String getLandlord_mobile() {
            return landlord_mobile;
        }

        public void setLandlord_mobile(String landlord_mobile) {
            this.landlord_mobile = landlord_mobile;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCompany_phone() {
            return company_phone;
        }

        public void setCompany_phone(String company_phone) {
            this.company_phone = company_phone;
        }

        public String getQrcode_url() {
            return qrcode_url;
        }

        public void setQrcode_url(String qrcode_url) {
            this.qrcode_url = qrcode_url;
        }
    }
}
